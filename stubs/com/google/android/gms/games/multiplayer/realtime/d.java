// Stand-in for a Play Games room configuration and its builder.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

public final class d {

    final h roomUpdateListener;
    final com.google.android.gms.games.multiplayer.realtime.a messageListener;
    final g roomStatusListener;
    final int variant;
    final Bundle autoMatchCriteria;

    private d(a builder) {
        roomUpdateListener = builder.roomUpdateListener;
        messageListener = builder.messageListener;
        roomStatusListener = builder.roomStatusListener;
        variant = builder.variant;
        autoMatchCriteria = builder.autoMatchCriteria;
    }

    /** Criteria for matching with random opponents. */
    public static Bundle a(int minOpponents, int maxOpponents, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt("min_automatch_players", minOpponents);
        criteria.putInt("max_automatch_players", maxOpponents);
        criteria.putLong("exclusive_bit_mask", exclusiveBitMask);
        return criteria;
    }

    public static a a(h roomUpdateListener) {
        return new a(roomUpdateListener);
    }

    public static final class a {

        private final h roomUpdateListener;
        private com.google.android.gms.games.multiplayer.realtime.a messageListener;
        private g roomStatusListener;
        private int variant;
        private Bundle autoMatchCriteria;

        a(h roomUpdateListener) {
            this.roomUpdateListener = roomUpdateListener;
        }

        public a a(com.google.android.gms.games.multiplayer.realtime.a listener) {
            messageListener = listener;
            return this;
        }

        public a a(int variant) {
            this.variant = variant;
            return this;
        }

        public a a(g listener) {
            roomStatusListener = listener;
            return this;
        }

        public a a(Bundle criteria) {
            autoMatchCriteria = criteria;
            return this;
        }

        public d a() {
            return new d(this);
        }
    }
}
