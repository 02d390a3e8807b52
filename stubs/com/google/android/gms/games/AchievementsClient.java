// Stand-in for Google Play services: unlocks achievements in the prefs file
// (key "<playerId>/achievement/<id>" -> true) and gives a plain intent for the achievements screen.
package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public class AchievementsClient {
    public static final String ACTION_ACHIEVEMENTS = "com.google.android.gms.games.stand_in.ACHIEVEMENTS";

    private final Context context;
    private final GoogleSignInAccount account;

    AchievementsClient(Context context, GoogleSignInAccount account) {
        this.context = context;
        this.account = account;
    }

    public void unlock(String achievementId) {
        if (account == null) {
            Log.w("AchievementsClient", "No signed-in account to unlock " + achievementId);
            return;
        }
        SharedPreferences prefs = Games.prefs(context);
        String key = account.getId() + "/achievement/" + achievementId;
        if (!prefs.getBoolean(key, false)) {
            prefs.edit().putBoolean(key, true).apply();
            GamesClient.popup("Achievement unlocked: " + achievementId);
        }
    }

    /**
     * Play services returns an intent for its own achievements screen. This stub returns a bare
     * intent with ACTION_ACHIEVEMENTS, which only a component registered for that action can open.
     */
    public Task<Intent> getAchievementsIntent() {
        return account == null ? Games.signInRequired() : Task.forResult(new Intent(ACTION_ACHIEVEMENTS));
    }
}
