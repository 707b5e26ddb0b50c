// Stand-in for Play Games' leaderboards: each leaderboard keeps the best score submitted to it.
package com.google.android.gms.games;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {

    private final SharedPreferences prefs;

    LeaderboardsClient(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent("com.google.android.gms.games.SHOW_LEADERBOARD")
                .putExtra("leaderboard", leaderboardId)
                .putExtra("score", prefs.getLong("leaderboard_" + leaderboardId, 0)));
    }

    public void submitScore(String leaderboardId, long score) {
        // A higher score always wins here, but Play Games ranks by each leaderboard's order, where
        // lower can be better.
        if (score > prefs.getLong("leaderboard_" + leaderboardId, 0)) {
            prefs.edit().putLong("leaderboard_" + leaderboardId, score).apply();
        }
    }
}
