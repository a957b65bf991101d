/*
 * Turns sign-in failures and activity-result errors into MessageDialog alerts, and checks that
 * required string resources are filled in. The static methods take the Activity for its strings
 * and screen size, and build a fresh UiHelper or dialog on each call.
 */
package com.lanvedor.alignit.common;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Sign-in helpers shared by the online screens; the dialogs go through MessageDialog.
 */
public class DialogHelper {

	/**
	 * Returns true when a resolution of the failure was started. The sign-in service here offers
	 * none, so the error message is shown and false comes back.
	 */
	public static boolean resolveConnectionFailure(Activity activity, GoogleApiClient client, ConnectionResult result, int requestCode, String fallbackErrorMessage) {
		showAlert(activity, fallbackErrorMessage);
		return false;
	}

	/**
	 * Shows the text of errorStringId in the caller's dialog at the caller's pixel size; the
	 * request and response codes do not change the text.
	 */
	public static void showActivityResultError(MessageDialog dialog, int width, int height, Activity activity, int requestCode, int responseCode, int errorStringId) {
		dialog.showAlert(activity.getString(errorStringId), width, height);
	}

	public static void showAlert(Activity activity, String message) {
		UiHelper uiHelper = new UiHelper(activity);
		// The alert is five sixths of the screen width by half its height; a 720 by 1280 screen
		// gives a 600 by 640 dialog after integer division.
		new MessageDialog(activity).showAlert(message, uiHelper.getScreenWidth() * 5 / 6, uiHelper.getScreenHeight() / 2);
	}

	/**
	 * Checks that each of the given string resources (such as the app id) is filled in.
	 */
	public static boolean verifySetup(Activity activity, int[] resIds) {
		// Stops at the first resource that is empty or only whitespace and logs its entry name; an
		// empty array passes and returns true.
		for (int resId : resIds) {
			if (activity.getString(resId).trim().length() == 0) {
				Log.e(DialogHelper.class.getSimpleName(), "Setup is missing " + activity.getResources().getResourceEntryName(resId));
				return false;
			}
		}
		return true;
	}
}
