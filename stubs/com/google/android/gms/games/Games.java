// Stand-in for Google Play services: makes the Games clients, each acting for the account it is
// made with (the account's id is the player id). Achievements and leaderboard scores are kept in
// the prefs file GoogleSignIn.PREFS_NAME under "<playerId>/achievement/<id>" and
// "<playerId>/leaderboard/<id>".
package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

public final class Games {
    public static final Scope SCOPE_GAMES_LITE = new Scope("https://www.googleapis.com/auth/games_lite");
    /** Result extra of the select-opponents screen: the chosen player ids (ArrayList<String>). */
    public static final String EXTRA_PLAYER_IDS = "player_ids";

    private Games() {
    }

    public static GamesClient getGamesClient(Context context, GoogleSignInAccount account) {
        return new GamesClient(account);
    }

    public static PlayersClient getPlayersClient(Context context, GoogleSignInAccount account) {
        return new PlayersClient(account);
    }

    public static AchievementsClient getAchievementsClient(Context context, GoogleSignInAccount account) {
        return new AchievementsClient(context.getApplicationContext(), account);
    }

    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
        return new LeaderboardsClient(context.getApplicationContext(), account);
    }

    public static InvitationsClient getInvitationsClient(Context context, GoogleSignInAccount account) {
        return new InvitationsClient(account);
    }

    public static RealTimeMultiplayerClient getRealTimeMultiplayerClient(Context context, GoogleSignInAccount account) {
        return new RealTimeMultiplayerClient(account);
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(GoogleSignIn.PREFS_NAME, Context.MODE_PRIVATE);
    }

    static <T> Task<T> signInRequired() {
        return Task.forException(new ApiException(ApiException.SIGN_IN_REQUIRED));
    }
}
