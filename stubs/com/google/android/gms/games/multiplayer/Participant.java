// Stand-in for a Play Games room participant.
package com.google.android.gms.games.multiplayer;

public class Participant {

    /**
     * This is a public field, whereas Play Games' Participant exposes the player only through
     * getPlayer().
     */
    public final String playerId;
    private final String participantId;
    private final String displayName;
    private final int status;

    public Participant(String participantId, String playerId, String displayName, int status) {
        this.participantId = participantId;
        this.playerId = playerId;
        this.displayName = displayName;
        this.status = status;
    }

    public String getParticipantId() {
        return participantId;
    }

    /** Status; 2 is joined. */
    public int getStatus() {
        return status;
    }

    public String getDisplayName() {
        return displayName;
    }
}
