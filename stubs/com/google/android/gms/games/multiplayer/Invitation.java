// Stand-in for a Play Games invitation: its id and who sent it.
package com.google.android.gms.games.multiplayer;

public class Invitation {

    private final String invitationId;
    private final Participant inviter;

    public Invitation(String invitationId, Participant inviter) {
        this.invitationId = invitationId;
        this.inviter = inviter;
    }

    public String getInvitationId() {
        return invitationId;
    }

    public Participant getInviter() {
        return inviter;
    }
}
