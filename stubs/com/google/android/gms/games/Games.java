// Stand-in for Play Games' entry point: leaderboards, invitations, real-time rooms and players.
package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;

public final class Games {

    public static final Api API = new Api();
    public static final Scope SCOPE_GAMES = new Scope();
    public static final Leaderboards Leaderboards = new Leaderboards();
    public static final Invitations Invitations = new Invitations();
    public static final com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer RealTimeMultiplayer =
            new com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer();
    public static final Players Players = new Players();

    public static class Invitations {

        /** Registers for invitations; none arrive here. */
        public void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
        }
    }

    public static class Players {

        /** The current player's id. */
        public String getCurrentPlayerId(GoogleApiClient client) {
            // The id comes straight from the client stub's playerId field; nothing checks that the
            // client is connected or signed in.
            return client.playerId;
        }
    }
}
