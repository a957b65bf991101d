// Stand-in for Play Games' room update listener (room created, joined, connected, left).
package com.google.android.gms.games.multiplayer.realtime;

public interface h {

    void a(int statusCode, Room room);

    void b(int statusCode, Room room);

    void c(int statusCode, Room room);

    void a(int statusCode, String roomId);
}
