// Stand-in for Play Games leaderboards: keeps the local player's best score per leaderboard.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards {

    private final Map<String, Long> scores = new HashMap<>();

    /** Intent for the leaderboard screen; no activity here shows it. */
    public Intent a(GoogleApiClient client, String leaderboardId) {
        return new Intent().putExtra("leaderboard_id", leaderboardId);
    }

    /** Submits a score; the best one stays. */
    public synchronized void a(GoogleApiClient client, String leaderboardId, long score) {
        Long best = scores.get(leaderboardId);
        if (best == null || score > best) {
            scores.put(leaderboardId, score);
        }
    }

    /** Loads the player's score; the result holds no score if none was submitted. */
    public synchronized PendingResult<LoadPlayerScoreResult> b(GoogleApiClient client, String leaderboardId,
            int timeSpan, int collection) {
        Long best = scores.get(leaderboardId);
        return new PendingResult<>(new LoadPlayerScoreResult(best == null ? null : new LeaderboardScore(best)));
    }

    public static class LoadPlayerScoreResult {

        private final LeaderboardScore score;

        LoadPlayerScoreResult(LeaderboardScore score) {
            this.score = score;
        }

        public LeaderboardScore b() {
            return score;
        }
    }
}
