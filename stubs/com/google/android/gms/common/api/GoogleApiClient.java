// Stand-in for Google sign-in's client: connecting always succeeds, as a local player of its own.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class GoogleApiClient {

    /** Id of the local player signed in through this client. */
    public final String playerId = UUID.randomUUID().toString();

    private final List<ConnectionCallbacks> connectionCallbacks;
    private boolean connected;
    private int connectRequests;

    GoogleApiClient(List<ConnectionCallbacks> connectionCallbacks) {
        this.connectionCallbacks = connectionCallbacks;
    }

    /** Connects; the callbacks' onConnected(Bundle) runs on the main thread. */
    public void connect() {
        if (connected) {
            return;
        }
        final int request = ++connectRequests;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (connected || request != connectRequests) {
                    return;
                }
                connected = true;
                for (ConnectionCallbacks callback : connectionCallbacks) {
                    callback.onConnected((Bundle) null);
                }
            }
        });
    }

    public boolean isConnected() {
        return connected;
    }

    /** Disconnects; a connection still on its way is dropped. */
    public void disconnect() {
        connected = false;
        connectRequests++;
    }

    public interface ConnectionCallbacks {

        void onConnected(Bundle connectionHint);

        /**
         * This stub never calls onConnectionSuspended.
         */
        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {

        void onConnectionFailed(ConnectionResult result);
    }

    public static class Builder {

        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<>();

        /**
         * The context is ignored here, and addApi and addScope keep nothing; the real builder
         * records them for the connection.
         */
        public Builder(Context context) {
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
            connectionCallbacks.add(callback);
            return this;
        }

        /** Connecting never fails here, so the failure listener is never called. */
        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addScope(Scope scope) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(new ArrayList<>(connectionCallbacks));
        }
    }
}
