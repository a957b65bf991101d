// Stand-in for Google+ sign-in: the signed-in person is the client's local player.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {

    public static final Api API = new Api();
    public static final Scope SCOPE_PLUS_LOGIN = new Scope();
    public static final People PeopleApi = new People();
    public static final Account AccountApi = new Account();

    public static class People {

        /** The current person; null until the client is connected. */
        public Person getCurrentPerson(GoogleApiClient client) {
            if (!client.isConnected()) {
                return null;
            }
            return new Person(client.playerId,
                    "Player " + client.playerId.substring(0, 4), "");
        }
    }

    public static class Account {

        /** The account name of the current person. */
        public String getAccountName(GoogleApiClient client) {
            // The name is built from the player id instead of being the signed-in account's email,
            // and nothing checks the connection.
            return client.playerId + "@localhost";
        }
    }
}
