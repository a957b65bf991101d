// Stand-in for Play Games' real-time multiplayer, within this process: an auto-match room pairs the
// clients that create one, reliable messages reach the other participant, and leaving tells the others.
// Every listener is called on the main thread.
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RealTimeMultiplayer {

    /** Told whether a reliable message reached its recipient. */
    public interface ReliableMessageSentCallback {

        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientId);
    }

    private final Map<String, Room> rooms = new HashMap<>();
    /** The configuration (and so the listeners) of each participant still in its room. */
    private final Map<String, RoomConfig> members = new HashMap<>();
    /** The auto-match room that still has a free seat, or null. */
    private Room openRoom;
    private int lastId;

    /**
     * Creates an auto-match room: joins the open room of the same variant, or opens a new one. Each
     * joiner is told the room was created; once every seat is taken, each participant is told it is
     * connected to the room and then that the room is connected.
     */
    public void create(GoogleApiClient client, final RoomConfig config) {
        // Matching looks only at variant; min_automatch_players and exclusive_bit_mask are never
        // read, unlike Play Games' server matching, which uses both.
        if (openRoom == null || members.get(openRoom.getParticipants().get(0).getParticipantId()).variant != config.variant) {
            openRoom = new Room("room-" + ++lastId, new ArrayList<Participant>());
            rooms.put(openRoom.getRoomId(), openRoom);
        }
        final Room room = openRoom;
        String participantId = "participant-" + ++lastId;
        room.getParticipants().add(new Participant(participantId, client.playerId,
                com.google.android.gms.plus.Plus.PeopleApi.getCurrentPerson(client).getDisplayName(), 2));
        members.put(participantId, config);
        post(new Runnable() {
            @Override
            public void run() {
                config.roomUpdateListener.onRoomCreated(0, room);
            }
        });
        // With max 1, the second creator takes the last seat. Only onConnectedToRoom and
        // onRoomConnected are sent here, while Play Games also reports peers joining and
        // connecting through callbacks such as onPeerJoined and onPeersConnected.
        if (room.getParticipants().size() > config.autoMatchCriteria.getInt("max_automatch_players")) {
            openRoom = null;
            for (Participant participant : room.getParticipants()) {
                final RoomConfig member = members.get(participant.getParticipantId());
                post(new Runnable() {
                    @Override
                    public void run() {
                        member.roomStatusListener.onConnectedToRoom(room);
                        member.roomUpdateListener.onRoomConnected(0, room);
                    }
                });
            }
        }
    }

    /** Intent for the waiting room, a Play Games screen; its result comes back to the caller. */
    public Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipants) {
        return new Intent().putExtra("room_id", room.getRoomId());
    }

    /**
     * Sends a reliable message to a participant still in its room; returns its token, or -1 when
     * there is no such recipient. The recipient's listener gets it, then the callback status 0.
     */
    public int sendReliableMessage(GoogleApiClient client, final ReliableMessageSentCallback callback, byte[] data,
            String roomId, final String recipientId) {
        // roomId is ignored, and the recipient is found by participant id alone. The sent callback
        // always reports status 0.
        final RoomConfig recipient = members.get(recipientId);
        if (recipient == null) {
            return -1;
        }
        final int tokenId = ++lastId;
        final RealTimeMessage message = new RealTimeMessage(data.clone());
        post(new Runnable() {
            @Override
            public void run() {
                recipient.messageListener.onRealTimeMessageReceived(message);
                callback.onRealTimeMessageSent(0, tokenId, recipientId);
            }
        });
        return tokenId;
    }

    /** Leaves a room: the listener is told it left, and each participant still there that a peer left. */
    public void leave(GoogleApiClient client, final RoomUpdateListener listener, final String roomId) {
        final Room room = rooms.get(roomId);
        if (room == null) {
            return;
        }
        final String leaverId = room.getParticipantId(client.playerId);
        members.remove(leaverId);
        if (room == openRoom) {
            openRoom = null;
        }
        post(new Runnable() {
            @Override
            public void run() {
                listener.onLeftRoom(0, roomId);
            }
        });
        for (Participant participant : room.getParticipants()) {
            final RoomConfig member = members.get(participant.getParticipantId());
            if (member != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        member.roomStatusListener.onPeerLeft(room, Collections.singletonList(leaverId));
                    }
                });
            }
        }
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
