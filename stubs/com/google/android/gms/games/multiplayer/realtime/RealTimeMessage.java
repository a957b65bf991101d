// Stand-in for a Play Games real-time message: the bytes sent.
package com.google.android.gms.games.multiplayer.realtime;

public class RealTimeMessage {

    private final byte[] data;

    public RealTimeMessage(byte[] data) {
        this.data = data;
    }

    public byte[] getMessageData() {
        return data;
    }
}
