/*
 * Keeps the device's GCM token and topic subscriptions in step with the installed app version,
 * storing state in the gcm_data preferences. registerDevice subscribes the token to topics built
 * by TopicType, then saves the token and current version code; isRegistered treats the saved data
 * as valid only while the version matches and no refresh has been flagged.
 */
package com.lanvedor.alignit.common.push;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.lanvedor.alignit.AlignItApplication;
import com.lanvedor.alignit.common.ErrorReporter;
import com.lanvedor.alignit.common.PreferenceHelper;

import java.io.IOException;

public class GcmRegistration {


    public static int getAppVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            ErrorReporter.logError(GcmRegistration.class.getSimpleName(), e);
        }
        // Reached only when the package lookup fails; registerDevice would then save 0 as the
        // version.
        return 0;
    }

    public static String getRegistrationId() {
        String registrationId = PreferenceHelper.getStringPref(AlignItApplication.applicationContext, "gcm_data", "gcm_registration_id");
        // Logs only whether a token exists, never the token itself.
        Log.d(GcmRegistration.class.getSimpleName(), "Existing Registration: " + (registrationId != null && !registrationId.equals("")));
        return registrationId;
    }

    public static void registerDevice(String token) {
        int appVersion = getAppVersionCode(AlignItApplication.applicationContext);

        // GENERAL appends the empty value with no separator, giving /topics/GENERAL; version code
        // 42 gives /topics/APP_VERSION_42.
        subscribeToTopic(token, TopicType.GENERAL.buildTopic(""));
        subscribeToTopic(token, TopicType.APP_VERSION.buildTopic("" + appVersion));

        String email = PreferenceHelper.getStringPref(AlignItApplication.applicationContext, "user_data", "email_id");
        if (email != null && !email.equals("")) {
            subscribeToTopic(token, TopicType.USER_EMAIL.buildTopic(email));
        }

        // Token and version are saved after the subscribe calls even if some failed, since those
        // failures are logged and swallowed.
        PreferenceHelper.putStringPref(AlignItApplication.applicationContext, "gcm_data", "gcm_registration_id", token);
        PreferenceHelper.putIntPref(AlignItApplication.applicationContext, "gcm_data", "PREF_APP_VERSION", appVersion);
    }

    public static void subscribeToTopic(String token, String topic) {
        try {
            // A null or empty token skips the subscribe call without any log.
            if (token != null && !token.equals("")) {
                com.google.android.gms.gcm.GcmPubSub.getInstance(AlignItApplication.applicationContext).subscribe(token, topic, null);
            }
        } catch (IOException e) {
            ErrorReporter.logError(GcmRegistration.class.getSimpleName(), e);
        }
    }

    /**
     * registerDevice never clears this flag, so once it is set true, isRegistered stays false
     * until it is set back to false here.
     */
    public static void setTokenRefreshNeeded(boolean tokenRefreshNeeded) {
        PreferenceHelper.putBooleanPref(AlignItApplication.applicationContext, "gcm_data", "PREF_GCM_TOKEN_REFRESH", tokenRefreshNeeded);
    }

    public static boolean isRegistrationValid() {
        int savedAppVersion = PreferenceHelper.getIntPref(AlignItApplication.applicationContext, "gcm_data", "PREF_APP_VERSION");
        // After an app update the version code changes, so this returns false and the device
        // counts as unregistered until registerDevice saves the new version.
        return (savedAppVersion == getAppVersionCode(AlignItApplication.applicationContext)) && !isTokenRefreshNeeded();
    }

    public static boolean isRegistered() {
        String registrationId = getRegistrationId();
        return registrationId != null && !registrationId.equals("") && isRegistrationValid();
    }

    public static boolean isTokenRefreshNeeded() {
        return PreferenceHelper.getBooleanPref(AlignItApplication.applicationContext, "gcm_data", "PREF_GCM_TOKEN_REFRESH");
    }
}
