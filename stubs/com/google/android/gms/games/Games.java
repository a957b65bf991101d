// Stand-in for Play Games' entry point: leaderboards, invitations, real-time rooms and players.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.e;

public final class Games {

    public static final Api c_3 = new Api();
    public static final Scope b = new Scope();
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Invitations k = new Invitations();
    public static final com.google.android.gms.games.multiplayer.realtime.b m =
            new com.google.android.gms.games.multiplayer.realtime.b();
    public static final Players o = new Players();

    public static class Invitations {

        /** Registers for invitations; none arrive here. */
        public void a(GoogleApiClient client, e listener) {
        }
    }

    public static class Players {

        /** The current player's id. */
        public String a(GoogleApiClient client) {
            return client.playerId;
        }
    }
}
