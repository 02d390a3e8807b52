// Stand-in for Google Play services: keeps the player's highest score per leaderboard in the
// prefs file (key "<playerId>/leaderboard/<id>" -> long) and gives plain intents for the
// leaderboard screens (EXTRA_LEADERBOARD_ID is absent for the all-leaderboards screen).
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

/**
 * Scores stay on this device instead of going to Google Play Games' servers.
 */
public class LeaderboardsClient {
    public static final String ACTION_LEADERBOARD = "com.google.android.gms.games.stand_in.LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";

    private final Context context;
    private final GoogleSignInAccount account;

    LeaderboardsClient(Context context, GoogleSignInAccount account) {
        this.context = context;
        this.account = account;
    }

    public void submitScore(String leaderboardId, long score) {
        if (account == null) {
            Log.w("LeaderboardsClient", "No signed-in account to submit a score to " + leaderboardId);
            return;
        }
        SharedPreferences prefs = Games.prefs(context);
        String key = account.getId() + "/leaderboard/" + leaderboardId;
        // Always keeps the larger score, whereas a Play Games leaderboard can also be set to rank
        // smaller scores as better.
        if (!prefs.contains(key) || prefs.getLong(key, 0) < score) {
            prefs.edit().putLong(key, score).apply();
        }
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        if (account == null) {
            return Games.signInRequired();
        }
        return Task.forResult(new Intent(ACTION_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId));
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return account == null ? Games.signInRequired() : Task.forResult(new Intent(ACTION_LEADERBOARD));
    }
}
