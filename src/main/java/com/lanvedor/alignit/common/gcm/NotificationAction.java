/*
 * Maps numeric notification action ids to the screen a tapped push should open. Each constant
 * builds an Intent aimed at one activity with the extras that screen reads, logs an analytics
 * event for the click, and returns an identifier string. valueOf(int) resolves ids through a map
 * filled at class load. startActivity does nothing except in PLAY_STORE_LINK, which launches the
 * Play Store itself from the push data.
 */
package com.lanvedor.alignit.common.gcm;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import c6.AnalyticsUtil;

import com.lanvedor.alignit.AlignItApplication;
import com.lanvedor.alignit.view.activities.BluetoothActivity;
import com.lanvedor.alignit.view.activities.DemoGameActivity;
import com.lanvedor.alignit.view.activities.GamePlayActivity;
import com.lanvedor.alignit.view.activities.HowToPlayActivity;
import com.lanvedor.alignit.view.activities.LeaderBoardActivity;
import com.lanvedor.alignit.view.activities.LevelSelectionActivity;
import com.lanvedor.alignit.view.activities.NineDiskGameHomeActivity;
import com.lanvedor.alignit.view.activities.SettingsActivity;

import java.util.HashMap;
import java.util.Map;

public enum NotificationAction {
    BLUETOOTH_ACTIVITY(1, "Bluetooth Activity") {
        @Override
        public Intent getIntent() {

            // Opens BluetoothActivity with game_method 3 and game_id 1. The modes below vary the
            // target class and these extras: 0 for single player, 1 for the leaderboard and online
            // modes, and 2 for multiplayer.
            Intent intent = new Intent(AlignItApplication.context, BluetoothActivity.class);
            int gameMethod = 3;
            intent.putExtra("game_method", gameMethod);
            intent.putExtra("game_id", 1);
            // The event is logged each time getIntent runs, not when the activity starts, so an
            // Intent that is built but never used still counts as a click.
            AnalyticsUtil.logEvent(AlignItApplication.context,"NotificationBluetoothModeClick","NotificationBluetoothModeClick","NotificationBluetoothModeClick");
            return intent;

        }

        @Override
        public String notificationActionString() {
            // The returned strings serve as identifiers. For the online, multiplayer and Play
            // Store constants, they differ from the class that the Intent opens.
            return "com.lanvedor.alignit.view.activities.BluetoothActivity";
        }
    },

    DEMO_ACTIVITY(2, "Demo Activity") {
        @Override
        public Intent getIntent() {
            Intent intent = new Intent(AlignItApplication.context, DemoGameActivity.class);
            AnalyticsUtil.logEvent(AlignItApplication.context,"NotificationDemoClick","NotificationDemoClick","NotificationDemoClick");

            return intent;
        }

        @Override
        public String notificationActionString() {
            return "com.lanvedor.alignit.view.activities.DemoGameActivity";
        }
    },

    SETTINGS_ACTIVITY(3, "Settings Activity") {
        @Override
        public Intent getIntent() {
            Intent intent = new Intent(AlignItApplication.context, SettingsActivity.class);
            AnalyticsUtil.logEvent(AlignItApplication.context,"NotificationSettingsClick","NotificationSettingsClick","NotificationSettingsClick");
            return intent;
        }

        @Override
        public String notificationActionString() {
            return "com.lanvedor.alignit.view.activities.SettingsActivity";
        }
    },

    LEADERBOARD_ACTIVITY(4, "LeaderBoard Activity") {
        @Override
        public Intent getIntent() {
            Intent intent = new Intent(AlignItApplication.context, LeaderBoardActivity.class);
            int gameMethod = 1;
            intent.putExtra("game_method", gameMethod);
            intent.putExtra("game_id",1);
            AnalyticsUtil.logEvent(AlignItApplication.context,"NotificationLeaderboardClick","NotificationLeaderboardClick","NotificationLeaderboardClick");
            return intent;
        }

        @Override
        public String notificationActionString() {
            return "com.lanvedor.alignit.view.activities.LeaderBoardActivity";
        }
    },

    ONLINE_MODE_ACTIVITY(5, "OnlineMode Activity") {
        @Override
        public Intent getIntent() {
            Intent intent = new Intent(AlignItApplication.context, GamePlayActivity.class);
            int gameMethod = 1;
            intent.putExtra("game_method", gameMethod);
            intent.putExtra("game_id", 1);
            // Online and multiplayer both open GamePlayActivity. Here game_method 1 together with
            // Provider 1 tells online apart from multiplayer's game_method 2.
            intent.putExtra("Provider", 1);
            AnalyticsUtil.logEvent(AlignItApplication.context,"NotificationOnlineClick","NotificationOnlineClick","NotificationOnlineClick");

            return intent;
        }


        @Override
        public String notificationActionString() {
            return "com.lanvedor.alignit.view.activities.OnlineMode";
        }
    },

    MULTIPLAYER_MODE_ACTIVITY(6, "MultiplayerMode Activity") {
        @Override
        public Intent getIntent() {
            Intent intent = new Intent(AlignItApplication.context, GamePlayActivity.class);
            intent.putExtra("game_id", 1);
            intent.putExtra("game_method", 2);
            AnalyticsUtil.logEvent(AlignItApplication.context,"NotificationMultiPlayerClick","NotificationMultiPlayerClick","NotificationMultiPlayerClick");
            return intent;
        }

        @Override
        public String notificationActionString() {
            return "com.lanvedor.alignit.view.activities.Multiplayer";
        }
    },

    SINGLE_PLAYER_MODE_ACTIVITY(7, "SinglePlayer Activity") {
        @Override
        public Intent getIntent() {
            Intent intent = new Intent(AlignItApplication.context, LevelSelectionActivity.class);
            intent.putExtra("game_id", 1);
            intent.putExtra("game_method", 0);
            AnalyticsUtil.logEvent(AlignItApplication.context,"NotificationSinglePlayerClick","NotificationSinglePlayerClick","NotificationSinglePlayerClick");
            return intent;
        }
        @Override
        public String notificationActionString() {
            return "com.lanvedor.alignit.view.activities.LevelSelectionActivity";
        }
    },

    HOW_TO_PLAY_ACTIVITY(8, "How To Play Activity") {
        @Override
        public Intent getIntent() {
            Intent intent = new Intent(AlignItApplication.context, HowToPlayActivity.class);
            AnalyticsUtil.logEvent(AlignItApplication.context,"NotificationHowToPlayClick","NotificationHowToPlayClick","NotificationHowToPlayClick");
            return intent;
        }

        @Override
        public String notificationActionString() {
            return "com.lanvedor.alignit.view.activities.HowToPlayActivity";
        }
    },

    PLAY_STORE_LINK(9, "Play Store Link") {
        @Override
        public Intent getIntent() {
            // getIntent only opens the home screen; the Play Store itself is reached only through
            // startActivity below.
            Intent intent = new Intent(AlignItApplication.context, NineDiskGameHomeActivity.class);
            AnalyticsUtil.logEvent(AlignItApplication.context,"NotificationPlayStoreClick","NotificationPlayStoreClick","NotificationPlayStoreClick");
            return intent;
        }

        @Override
        public void startActivity(FcmPushData data) {

            // package to open in the Play Store, taken from the push data
            String packageName = data.getPackageName();
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
                // NEW_TASK is required because the launch comes from the application context
                // rather than from an activity, and CLEAR_TASK empties that task before the store
                // opens.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                AlignItApplication.context.startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName + "&hl=en"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                if (intent.resolveActivity(AlignItApplication.context.getPackageManager()) != null) {
                    AlignItApplication.context.startActivity(intent);
                }
            }
        }

        @Override
        public String notificationActionString() {
            return "com.lanvedor.alignit.PlayStore";
        }
    };


    /**
     * Keyed by id. valueOf returns null for ids with no constant, for example 0 or 10.
     */
    private static final Map<Integer, NotificationAction> actions = new HashMap<Integer, NotificationAction>();

    static {
        for (NotificationAction notificationAction : NotificationAction.values()) {
            actions.put(notificationAction.getId(), notificationAction);
        }
    }

    private final int id;
    private final String description;


    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    NotificationAction(int id, String description) {
        this.id = id;
        this.description = description;
    }

    public static NotificationAction valueOf(int id) {
        return actions.get(id);
    }

    public abstract String notificationActionString();

    public abstract Intent getIntent();

    /**
     * The default does nothing, so for every other constant the caller must start the Intent from
     * getIntent itself.
     */
    public void startActivity(FcmPushData data) {
    }
}
