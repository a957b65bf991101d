// Stand-in for Google+ sign-in: the signed-in person is the client's local player.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

public final class c {

    public static final Api c_3 = new Api();
    public static final Scope d = new Scope();
    public static final People f = new People();
    public static final Account g = new Account();

    public static class People {

        /** The current person; null until the client is connected. */
        public com.google.android.gms.plus.a.a.a a(GoogleApiClient client) {
            if (!client.i()) {
                return null;
            }
            return new com.google.android.gms.plus.a.a.a(client.playerId,
                    "Player " + client.playerId.substring(0, 4), "");
        }
    }

    public static class Account {

        /** The account name of the current person. */
        public String a(GoogleApiClient client) {
            return client.playerId + "@localhost";
        }
    }
}
