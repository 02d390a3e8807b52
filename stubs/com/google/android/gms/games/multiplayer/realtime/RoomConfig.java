// Stand-in for Google Play services: how a player creates or joins a room (callbacks, players to
// invite, invitation to accept, auto-match criteria).
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

import com.google.android.gms.games.multiplayer.Multiplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the builder's values for this stub's client to read in process, whereas Google Play Games
 * sends a room configuration to its servers, which do the inviting and auto-matching.
 */
public final class RoomConfig {
    private static final String EXTRA_EXCLUSIVE_BIT_MASK = "exclusive_bit_mask";

    private final RoomUpdateCallback roomUpdateCallback;
    private final OnRealTimeMessageReceivedListener messageReceivedListener;
    private final RoomStatusUpdateCallback roomStatusUpdateCallback;
    private final ArrayList<String> invitedPlayerIds;
    private final String invitationId;
    private final Bundle autoMatchCriteria;

    private RoomConfig(Builder builder) {
        roomUpdateCallback = builder.roomUpdateCallback;
        messageReceivedListener = builder.messageReceivedListener;
        roomStatusUpdateCallback = builder.roomStatusUpdateCallback;
        invitedPlayerIds = new ArrayList<>(builder.invitedPlayerIds);
        invitationId = builder.invitationId;
        autoMatchCriteria = builder.autoMatchCriteria;
    }

    public static Builder builder(RoomUpdateCallback roomUpdateCallback) {
        return new Builder(roomUpdateCallback);
    }

    /** Players with exclusive bit masks that share a bit are never auto-matched together. */
    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, minAutoMatchPlayers);
        criteria.putInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, maxAutoMatchPlayers);
        criteria.putLong(EXTRA_EXCLUSIVE_BIT_MASK, exclusiveBitMask);
        return criteria;
    }

    public static long getExclusiveBitMask(Bundle criteria) {
        return criteria.getLong(EXTRA_EXCLUSIVE_BIT_MASK, 0);
    }

    public RoomUpdateCallback getRoomUpdateCallback() {
        return roomUpdateCallback;
    }

    public OnRealTimeMessageReceivedListener getOnMessageReceivedListener() {
        return messageReceivedListener;
    }

    public RoomStatusUpdateCallback getRoomStatusUpdateCallback() {
        return roomStatusUpdateCallback;
    }

    public ArrayList<String> getInvitedPlayerIds() {
        return invitedPlayerIds;
    }

    public String getInvitationId() {
        return invitationId;
    }

    public Bundle getAutoMatchCriteria() {
        return autoMatchCriteria;
    }

    public static final class Builder {
        private final RoomUpdateCallback roomUpdateCallback;
        private OnRealTimeMessageReceivedListener messageReceivedListener;
        private RoomStatusUpdateCallback roomStatusUpdateCallback;
        private final List<String> invitedPlayerIds = new ArrayList<>();
        private String invitationId;
        private Bundle autoMatchCriteria;

        private Builder(RoomUpdateCallback roomUpdateCallback) {
            this.roomUpdateCallback = roomUpdateCallback;
        }

        public Builder setOnMessageReceivedListener(OnRealTimeMessageReceivedListener listener) {
            messageReceivedListener = listener;
            return this;
        }

        public Builder setRoomStatusUpdateCallback(RoomStatusUpdateCallback callback) {
            roomStatusUpdateCallback = callback;
            return this;
        }

        public Builder addPlayersToInvite(List<String> playerIds) {
            invitedPlayerIds.addAll(playerIds);
            return this;
        }

        public Builder setInvitationIdToAccept(String invitationId) {
            this.invitationId = invitationId;
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle autoMatchCriteria) {
            this.autoMatchCriteria = autoMatchCriteria;
            return this;
        }

        public RoomConfig build() {
            return new RoomConfig(this);
        }
    }
}
