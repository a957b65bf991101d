// Stand-in for Play Games leaderboards: keeps each player's best score per leaderboard, in this process.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards {

    /** Best scores by player id and leaderboard id. */
    private final Map<String, Long> scores = new HashMap<>();

    /** Intent for the leaderboard screen; no activity here shows it. */
    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return new Intent().putExtra("leaderboard_id", leaderboardId);
    }

    /** Submits the player's score; the best one stays. */
    public synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
        Long best = scores.get(client.playerId + " " + leaderboardId);
        if (best == null || score > best) {
            scores.put(client.playerId + " " + leaderboardId, score);
        }
    }

    /** Loads the player's score; the result holds no score if the player submitted none. */
    public synchronized PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
            String leaderboardId, int timeSpan, int collection) {
        // timeSpan and collection are ignored, so every span and collection gives the same best
        // score, while Play Games keeps scores for each span and collection.
        Long best = scores.get(client.playerId + " " + leaderboardId);
        return new PendingResult<>(new LoadPlayerScoreResult(best == null ? null : new LeaderboardScore(best)));
    }

    public static class LoadPlayerScoreResult {

        private final LeaderboardScore score;

        LoadPlayerScoreResult(LeaderboardScore score) {
            this.score = score;
        }

        public LeaderboardScore getScore() {
            return score;
        }
    }
}
