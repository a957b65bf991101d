/*
 * On a broadcast, and only when NetworkHelper reports a connection, starts a background thread
 * that does two steps in order. First it registers the current Firebase token through
 * GcmRegistration if the device is not yet registered. Then it downloads the notification file
 * when notifications are enabled and no file exists yet.
 */
package com.lanvedor.alignit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.lanvedor.alignit.common.NetworkHelper;
import com.lanvedor.alignit.common.NotificationHelper;
import com.lanvedor.alignit.common.push.GcmRegistration;

public class NetworkReceiver extends BroadcastReceiver {


    public void onReceive(final Context context, Intent intent) {
        if (NetworkHelper.isNetworkConnected(context)) {
            new Thread(new Runnable() {
                public void run() {
                    if (!GcmRegistration.isRegistered()) {
                        String token = FirebaseInstanceId.getInstance().getToken();
                        // A null or empty token skips registration on this broadcast, and the
                        // refresh flag is cleared only after registerDevice has been called.
                        if (token != null && !token.equals("")) {
                            GcmRegistration.registerDevice(token);
                            GcmRegistration.setTokenRefreshNeeded(false);
                        }
                    }
                    if (NotificationHelper.isNotificationEnabled(context) && !NotificationHelper.notificationFileExists(context)) {
                        NotificationHelper.downloadNotificationFile(context);
                    }
                }
            }).start();
        }
    }
}
