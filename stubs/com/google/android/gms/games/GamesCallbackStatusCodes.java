// Stand-in for Google Play services: status codes given to the real-time multiplayer callbacks.
package com.google.android.gms.games;

public final class GamesCallbackStatusCodes {
    public static final int OK = 0;
    /** The invitation to join is unknown, not for this player, or its room is closed. */
    public static final int REAL_TIME_CONNECTION_FAILED = 1;
    /** The recipient of a message is not connected to the room. */
    public static final int REAL_TIME_MESSAGE_SEND_FAILED = 2;
    /** The player is not connected to the room it sends to or leaves. */
    public static final int REAL_TIME_ROOM_NOT_JOINED = 3;

    private GamesCallbackStatusCodes() {
    }
}
