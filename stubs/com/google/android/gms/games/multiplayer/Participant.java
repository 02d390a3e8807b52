// Stand-in for Google Play services: a player in a real-time room. Its id is "p_" + player id;
// it is shared by everyone in the room, so it always tells whether it is connected now.
package com.google.android.gms.games.multiplayer;

public class Participant {
    private final String participantId;
    private final String displayName;
    private boolean connected = true;

    public Participant(String participantId, String displayName) {
        this.participantId = participantId;
        this.displayName = displayName;
    }

    public String getParticipantId() {
        return participantId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public boolean isConnectedToRoom() {
        return connected;
    }

    /** Used by the stand-in's RealTimeMultiplayerClient when the player enters or leaves. */
    public void setConnectedToRoom(boolean connected) {
        this.connected = connected;
    }
}
