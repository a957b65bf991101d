// Stand-in for Play Games' room status listener (peers and connection of a room).
package com.google.android.gms.games.multiplayer.realtime;

import java.util.List;

public interface g {

    void a(Room room);

    void b(Room room);

    void c(Room room);

    void d(Room room);

    void a(Room room, List<String> participantIds);

    void b(Room room, List<String> participantIds);

    void c(Room room, List<String> participantIds);

    void d(Room room, List<String> participantIds);

    void e(Room room, List<String> participantIds);

    void f(Room room, List<String> participantIds);

    void b(String participantId);

    void c(String participantId);
}
