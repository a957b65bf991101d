/*
 * Wraps the exception with its tag as the message, reports the wrapper to Firebase Crash and
 * writes the original to the Android error log.
 */
package com.lanvedor.alignit.common;

import android.util.Log;

import com.google.firebase.crash.FirebaseCrash;

public class ErrorReporter {
    public static void logError(String tag, Exception exception) {
        Exception ex = new Exception(tag, exception);
        FirebaseCrash.report(ex);
        Log.e(tag, "", exception);
    }
}
