/*
 * Maps a numeric id to a screen of the app and builds the Intent that opens it. Each constant
 * overrides createIntent with its own target class and int extras, and getActivityClassName with a
 * fixed class-name string. fromId finds a constant through a map filled once when the enum class
 * loads. Every createIntent call also records an analytics event, so it should run only when the
 * screen is really being opened.
 */
package com.lanvedor.alignit.common.push;

import android.content.Intent;

import com.lanvedor.alignit.AlignItApplication;
import com.lanvedor.alignit.common.AnalyticsHelper;
import com.lanvedor.alignit.view.activities.BluetoothActivity;
import com.lanvedor.alignit.view.activities.DemoGameActivity;
import com.lanvedor.alignit.view.activities.GamePlayActivity;
import com.lanvedor.alignit.view.activities.HowToPlayActivity;
import com.lanvedor.alignit.view.activities.LeaderBoardActivity;
import com.lanvedor.alignit.view.activities.LevelSelectionActivity;
import com.lanvedor.alignit.view.activities.SettingsActivity;

import java.util.HashMap;
import java.util.Map;

public enum ActivityTarget {
    /**
     * Opens BluetoothActivity with game_method 3 and game_id 1; these extra keys and values are
     * what the target activity receives, so changing them here changes its input.
     */
    BLUETOOTH_ACTIVITY(1, "Bluetooth Activity") {
        @Override
        public Intent createIntent() {
            Intent intent = new Intent(AlignItApplication.applicationContext, BluetoothActivity.class);
            intent.putExtra("game_method", 3);
            intent.putExtra("game_id", 1);

            // Passes the same event string for all three text arguments, as every constant here
            // does.
            AnalyticsHelper.trackDetailedEvent(AlignItApplication.applicationContext, "NotificationBluetoothModeClick",
                    "NotificationBluetoothModeClick", "NotificationBluetoothModeClick");
            return intent;
        }

        @Override
        public String getActivityClassName() {
            return "com.lanvedor.alignit.view.activities.BluetoothActivity";
        }
    },
    /**
     * No extras are added, so DemoGameActivity starts with only what its own code supplies.
     */
    DEMO_ACTIVITY(2, "Demo Activity") {
        @Override
        public Intent createIntent() {
            Intent intent = new Intent(AlignItApplication.applicationContext, DemoGameActivity.class);
            AnalyticsHelper.trackDetailedEvent(AlignItApplication.applicationContext, "NotificationDemoClick",
                    "NotificationDemoClick", "NotificationDemoClick");

            return intent;
        }

        @Override
        public String getActivityClassName() {
            return "com.lanvedor.alignit.view.activities.DemoGameActivity";
        }
    },
    SETTINGS_ACTIVITY(3, "Settings Activity") {
        @Override
        public Intent createIntent() {
            Intent intent = new Intent(AlignItApplication.applicationContext, SettingsActivity.class);
            AnalyticsHelper.trackDetailedEvent(AlignItApplication.applicationContext, "NotificationSettingsClick",
                    "NotificationSettingsClick", "NotificationSettingsClick");

            return intent;
        }

        @Override
        public String getActivityClassName() {
            return "com.lanvedor.alignit.view.activities.SettingsActivity";
        }
    },
    /**
     * Sends LeaderBoardActivity game_method 1 and game_id 1, the same pair ONLINE_MODE_ACTIVITY
     * gives GamePlayActivity.
     */
    LEADERBOARD_ACTIVITY(4, "LeaderBoard Activity") {
        @Override
        public Intent createIntent() {
            Intent intent = new Intent(AlignItApplication.applicationContext, LeaderBoardActivity.class);
            intent.putExtra("game_method", 1);
            intent.putExtra("game_id", 1);

            AnalyticsHelper.trackDetailedEvent(AlignItApplication.applicationContext, "NotificationLeaderboardClick",
                    "NotificationLeaderboardClick", "NotificationLeaderboardClick");

            return intent;
        }

        @Override
        public String getActivityClassName() {
            return "com.lanvedor.alignit.view.activities.LeaderBoardActivity";
        }
    },
    /**
     * Opens GamePlayActivity like MULTIPLAYER_MODE_ACTIVITY; the two differ by game_method, 1 here
     * and 2 there, and by the Provider extra of 1 set only here.
     */
    ONLINE_MODE_ACTIVITY(5, "OnlineMode Activity") {
        @Override
        public Intent createIntent() {
            Intent intent = new Intent(AlignItApplication.applicationContext, GamePlayActivity.class);
            intent.putExtra("game_method", 1);
            intent.putExtra("game_id", 1);
            intent.putExtra("Provider", 1);
            AnalyticsHelper.trackDetailedEvent(AlignItApplication.applicationContext, "NotificationOnlineClick",
                    "NotificationOnlineClick", "NotificationOnlineClick");

            return intent;
        }

        // The returned string is fixed and not derived from the class used in createIntent, so the
        // two are kept in step by hand.
        @Override
        public String getActivityClassName() {
            return "com.lanvedor.alignit.view.activities.OnlineMode";
        }
    },
    MULTIPLAYER_MODE_ACTIVITY(6, "MultiplayerMode Activity") {
        @Override
        public Intent createIntent() {
            Intent intent = new Intent(AlignItApplication.applicationContext, GamePlayActivity.class);
            intent.putExtra("game_id", 1);
            intent.putExtra("game_method", 2);
            AnalyticsHelper.trackDetailedEvent(AlignItApplication.applicationContext, "NotificationMultiPlayerClick",
                    "NotificationMultiPlayerClick", "NotificationMultiPlayerClick");

            return intent;
        }

        @Override
        public String getActivityClassName() {
            return "com.lanvedor.alignit.view.activities.Multiplayer";
        }
    },
    /**
     * Goes to LevelSelectionActivity with game_method 0 rather than straight to GamePlayActivity.
     */
    SINGLE_PLAYER_MODE_ACTIVITY(7, "SinglePlayer Activity") {
        @Override
        public Intent createIntent() {
            Intent intent = new Intent(AlignItApplication.applicationContext, LevelSelectionActivity.class);
            intent.putExtra("game_id", 1);
            intent.putExtra("game_method", 0);
            AnalyticsHelper.trackDetailedEvent(AlignItApplication.applicationContext, "NotificationSinglePlayerClick",
                    "NotificationSinglePlayerClick", "NotificationSinglePlayerClick");

            return intent;
        }

        @Override
        public String getActivityClassName() {
            return "com.lanvedor.alignit.view.activities.LevelSelectionActivity";
        }
    },
    HOW_TO_PLAY_ACTIVITY(8, "How To Play Activity") {
        @Override
        public Intent createIntent() {
            Intent intent = new Intent(AlignItApplication.applicationContext, HowToPlayActivity.class);
            AnalyticsHelper.trackDetailedEvent(AlignItApplication.applicationContext, "NotificationHowToPlayClick",
                    "NotificationHowToPlayClick", "NotificationHowToPlayClick");

            return intent;
        }

        @Override
        public String getActivityClassName() {
            return "com.lanvedor.alignit.view.activities.HowToPlayActivity";
        }
    };

    /**
     * Filled in the static block below; enum constants are created before that block runs, so
     * values() already holds all eight.
     */
    private static final Map<Integer, ActivityTarget> activityById = new HashMap<>();

    static {
        // Two constants sharing an id would leave only the later one in the map.
        for (ActivityTarget activity : values()) {
            activityById.put(activity.getId(), activity);
        }
    }

    private final String label;
    private final int code;

    /**
     * code is the value fromId matches against; label is stored alongside it.
     */
    ActivityTarget(int code, String label) {
        this.code = code;
        this.label = label;
    }

    /**
     * Returns null for any id without a constant, such as 0 or 9, so callers must check before
     * calling createIntent.
     */
    public static ActivityTarget fromId(int id) {
        return activityById.get(id);
    }

    public int getId() {
        return this.code;
    }

    /**
     * Builds a new Intent on each call using the application context, and logs an analytics event
     * as a side effect.
     */
    public abstract Intent createIntent();
    public abstract String getActivityClassName();
}
