// Stand-in for Google Play services: a plain intent for the invitation inbox, carrying the
// player's pending invitations under EXTRA_INVITATIONS; the screen's result returns the chosen
// one under Multiplayer.EXTRA_INVITATION.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

public class InvitationsClient {
    public static final String ACTION_INVITATION_INBOX = "com.google.android.gms.games.stand_in.INVITATION_INBOX";
    /** ArrayList<Invitation> extra of the inbox intent. */
    public static final String EXTRA_INVITATIONS = "invitations";

    private final GoogleSignInAccount account;

    InvitationsClient(GoogleSignInAccount account) {
        this.account = account;
    }

    public Task<Intent> getInvitationInboxIntent() {
        if (account == null) {
            return Games.signInRequired();
        }
        return Task.forResult(new Intent(ACTION_INVITATION_INBOX).putParcelableArrayListExtra(
                EXTRA_INVITATIONS, RealTimeMultiplayerClient.pendingInvitations(account.getId())));
    }
}
