// Stand-in for Google Play services: where achievement pop-ups go (they are written to the log
// here) and the activation hint (the player's latest pending invitation, as no notification
// ever launches the app here).
package com.google.android.gms.games;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.tasks.Task;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class GamesClient {
    private static WeakReference<View> popupView = new WeakReference<>(null);

    private final GoogleSignInAccount account;

    GamesClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public void setViewForPopups(View view) {
        popupView = new WeakReference<>(view);
    }

    /** Null result when the player has no pending invitation. */
    public Task<Bundle> getActivationHint() {
        if (account == null) {
            return Games.signInRequired();
        }
        ArrayList<Invitation> pending = RealTimeMultiplayerClient.pendingInvitations(account.getId());
        if (pending.isEmpty()) {
            return Task.forResult(null);
        }
        Bundle hint = new Bundle();
        hint.putParcelable(Multiplayer.EXTRA_INVITATION, pending.get(pending.size() - 1));
        return Task.forResult(hint);
    }

    static void popup(String text) {
        View view = popupView.get();
        if (view != null) {
            Log.i("GamesPopup", text + " (over " + view + ")");
        }
    }
}
