/*
 * Reads and writes the app's SharedPreferences files. It offers generic typed getters and setters
 * by file and key, per-level results in levle_score_data, the user profile in user_data, and
 * online points kept in step with a Google Play Games leaderboard. Most methods catch any
 * exception, report it through ErrorReporter and return a default, so callers see 0, false, null
 * or an empty string instead of a failure. Writes use commit, which saves before returning. The
 * two leaderboard methods return at once and update user_data later inside a result callback.
 */
package com.lanvedor.alignit.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.lanvedor.alignit.common.push.GcmRegistration;
import com.lanvedor.alignit.common.push.TopicType;
import com.lanvedor.alignit.game.UserProfile;

public class PreferenceHelper {

    /**
     * Opens the named file in private mode; a failed write is only logged, so the caller cannot
     * tell it happened.
     */
    public static void putIntPref(Context appContext, String preferenceName, String prefKey, int value) {

        try {
            SharedPreferences preferences = appContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt(prefKey, value);
            editor.commit();
        } catch (Exception e) {
            ErrorReporter.logError(PreferenceHelper.class.getSimpleName(), e);
        }
    }

    /**
     * Returns 0 both for a missing key and on error, so the two cases look the same to callers;
     * getBooleanPref does the same with false.
     */
    public static int getIntPref(Context appContext, String preferenceName, String prefKey) {

        int prefValue = 0;
        try {
            SharedPreferences preferences = appContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
            prefValue = preferences.getInt(prefKey, 0);
        } catch (Exception e) {
            ErrorReporter.logError(PreferenceHelper.class.getSimpleName(), e);
        }

        return prefValue;
    }

    public static boolean getBooleanPref(Context appContext, String preferenceName, String prefKey) {

        boolean prefValue = false;
        try {
            SharedPreferences preferences = appContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
            prefValue = preferences.getBoolean(prefKey, false);
        } catch (Exception e) {
            ErrorReporter.logError(PreferenceHelper.class.getSimpleName(), e);
        }

        return prefValue;
    }

    /**
     * The key is an optional prefix plus game_id_<gameId>_level_<levelNumber>_is_unlocked. The
     * prefix game_morris_mode_1_ is added only when gameLevel is 1, so gameId 2, level 5 and
     * gameLevel 1 give game_morris_mode_1_game_id_2_level_5_is_unlocked. gameMode is not part of
     * the key, and no exception is caught here.
     */
    public static void markLevelUnlocked(Context appContext, int gameId, int gameMode, int levelNumber, int gameLevel) {
        SharedPreferences preferences = appContext.getSharedPreferences("levle_score_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String modePref = "";

        if (gameLevel == 1) {
            modePref = "game_morris_mode_" + gameLevel + "_";
        }

        editor.putBoolean(modePref + "game_id_" + gameId + "_level_" + levelNumber + "_is_unlocked", true);
        editor.commit();
    }

    /**
     * Uses the same key scheme as markLevelUnlocked. An isWinner of exactly 1 adds one to the win
     * count, and any other value adds one to the lose count; gameMode is again unused.
     */
    public static void recordLevelResult(Context appContext, int gameId, int points, int gameMode, int levelNumber, int isWinner, int gameLevel) {

        String modePref = "";

        SharedPreferences preferences = appContext.getSharedPreferences("levle_score_data", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        if (gameLevel == 1) {
            modePref = "game_morris_mode_" + gameLevel + "_";
        }

        if (isWinner == 1) {
            int winCount = preferences.getInt(modePref + "game_id_" + gameId + "_level_" + levelNumber + "_win_count", 0);
            ++winCount;
            editor.putInt(modePref + "game_id_" + gameId + "_level_" + levelNumber + "_win_count", winCount);
        } else {
            int loseCount = preferences.getInt(modePref + "game_id_" + gameId + "_level_" + levelNumber + "_lose_count", 0);
            ++loseCount;
            editor.putInt(modePref + "game_id_" + gameId + "_level_" + levelNumber + "_lose_count", loseCount);
        }

        // The _ach value keeps the best points seen: with 120 stored, 90 leaves it unchanged and
        // 150 replaces it. The count and the best score go out together in the one commit below.
        int oldAch = preferences.getInt(modePref + "game_id_" + gameId + "_level_" + levelNumber + "_ach", 0);
        if (oldAch < points) {
            editor.putInt(modePref + "game_id_" + gameId + "_level_" + levelNumber + "_ach", points);
        }
        editor.commit();
    }

    public static void putBooleanPref(Context appContext, String preferenceName, String prefKey, boolean value) {

        try {
            SharedPreferences preferences = appContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(prefKey, value);
            editor.commit();
        } catch (Exception e) {
            ErrorReporter.logError(PreferenceHelper.class.getSimpleName(), e);
        }
    }

    /**
     * Writes the same user_name key that saveUserData writes and getUserName reads.
     */
    public static void saveUserName(Context appContext, String userName) {

        try {
            SharedPreferences preferences = appContext.getSharedPreferences("user_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("user_name", userName);
            editor.commit();
        } catch (Exception e) {
            ErrorReporter.logError(PreferenceHelper.class.getSimpleName(), e);
        }
    }

    public static void putStringPref(Context appContext, String preferenceName, String prefKey, String prefValue) {

        try {
            SharedPreferences preferences = appContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(prefKey, prefValue);
            editor.commit();
        } catch (Exception e) {
            ErrorReporter.logError(PreferenceHelper.class.getSimpleName(), e);
        }
    }

    /**
     * Unlike the other getters, a missing key or an error returns null.
     */
    public static String getStringPref(Context appContext, String preferenceName, String prefKey) {

        String prefValue = null;
        try {
            SharedPreferences preferences = appContext.getSharedPreferences(preferenceName, Context.MODE_PRIVATE);
            prefValue = preferences.getString(prefKey, null);
        } catch (Exception e) {
            ErrorReporter.logError(PreferenceHelper.class.getSimpleName(), e);
        }

        return prefValue;
    }

    /**
     * Online points are stored per gameLevel as a long under online_points_<gameLevel>, read with
     * a default of 0.
     */
    public static long getOnlinePoints(Context appContext, int gameLevel) {
        long points = 0;

        try {
            SharedPreferences preferences = appContext.getSharedPreferences("user_data", Context.MODE_PRIVATE);
            points = preferences.getLong("online_points_" + gameLevel, 0);
        } catch (Exception e) {
            ErrorReporter.logError(PreferenceHelper.class.getSimpleName(), e);
        }

        return points;
    }

    /**
     * Loads the signed-in player's leaderboard score. When the callback receives a score, it
     * overwrites online_points_<gameLevel> with the raw value; with no result or no score, the
     * stored value stays as it was. The catch covers only starting the request, not the callback.
     */
    public static void syncOnlinePoints(final GoogleApiClient googleApiClient, final Context appContext, final int gameLevel) {

        try {
            Games.Leaderboards.loadCurrentPlayerLeaderboardScore(googleApiClient,
                    "YOUR_LEADERBOARD_ID",
                    2,
                    0).setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
                @Override
                public void onResult(Leaderboards.LoadPlayerScoreResult scoreResult) {

                    if (scoreResult != null) {
                        LeaderboardScore leaderboardScore = scoreResult.getScore();

                        if (leaderboardScore != null) {
                            long scoreAchieved = leaderboardScore.getRawScore();
                            SharedPreferences preferences = appContext.getSharedPreferences("user_data", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.putLong("online_points_" + gameLevel, scoreAchieved);
                            editor.commit();
                        }
                    }
                }
            });
        } catch (Exception e) {
            ErrorReporter.logError(PreferenceHelper.class.getSimpleName(), e);
        }
    }

    public static void awardOnlinePoints(final GoogleApiClient googleApiClient, final Context appContext, final int gameLevel, final long points) {

        try {
            Games.Leaderboards.loadCurrentPlayerLeaderboardScore(googleApiClient,
                    "YOUR_LEADERBOARD_ID",
                    2,
                    0).setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
                @Override
                public void onResult(Leaderboards.LoadPlayerScoreResult scoreResult) {
                    // With no result or no score, the online total counts as 0.
                    long currentPoints = 0;
                    if (scoreResult != null) {
                        LeaderboardScore leaderboardScore = scoreResult.getScore();

                        if (leaderboardScore != null) {
                            currentPoints = leaderboardScore.getRawScore();
                        }
                    }

                    // For local points 2000, an online score of 1800 is at least 1500 and becomes
                    // 2300, while 1200 is below 1500 and is replaced by 2000.
                    long scoreAchieved = 0;

                    // Grow the online score by 500 while it is within 500 of the local points, else take the local points
                    if (currentPoints >= (points - 500L)) {
                        scoreAchieved = currentPoints + 500L;
                    } else {
                        scoreAchieved = points;
                    }

                    // The local copy is written before the score is submitted and does not depend
                    // on how the submission turns out.
                    SharedPreferences preferences = appContext.getSharedPreferences("user_data", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putLong("online_points_" + gameLevel, scoreAchieved);
                    editor.commit();

                    Games.Leaderboards.submitScore(googleApiClient, "YOUR_LEADERBOARD_ID", scoreAchieved);
                }
            });
        } catch (Exception e) {
            ErrorReporter.logError(PreferenceHelper.class.getSimpleName(), e);
        }
    }

    /**
     * Returns an empty string, not null, when no token was saved or reading fails; getUserName
     * behaves the same way.
     */
    public static String getGooglePlusTokenId(Context appContext) {
        String tokenId = "";
        try {
            SharedPreferences preferences = appContext.getSharedPreferences("user_data",
                    Context.MODE_PRIVATE);

            tokenId = preferences.getString("google_plus_token_id", "");
        } catch (Exception e) {
            ErrorReporter.logError(PreferenceHelper.class.getSimpleName(), e);
        }

        return tokenId;
    }

    public static String getUserName(Context appContext) {

        String userName = "";
        try {
            SharedPreferences preferences = appContext.getSharedPreferences("user_data", Context.MODE_PRIVATE);
            userName = preferences.getString("user_name", "");
        } catch (Exception e) {
            ErrorReporter.logError(PreferenceHelper.class.getSimpleName(), e);
        }

        return userName;
    }

    /**
     * Each field is committed on its own, so an exception midway keeps the earlier fields and
     * skips the rest, including the topic subscription. The image URL is stored under the key held
     * in AppGlobals.imagesUrl, points is reset to 0, and the registration id is then subscribed to
     * a topic built from the email.
     */
    public static void saveUserData(Context appContext, UserProfile profile) {

        try {
            SharedPreferences preferences = appContext.getSharedPreferences("user_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("user_name", profile.userName);
            editor.commit();
            editor.putString("email_id", profile.email);
            editor.commit();
            editor.putString("google_plus_token_id", profile.googlePlusTokenId);
            editor.commit();
            editor.putString(AppGlobals.imagesUrl, profile.imageUrl);
            editor.commit();
            editor.putLong("points", 0L);
            editor.commit();
            GcmRegistration.subscribeToTopic(GcmRegistration.getRegistrationId(), TopicType.USER_EMAIL.buildTopic(profile.email));
        } catch (Exception e) {
            ErrorReporter.logError(PreferenceHelper.class.getSimpleName(), e);
        }
    }
}
