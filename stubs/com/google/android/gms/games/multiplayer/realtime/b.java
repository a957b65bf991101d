// Stand-in for Play Games' real-time multiplayer: no rooms can be had here, so nothing is created or sent.
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class b {

    /** Told whether a reliable message reached its recipient. */
    public interface a {

        void a(int statusCode, int tokenId, String recipientId);
    }

    /** Creates a room. */
    public void a(GoogleApiClient client, d config) {
    }

    /** Intent for the waiting room screen; no activity here shows it. */
    public Intent a(GoogleApiClient client, Room room, int minParticipants) {
        return new Intent().putExtra("room_id", room.b());
    }

    /** Sends a reliable message; returns -1, as nothing can be sent. */
    public int a(GoogleApiClient client, a callback, byte[] data, String roomId, String recipientId) {
        return -1;
    }

    /** Leaves a room. */
    public void a(GoogleApiClient client, h listener, String roomId) {
    }
}
