// Stand-in for Google Play services: a real-time room, one object shared by all its
// participants, so it always answers from the room's current state. Participants who left stay
// in it, not connected.
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class Room {
    private final String roomId;
    private final String creatorId;
    private final Map<String, Participant> byPlayerId = new LinkedHashMap<>();

    public Room(String roomId, String creatorParticipantId) {
        this.roomId = roomId;
        this.creatorId = creatorParticipantId;
    }

    /** Used by the stand-in's RealTimeMultiplayerClient when a player first enters. */
    public void addParticipant(String playerId, Participant participant) {
        byPlayerId.put(playerId, participant);
    }

    public String getRoomId() {
        return roomId;
    }

    /** The creator's participant id. */
    public String getCreatorId() {
        return creatorId;
    }

    /** Null when the player is not in the room. */
    public String getParticipantId(String playerId) {
        Participant participant = byPlayerId.get(playerId);
        return participant == null ? null : participant.getParticipantId();
    }

    public Participant getParticipant(String participantId) {
        for (Participant participant : byPlayerId.values()) {
            if (participant.getParticipantId().equals(participantId)) {
                return participant;
            }
        }
        return null;
    }

    public ArrayList<String> getParticipantIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (Participant participant : byPlayerId.values()) {
            ids.add(participant.getParticipantId());
        }
        return ids;
    }

    public ArrayList<Participant> getParticipants() {
        return new ArrayList<>(byPlayerId.values());
    }
}
