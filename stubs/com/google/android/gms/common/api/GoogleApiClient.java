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

    private final List<b> connectionCallbacks;
    private boolean connected;
    private int connectRequests;

    GoogleApiClient(List<b> connectionCallbacks) {
        this.connectionCallbacks = connectionCallbacks;
    }

    /** Connects; the callbacks' a(Bundle) runs on the main thread. */
    public void e() {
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
                for (b callback : connectionCallbacks) {
                    callback.a((Bundle) null);
                }
            }
        });
    }

    public boolean i() {
        return connected;
    }

    /** Disconnects; a connection still on its way is dropped. */
    public void g() {
        connected = false;
        connectRequests++;
    }

    public interface b {

        void a(Bundle connectionHint);

        void a(int cause);
    }

    public interface c_2 {

        void a(ConnectionResult result);
    }

    public static class a {

        private final List<b> connectionCallbacks = new ArrayList<>();

        public a(Context context) {
        }

        public a a(b callback) {
            connectionCallbacks.add(callback);
            return this;
        }

        /** Connecting never fails here, so the failure listener is never called. */
        public a a(c_2 listener) {
            return this;
        }

        public a a(Api api) {
            return this;
        }

        public a a(Scope scope) {
            return this;
        }

        public GoogleApiClient b() {
            return new GoogleApiClient(new ArrayList<>(connectionCallbacks));
        }
    }
}
