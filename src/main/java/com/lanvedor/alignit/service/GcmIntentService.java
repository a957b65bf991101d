/*
 * Handles incoming Firebase Cloud Messaging messages. onMessageReceived hands a data message whose
 * "message" entry contains both ",notification_url:" and ",display_limit" to
 * NotificationHelper.parseNotification, and turns every other message into a system notification
 * through showNotification. That notification opens the activity chosen by the "click_action_id"
 * entry, or else the home activity, with the home activity stacked beneath it. The static
 * notificationId counter is shared by all calls and gives each notification and its pending intent
 * their own id.
 */
package com.lanvedor.alignit.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lanvedor.alignit.AlignItApplication;
import com.lanvedor.alignit.R;
import com.lanvedor.alignit.common.ErrorReporter;
import com.lanvedor.alignit.common.NotificationHelper;
import com.lanvedor.alignit.common.push.ActivityTarget;
import com.lanvedor.alignit.view.activities.NineDiskGameHomeActivity;

import java.util.Map;

/**
 * This class is used for handling the messages received through Firebase Cloud Messaging
 */
public class GcmIntentService extends FirebaseMessagingService {

    /**
     * Starts at 1 when the class loads and is incremented after each posted notification, so a new
     * notification does not replace an earlier one. The pending intent uses the value before the
     * increment as its request code.
     */
    public static int notificationId = 1;

    /**
     * Uses the application context, so it needs no service instance. Any exception is logged
     * through ErrorReporter and no notification appears.
     */
    public static void showNotification(RemoteMessage message) {
        try {
            Context context = AlignItApplication.applicationContext;
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Map<String ,String> messageData = message.getData();
            Intent resultIntent = new Intent(context, NineDiskGameHomeActivity.class);
            if (messageData != null && messageData.containsKey("click_action_id")) {
                try {
                    // The id is parsed as an int, and a non-numeric value throws and is logged
                    // under the home activity's name. If fromId returns null, the home intent is
                    // kept.
                    ActivityTarget target = ActivityTarget.fromId(Integer.parseInt(messageData.get("click_action_id")));
                    if (target != null) {
                        resultIntent = target.createIntent();
                    }
                } catch (Exception ex) {
                    ErrorReporter.logError(NineDiskGameHomeActivity.class.getSimpleName(), ex);
                }
            }
            // The new-task flag is applied to whichever intent was chosen, the target or the home
            // intent.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Intent homeIntent = new Intent(context, NineDiskGameHomeActivity.class);
            // The home intent goes in first and the result intent last, so the target opens on top
            // and back navigation from it lands on the home activity.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(homeIntent);
            stackBuilder.addNextIntent(resultIntent);
            // With a different request code per notification and FLAG_UPDATE_CURRENT, each
            // notification keeps its own pending intent instead of sharing one.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
                    context);

            mBuilder.setCategory(Notification.CATEGORY_ALARM);

            // getIdentifier returns 0 when no drawable named ic_launcher exists, so each icon call
            // below is guarded by a non-zero check. Both lookups use the same name, so both
            // branches set the same small icon, and Lollipop and later also get the grey accent
            // colour.
            int smallIcon = context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName());
            int largeIcon = context.getResources().getIdentifier("ic_launcher", "drawable", context.getPackageName());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mBuilder.setColor(context.getResources().getColor(R.color.grey));
                if (largeIcon != 0) {
                    mBuilder.setSmallIcon(largeIcon);
                }
            } else {
                if (smallIcon != 0) {
                    mBuilder.setSmallIcon(smallIcon);
                }
            }
            // The large icon is decoded from the same drawable as the small icon.
            if (smallIcon != 0) {
                mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), smallIcon));
            }

            // If message.getNotification() is null, the NullPointerException is caught by the outer handler and
            // no notification appears. The "summary" entry is used only when the data map has it.
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.setBigContentTitle(message.getNotification().getTitle());
            if (messageData != null && messageData.containsKey("summary")) {
                style.setSummaryText(messageData.get("summary"));
                mBuilder.setSubText(messageData.get("summary"));
            }
            style.bigText(message.getNotification().getBody());
            mBuilder.setStyle(style);
            mBuilder.setPriority(Notification.PRIORITY_HIGH);
            mBuilder.setAutoCancel(true);
            mBuilder.setContentTitle(message.getNotification().getTitle());
            mBuilder.setContentText(message.getNotification().getBody());
            mBuilder.setContentIntent(resultPendingIntent);
            // Posts under the current id, then increments it for the next notification.
            mNotificationManager.notify(notificationId++, mBuilder.build());
        } catch (Exception e) {
            ErrorReporter.logError(GcmIntentService.class.getSimpleName(), e);
        }
    }
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(GcmIntentService.class.getSimpleName(), "From: " + remoteMessage.getFrom());
        // A message entry lacking either marker, or a message with no data at all, falls through
        // to showNotification, which then relies on the notification part.
        if (remoteMessage.getData().size() > 0 && remoteMessage.getData().containsKey("message") && remoteMessage.getData().get("message").contains(",notification_url:") && remoteMessage.getData().get("message").contains(",display_limit")) {
            Log.d(GcmIntentService.class.getSimpleName(), "Message data payload: " + remoteMessage.getData());
            // The service itself is passed as the context.
            NotificationHelper.parseNotification(remoteMessage.getData().get("message"), GcmIntentService.this);
        } else {
            showNotification(remoteMessage);
        }
    }

}
