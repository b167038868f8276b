// Stand-in for Google Play Games (not rebuilt): a player's best score on each leaderboard, kept on
// the device. The leaderboard screens' intents carry the scores they show.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARDS = "com.google.android.gms.games.SHOW_LEADERBOARDS";
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_SCORES = "scores";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";

    private final SharedPreferences prefs;

    LeaderboardsClient(Context context, GoogleSignInAccount account) {
        prefs = context.getSharedPreferences("games_leaderboards_" + account.getEmail(), Context.MODE_PRIVATE);
    }

    public void submitScore(String leaderboardId, long score) {
        // This always keeps the highest score. In Play Games a leaderboard can instead rank lower
        // scores as better, and it also keeps daily and weekly bests.
        if (!prefs.contains(leaderboardId) || score > prefs.getLong(leaderboardId, 0)) {
            prefs.edit().putLong(leaderboardId, score).commit();
        }
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        Bundle scores = new Bundle();
        for (String id : prefs.getAll().keySet()) {
            scores.putLong(id, prefs.getLong(id, 0));
        }
        return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARDS).putExtra(EXTRA_SCORES, scores));
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        Bundle scores = new Bundle();
        if (prefs.contains(leaderboardId)) {
            scores.putLong(leaderboardId, prefs.getLong(leaderboardId, 0));
        }
        return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARD)
                .putExtra(EXTRA_LEADERBOARD_ID, leaderboardId)
                .putExtra(EXTRA_SCORES, scores));
    }
}
