// Stand-in for Google Play services: real-time rooms kept in memory for the whole process, so
// clients made for different accounts meet in one room. Each client acts for its account (player
// id = account id, participant id = "p_" + player id); callbacks and messages come on the main looper.
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.OnRealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateCallback;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateCallback;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Rooms, invitations and auto-matching live only in this process's memory, so players meet only
 * when their clients run in the same app process, whereas Google Play Games matches players on
 * different devices through its servers.
 */
public class RealTimeMultiplayerClient {
    public static final String ACTION_SELECT_OPPONENTS = "com.google.android.gms.games.stand_in.SELECT_OPPONENTS";
    public static final String ACTION_WAITING_ROOM = "com.google.android.gms.games.stand_in.WAITING_ROOM";
    /** Extras of the select-opponents intent (and EXTRA_MIN_PLAYERS, EXTRA_ROOM_ID of the waiting room's). */
    public static final String EXTRA_MIN_PLAYERS = "min_players";
    public static final String EXTRA_MAX_PLAYERS = "max_players";
    public static final String EXTRA_ALLOW_AUTOMATCH = "allow_automatch";
    public static final String EXTRA_ROOM_ID = "room_id";

    public interface ReliableMessageSentCallback {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }

    // The process-wide registry, guarded by rooms.
    private static final Map<String, Room> rooms = new HashMap<>();
    // "<roomId>/<participantId>" -> the config that participant entered with.
    private static final Map<String, RoomConfig> configs = new HashMap<>();
    // Invitation id -> {room id, invited player id}, while not yet accepted.
    private static final Map<String, String[]> invitations = new LinkedHashMap<>();
    // Room id -> {auto-match places left, exclusive bit mask}, for rooms created with criteria.
    private static final Map<String, long[]> autoMatch = new LinkedHashMap<>();
    private static int lastId;

    private final GoogleSignInAccount account;

    RealTimeMultiplayerClient(GoogleSignInAccount account) {
        this.account = account;
    }

    static ArrayList<Invitation> pendingInvitations(String playerId) {
        ArrayList<Invitation> pending = new ArrayList<>();
        synchronized (rooms) {
            for (Map.Entry<String, String[]> invitation : invitations.entrySet()) {
                if (invitation.getValue()[1].equals(playerId)) {
                    pending.add(new Invitation(invitation.getKey()));
                }
            }
        }
        return pending;
    }

    /**
     * Gives a plain intent with this stub's own action, which starts only an activity declaring
     * that action, whereas the real client returns an intent for Google Play Games' own opponent
     * picker.
     */
    public Task<Intent> getSelectOpponentsIntent(int minPlayers, int maxPlayers, boolean allowAutomatch) {
        if (account == null) {
            return Games.signInRequired();
        }
        return Task.forResult(new Intent(ACTION_SELECT_OPPONENTS).putExtra(EXTRA_MIN_PLAYERS, minPlayers)
                .putExtra(EXTRA_MAX_PLAYERS, maxPlayers).putExtra(EXTRA_ALLOW_AUTOMATCH, allowAutomatch));
    }

    /**
     * Likewise a plain intent, not Google Play Games' waiting-room screen.
     */
    public Task<Intent> getWaitingRoomIntent(Room room, int minParticipantsToStart) {
        if (account == null) {
            return Games.signInRequired();
        }
        return Task.forResult(new Intent(ACTION_WAITING_ROOM).putExtra(EXTRA_ROOM_ID, room.getRoomId())
                .putExtra(EXTRA_MIN_PLAYERS, minParticipantsToStart));
    }

    /**
     * Makes a room with this player and an invitation for each player to invite. With auto-match
     * criteria, the player is put in another player's open auto-match room when there is one.
     */
    public Task<Void> create(RoomConfig config) {
        if (account == null) {
            return Games.signInRequired();
        }
        synchronized (rooms) {
            Bundle criteria = config.getAutoMatchCriteria();
            Room room = criteria == null ? null : openAutoMatchRoom(RoomConfig.getExclusiveBitMask(criteria));
            if (room == null) {
                room = new Room("room_" + (++lastId), participantId());
                rooms.put(room.getRoomId(), room);
                if (criteria != null) {
                    // Only the maximum is kept and the minimum in the criteria is never read, so
                    // the room takes auto-matched players until the maximum is used up, unlike
                    // Google Play Games, which also honours the minimum number of auto-match
                    // opponents.
                    autoMatch.put(room.getRoomId(), new long[] {
                            criteria.getInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS),
                            RoomConfig.getExclusiveBitMask(criteria)});
                }
            }
            for (String playerId : config.getInvitedPlayerIds()) {
                // Invitations are found only through this process's pending list, whereas the real
                // service delivers them to the invited player's devices through its servers.
                invitations.put("inv_" + (++lastId), new String[] {room.getRoomId(), playerId});
            }
            enter(room, config, true);
        }
        return Task.forResult(null);
    }

    /** Takes this player into the room of the invitation to accept, which must be for this player. */
    public Task<Void> join(RoomConfig config) {
        if (account == null) {
            return Games.signInRequired();
        }
        synchronized (rooms) {
            String[] invitation = invitations.get(config.getInvitationId());
            Room room = invitation == null ? null : rooms.get(invitation[0]);
            if (room == null || !invitation[1].equals(account.getId())) {
                int status = GamesCallbackStatusCodes.REAL_TIME_CONNECTION_FAILED;
                post(() -> config.getRoomUpdateCallback().onJoinedRoom(status, null));
                return Task.forException(new ApiException(status));
            }
            invitations.remove(config.getInvitationId());
            enter(room, config, false);
        }
        return Task.forResult(null);
    }

    public Task<Void> leave(RoomConfig config, String roomId) {
        if (account == null) {
            return Games.signInRequired();
        }
        synchronized (rooms) {
            Room room = rooms.get(roomId);
            Participant me = room == null ? null : room.getParticipant(participantId());
            if (me == null || !me.isConnectedToRoom()) {
                return Task.forException(new ApiException(GamesCallbackStatusCodes.REAL_TIME_ROOM_NOT_JOINED));
            }
        }
        // The player goes after the messages it sent before leaving have been delivered.
        post(() -> leaveNow(config, roomId));
        return Task.forResult(null);
    }

    private void leaveNow(RoomConfig config, String roomId) {
        RoomConfig own;
        synchronized (rooms) {
            Room room = rooms.get(roomId);
            Participant me = room.getParticipant(participantId());
            if (!me.isConnectedToRoom()) {
                return;
            }
            me.setConnectedToRoom(false);
            RoomConfig entered = configs.remove(roomId + "/" + me.getParticipantId());
            own = config != null ? config : entered;
            List<String> gone = Collections.singletonList(me.getParticipantId());
            List<String> others = connectedIds(room, null);
            for (String other : others) {
                RoomStatusUpdateCallback callback = configs.get(roomId + "/" + other).getRoomStatusUpdateCallback();
                if (callback != null) {
                    post(() -> {
                        callback.onPeerLeft(room, gone);
                        callback.onPeersDisconnected(room, gone);
                    });
                }
            }
            if (others.isEmpty()) {
                rooms.remove(roomId);
                autoMatch.remove(roomId);
                invitations.values().removeIf(invitation -> invitation[0].equals(roomId));
            }
        }
        post(() -> own.getRoomUpdateCallback().onLeftRoom(GamesCallbackStatusCodes.OK, roomId));
    }

    /**
     * Delivers the bytes to the recipient's message listener when both are connected to the room.
     * The task gives the message's token; the callback gets the token and whether it was delivered.
     */
    public Task<Integer> sendReliableMessage(byte[] messageData, String roomId, String recipientParticipantId,
                                             ReliableMessageSentCallback callback) {
        if (account == null) {
            return Games.signInRequired();
        }
        int token;
        int status;
        synchronized (rooms) {
            token = ++lastId;
            Room room = rooms.get(roomId);
            Participant from = room == null ? null : room.getParticipant(participantId());
            Participant to = room == null ? null : room.getParticipant(recipientParticipantId);
            if (from == null || !from.isConnectedToRoom()) {
                status = GamesCallbackStatusCodes.REAL_TIME_ROOM_NOT_JOINED;
            } else if (to == null || !to.isConnectedToRoom()) {
                status = GamesCallbackStatusCodes.REAL_TIME_MESSAGE_SEND_FAILED;
            } else {
                status = GamesCallbackStatusCodes.OK;
                OnRealTimeMessageReceivedListener listener =
                        configs.get(roomId + "/" + recipientParticipantId).getOnMessageReceivedListener();
                RealTimeMessage message = new RealTimeMessage(from.getParticipantId(), messageData.clone());
                if (listener != null) {
                    post(() -> listener.onRealTimeMessageReceived(message));
                }
            }
        }
        if (callback != null) {
            post(() -> callback.onRealTimeMessageSent(status, token, recipientParticipantId));
        }
        return Task.forResult(token);
    }

    // Puts this player in the room and tells everyone: onRoomCreated / onJoinedRoom to this player,
    // onPeersConnected both ways, then onConnectedToRoom and onRoomConnected to those for whom the
    // room is now live (everyone when this player is the second one connected).
    private void enter(Room room, RoomConfig config, boolean created) {
        String me = participantId();
        List<String> others = connectedIds(room, me);
        Participant participant = room.getParticipant(me);
        if (participant == null) {
            String name = account.getDisplayName() != null ? account.getDisplayName() : account.getId();
            room.addParticipant(account.getId(), new Participant(me, name));
        } else {
            participant.setConnectedToRoom(true);
        }
        configs.put(room.getRoomId() + "/" + me, config);

        RoomUpdateCallback own = config.getRoomUpdateCallback();
        int ok = GamesCallbackStatusCodes.OK;
        post(() -> {
            if (created) {
                own.onRoomCreated(ok, room);
            } else {
                own.onJoinedRoom(ok, room);
            }
        });
        if (others.isEmpty()) {
            return;
        }
        // Google Play Games also reports onRoomConnecting, onRoomAutoMatching and onP2PConnected
        // to the room status callback, but this stub never calls them.
        List<String> newcomer = Collections.singletonList(me);
        for (String other : others) {
            RoomStatusUpdateCallback callback = configs.get(room.getRoomId() + "/" + other).getRoomStatusUpdateCallback();
            if (callback != null) {
                post(() -> callback.onPeersConnected(room, newcomer));
            }
        }
        if (config.getRoomStatusUpdateCallback() != null) {
            post(() -> config.getRoomStatusUpdateCallback().onPeersConnected(room, others));
        }
        for (String live : others.size() == 1 ? connectedIds(room, null) : newcomer) {
            RoomConfig liveConfig = configs.get(room.getRoomId() + "/" + live);
            post(() -> {
                if (liveConfig.getRoomStatusUpdateCallback() != null) {
                    liveConfig.getRoomStatusUpdateCallback().onConnectedToRoom(room);
                }
                liveConfig.getRoomUpdateCallback().onRoomConnected(ok, room);
            });
        }
    }

    // Another player's auto-match room with a place left and no exclusive bit in common; takes the place.
    private Room openAutoMatchRoom(long exclusiveBitMask) {
        for (Map.Entry<String, long[]> open : autoMatch.entrySet()) {
            Room room = rooms.get(open.getKey());
            long[] places = open.getValue();
            if (places[0] > 0 && (places[1] & exclusiveBitMask) == 0 && room.getParticipant(participantId()) == null) {
                places[0]--;
                return room;
            }
        }
        return null;
    }

    private static List<String> connectedIds(Room room, String except) {
        List<String> ids = new ArrayList<>();
        for (Participant participant : room.getParticipants()) {
            if (participant.isConnectedToRoom() && !participant.getParticipantId().equals(except)) {
                ids.add(participant.getParticipantId());
            }
        }
        return ids;
    }

    private String participantId() {
        return "p_" + account.getId();
    }

    private static void post(Runnable call) {
        new Handler(Looper.getMainLooper()).post(call);
    }
}
