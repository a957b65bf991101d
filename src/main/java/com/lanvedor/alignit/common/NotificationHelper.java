/*
 * Parses a server notification string, keeps its fields in the private NotificationData
 * preferences and manages the local copy of the notification file. parseNotification stores the
 * file name, display limit and update flag. It then calls downloadNotificationFile, which asks
 * NetworkHelper.downloadFile to fetch the file only while the notification is enabled and no local
 * copy exists. decrementDisplayLimit, disableNotification and checkUpdateVersion can each turn
 * is_notification off. The path getters build the remote URL from AppGlobals.baseUrl and the local
 * path from the files directory.
 */
package com.lanvedor.alignit.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;

public class NotificationHelper {

    // Expects "notification_type:<n>,notification_text...,notification_url:<file>,display_limit:<n>[,is_update_notification:<version>];"
    public static void parseNotification(String notificationData, Context appContext) {

        try {
            // Takes the text between notification_type: and ,notification_text, so
            // notification_type:2,notification_text... yields 2. A missing marker makes the [1]
            // index throw, which the catch logs, and nothing is stored.
            int notificationType = new Integer(notificationData.split("notification_type:")[1].split(",notification_text")[0]);

            if (notificationType == 1 || notificationType == 2 ||
                    notificationType == 3) {

                SharedPreferences preferences = appContext.getSharedPreferences("NotificationData", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();

                // The file name is whatever lies between ,notification_url: and ,display_limit, so
                // it cannot contain either marker.
                editor.putString("notification_file_name", notificationData.split(",notification_url:")[1].split(",display_limit")[0]);

                // With the update field, the limit ends at ,is_update_notification and the version
                // runs to the semicolon; otherwise the limit runs to the semicolon. For
                // ,display_limit:3,is_update_notification:20; the stored limit is 3 and
                // version_code is the string 20.
                if (notificationData.contains("is_update_notification")) {
                    editor.putInt("display_limit", new Integer(notificationData.split(",display_limit:")[1].split(",is_update_notification")[0]));
                    editor.putString("version_code", notificationData.split(",is_update_notification:")[1].split(";")[0]);
                    editor.putBoolean("is_update_notification", true);
                } else {
                    editor.putInt("display_limit", new Integer(notificationData.split(",display_limit:")[1].split(";")[0]));
                    editor.putBoolean("is_update_notification", false);
                }

                editor.putBoolean("is_notification", true);
                // commit writes synchronously, so the enabled flag and file name are saved before
                // downloadNotificationFile reads them back.
                editor.commit();

                downloadNotificationFile(appContext);
            } else if (notificationType == 4) {
                // Type 4 only replaces the base URL in memory, up to ,notification_limit; it is
                // not saved to preferences. All other types are ignored.
                AppGlobals.baseUrl = notificationData.split(",notification_url:")[1].split(",notification_limit")[0];
            }
        } catch (Exception e) {
            ErrorReporter.logError(NotificationHelper.class.getSimpleName(), e);
        }
    }

    /**
     * Skips the download when a file with the stored name already exists locally, so each file
     * name is fetched only once.
     */
    public static void downloadNotificationFile(Context appContext) {

        try {
            if (isNotificationEnabled(appContext) && !notificationFileExists(appContext)) {
                NetworkHelper.downloadFile(appContext, getNotificationFilePath(appContext), getNotificationFileName(appContext));
            }
        } catch (Exception e) {
            ErrorReporter.logError(NotificationHelper.class.getSimpleName(), e);
        }
    }

    public static boolean isNotificationEnabled(Context appContext) {

        boolean isNotificationEnabled = false;

        try {
            SharedPreferences preferences = appContext.getSharedPreferences("NotificationData", Context.MODE_PRIVATE);
            isNotificationEnabled = preferences.getBoolean("is_notification", false);
        } catch (Exception e) {
            ErrorReporter.logError(NotificationHelper.class.getSimpleName(), e);
        }

        return isNotificationEnabled;
    }

    /**
     * Falls back to update.html when no file name has been stored.
     */
    public static String getNotificationFileName(Context appContext) {
        SharedPreferences preferences = appContext.getSharedPreferences("NotificationData", Context.MODE_PRIVATE);
        return preferences.getString("notification_file_name", "update.html");
    }

    /**
     * Remote URL used for the download; getNotificationFullPath gives the matching local path, and
     * both share AppGlobals.notificationPath and the stored file name.
     */
    public static String getNotificationFilePath(Context appContext) {
        return AppGlobals.baseUrl + AppGlobals.notificationPath + getNotificationFileName(appContext);
    }

    public static String getNotificationFullPath(Context appContext) {
        String fileName = getNotificationFileName(appContext);
        return getFilesDirPath(appContext) + AppGlobals.notificationPath + fileName;
    }

    /**
     * A missing limit counts as 1, so one call on an empty store saves 0 and disables the
     * notification; with a stored limit of 3, the third call reaches 0.
     */
    public static void decrementDisplayLimit(Context appContext) {
        SharedPreferences preferences = appContext.getSharedPreferences("NotificationData", Context.MODE_PRIVATE);
        int notificationLimit = preferences.getInt("display_limit", 1);
        --notificationLimit;

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("display_limit", notificationLimit);
        // The last allowed display turns the notification off for later launches
        if (notificationLimit <= 0) {
            editor.putBoolean("is_notification", false);
        }
        editor.commit();
    }

    /**
     * Any exception while building the path or checking the file counts as absent, so
     * downloadNotificationFile would try again.
     */
    public static boolean notificationFileExists(Context appContext) {
        try {
            if (new File(getNotificationFullPath(appContext)).exists()) {
                return true;
            }
        } catch (Exception e) {
            ErrorReporter.logError(NotificationHelper.class.getSimpleName(), e);
        }

        return false;
    }

    public static void disableNotification(Context appContext) {

        SharedPreferences preferences = appContext.getSharedPreferences("NotificationData", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("is_notification", false);
        editor.commit();
    }

    public static boolean isUpdateNotification(Context appContext) {

        boolean isUpdateNotification = false;

        try {
            SharedPreferences preferences = appContext.getSharedPreferences("NotificationData", Context.MODE_PRIVATE);
            isUpdateNotification = preferences.getBoolean("is_update_notification", false);
        } catch (Exception e) {
            ErrorReporter.logError(NotificationHelper.class.getSimpleName(), e);
        }

        return isUpdateNotification;
    }

    public static String getFilesDirPath(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Allows the notification only when the stored version_code differs from 17. A missing value
     * defaults to 17 and is refused, and every refusal also disables the notification.
     */
    public static boolean checkUpdateVersion(Context appContext) {
        boolean isAllowed = false;
        SharedPreferences preferences = appContext.getSharedPreferences("NotificationData", Context.MODE_PRIVATE);
        String versionCode = preferences.getString("version_code", "17");

        if (!"17".equals(versionCode)) {
            isAllowed = true;
        } else {
            disableNotification(appContext);
        }

        return isAllowed;
    }
}
