/*
 * Keeps the app's push registration in shared preferences under gcm_data and ties its validity to
 * the app version code. storeRegistrationId moves the topic subscriptions from the previously
 * stored version to the current one, then saves the id and the version. isGcmRegistered treats the
 * stored id as usable only while it is non-empty, the stored version equals the installed one, and
 * no refresh flag is set. Setting the flag through setTokenRefreshByGCMServer makes
 * isGcmRegistered report false until the flag is cleared.
 */
package com.lanvedor.alignit.common.gcm;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import c6.LogUtil;
import c6.PrefsUtil;

import com.google.firebase.messaging.FirebaseMessaging;
import com.lanvedor.alignit.AlignItApplication;

public class GcmUtil {

    /**
     * Reads versionCode of the running package. On NameNotFoundException it logs the error and
     * returns 0.
     */
    public static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException exception) {
            LogUtil.logException(GcmUtil.class.getSimpleName(), exception);
        }
        return 0;
    }

    public static String getExistingRegistrationId() {
        String registeredId = PrefsUtil.getString(AlignItApplication.context, "gcm_data", "gcm_registration_id");
        Log.d(GcmUtil.class.getSimpleName(), "Existing Registration: " + registeredId);
        return registeredId;
    }

    /**
     * Becomes false after an app update, because the version saved by storeRegistrationId no
     * longer matches the installed versionCode. It is also false whenever the refresh flag is set.
     */
    public static boolean isExistingRegistrationIdValid() {
        return PrefsUtil.getInt(AlignItApplication.context, "gcm_data", "PREF_APP_VERSION") == getAppVersion(AlignItApplication.context) && !isTokenRefreshByGCMServer();
    }

    public static boolean isGcmRegistered() {
        String existingRegistrationId = getExistingRegistrationId();
        // Requires a non-null, non-empty id together with a valid stored version, so an empty
        // string counts as unregistered.
        return !(existingRegistrationId == null || existingRegistrationId.equals("")) && isExistingRegistrationIdValid();
    }

    public static boolean isTokenRefreshByGCMServer() {
        return PrefsUtil.getBoolean(AlignItApplication.context, "gcm_data", "PREF_GCM_TOKEN_REFRESH");
    }

    public static void setTokenRefreshByGCMServer(boolean isTokenRefresh) {
        PrefsUtil.putBoolean(AlignItApplication.context, "gcm_data", "PREF_GCM_TOKEN_REFRESH", isTokenRefresh);
    }

    public static void storeRegistrationId(String registrationId) {
        final int appVersion = GcmUtil.getAppVersion(AlignItApplication.context);
        // This is read before the putInt below overwrites it, so the subscription for the previous
        // version can still be dropped. For example, stored 5 and installed 6 drops
        // /topics/APP_VERSION_5 and adds /topics/APP_VERSION_6 plus /topics/GENERAL.
        int oldAppVersion = PrefsUtil.getInt(AlignItApplication.context, "gcm_data", "PREF_APP_VERSION");
        try {
            unSubscribeForTopic(registrationId, Topic.APP_VERSION.getTopicName("" + oldAppVersion));
        } catch (Exception e) {
            LogUtil.logException(GcmUtil.class.getSimpleName(), e);
        }
        subscribeForTopic(registrationId, Topic.GENERAL.getTopicName(""));
        subscribeForTopic(registrationId, Topic.APP_VERSION.getTopicName("" + appVersion));
        PrefsUtil.putString(AlignItApplication.context, "gcm_data", "gcm_registration_id", registrationId);
        PrefsUtil.putInt(AlignItApplication.context, "gcm_data", "PREF_APP_VERSION", appVersion);
    }

    public static void subscribeForTopic(String registrationId, String topic) {
        try {
            // The id only gates the call; FirebaseMessaging subscribes the current app instance,
            // and any exception thrown here is logged, not rethrown.
            if (registrationId != null && !registrationId.equals("")) {
                FirebaseMessaging.getInstance().subscribeToTopic(topic);
            }
        } catch (Exception e) {
            LogUtil.logException(GcmUtil.class.getSimpleName(), e);
        }
    }

    public static void unSubscribeForTopic(String registrationId, String topic) {
        try {
            if (registrationId != null && !registrationId.equals("")) {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
            }
        } catch (Exception e) {
            LogUtil.logException(GcmUtil.class.getSimpleName(), e);
        }
    }

}
