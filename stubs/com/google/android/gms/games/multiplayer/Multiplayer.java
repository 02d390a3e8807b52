// Stand-in for Google Play services: intent and bundle keys of the multiplayer screens.
package com.google.android.gms.games.multiplayer;

public final class Multiplayer {
    /** The chosen Invitation in the invitation inbox's result (and in the activation hint). */
    public static final String EXTRA_INVITATION = "invitation";
    /** Auto-match player counts: in the select-opponents result and in auto-match criteria. */
    public static final String EXTRA_MIN_AUTOMATCH_PLAYERS = "min_automatch_players";
    public static final String EXTRA_MAX_AUTOMATCH_PLAYERS = "max_automatch_players";

    private Multiplayer() {
    }
}
