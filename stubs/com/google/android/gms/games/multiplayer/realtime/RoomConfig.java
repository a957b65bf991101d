// Stand-in for a Play Games room configuration and its builder.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;

public final class RoomConfig {

    final RoomUpdateListener roomUpdateListener;
    final RealTimeMessageReceivedListener messageListener;
    final RoomStatusUpdateListener roomStatusListener;
    final int variant;
    final Bundle autoMatchCriteria;

    private RoomConfig(Builder builder) {
        roomUpdateListener = builder.roomUpdateListener;
        messageListener = builder.messageListener;
        roomStatusListener = builder.roomStatusListener;
        variant = builder.variant;
        autoMatchCriteria = builder.autoMatchCriteria;
    }

    /** Criteria for matching with random opponents. */
    public static Bundle createAutoMatchCriteria(int minOpponents, int maxOpponents, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt("min_automatch_players", minOpponents);
        criteria.putInt("max_automatch_players", maxOpponents);
        criteria.putLong("exclusive_bit_mask", exclusiveBitMask);
        return criteria;
    }

    public static Builder builder(RoomUpdateListener roomUpdateListener) {
        return new Builder(roomUpdateListener);
    }

    public static final class Builder {

        private final RoomUpdateListener roomUpdateListener;
        private RealTimeMessageReceivedListener messageListener;
        private RoomStatusUpdateListener roomStatusListener;
        private int variant;
        private Bundle autoMatchCriteria;

        Builder(RoomUpdateListener roomUpdateListener) {
            this.roomUpdateListener = roomUpdateListener;
        }

        public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
            messageListener = listener;
            return this;
        }

        /**
         * Any int is stored as given, and the variant stays 0 if this is never called; Play Games
         * instead rejects a variant that is neither positive nor its any-variant constant.
         */
        public Builder setVariant(int variant) {
            this.variant = variant;
            return this;
        }

        public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
            roomStatusListener = listener;
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle criteria) {
            autoMatchCriteria = criteria;
            return this;
        }

        public RoomConfig build() {
            return new RoomConfig(this);
        }
    }
}
