/*
 * Sends usage events to two analytics back ends and maps a game mode number to a label. Google
 * Analytics goes through a static Tracker created on first use, and Firebase Analytics through an
 * instance fetched on first use. Both tracking methods are synchronized on the class, so two
 * threads cannot both pass the null checks and create the shared objects twice. Any failure goes
 * to ErrorReporter and never reaches the caller.
 */
package com.lanvedor.alignit.common;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanvedor.alignit.AlignItApplication;

public class AnalyticsHelper {

    private static Tracker tracker;
    private static FirebaseAnalytics firebaseAnalytics;

    /**
     * Only 3 and 1 get their own labels; every other value, including 2 and 0, falls through to
     * MediumMode.
     */
    public static String getModeName(int gameMode) {

        if(gameMode == 3) {
            return "HardMode";
        } else if (gameMode == 1) {
            return "EasyMode";
        } else {
            return "MediumMode";
        }
    }

    public static synchronized void trackEvent(Context appContext, String eventName) {

        try {
            if (tracker == null) {
                GoogleAnalytics analytics = GoogleAnalytics.getInstance(appContext.getApplicationContext());
                tracker = analytics.newTracker("YOUR_TRACKING_ID");
            }

            // The event name is sent as the screen name, and the hit itself carries no category,
            // action or label.
            tracker.setScreenName(eventName);
            tracker.send(new HitBuilders.EventBuilder().build());

            if (firebaseAnalytics == null) {
                // Uses the application-wide context held by AlignItApplication, not the context
                // passed in.
                firebaseAnalytics = FirebaseAnalytics.getInstance(AlignItApplication.applicationContext);
            }

            Bundle bundle = new Bundle();
            // The same name goes under two keys in a select_content event.
            bundle.putString("item_name", eventName);
            bundle.putString("EVENT_LABEL", eventName);
            firebaseAnalytics.logEvent("select_content", bundle);
        } catch (Exception e) {
            ErrorReporter.logError(AnalyticsHelper.class.getSimpleName(), e);
        }
    }

    /**
     * Same lazy setup as trackEvent, but the hit carries category, action and label, and no screen
     * name is set, so the tracker keeps whatever screen name an earlier trackEvent set.
     */
    public static synchronized void trackDetailedEvent(Context appContext, String category, String action, String label) {
        try {
            if (tracker == null) {
                GoogleAnalytics analytics = GoogleAnalytics.getInstance(appContext.getApplicationContext());
                tracker = analytics.newTracker("YOUR_TRACKING_ID");
            }

            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action)
                    .setLabel(label)
                    .build());

            if (firebaseAnalytics == null) {
                firebaseAnalytics = FirebaseAnalytics.getInstance(AlignItApplication.applicationContext);
            }

            Bundle params = new Bundle();
            params.putString("Category", category);
            params.putString("Action", action);
            params.putString("Label", label);

            firebaseAnalytics.logEvent("select_content", params);
        } catch (Exception e) {
            ErrorReporter.logError(AnalyticsHelper.class.getSimpleName(), e);
        }
    }
}
