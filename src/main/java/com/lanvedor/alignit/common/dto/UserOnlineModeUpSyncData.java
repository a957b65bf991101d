/*
 * Immutable result of one online game, carrying the player's token, the points earned and whether
 * it was a win. UserOnlineModeData.consume adds the points only when isWin is true.
 */
package com.lanvedor.alignit.common.dto;

public class UserOnlineModeUpSyncData {
    private String googleTokenId;
    private long score;
    private boolean isWin;

    public UserOnlineModeUpSyncData(String googleTokenId, long score, boolean isWin){
        this.googleTokenId = googleTokenId;
        this.score = score;
        this.isWin = isWin;
    }

    public String getGoogleTokenId() {
        return googleTokenId;
    }

    public long getScore() {
        return score;
    }
    public boolean isWin() {
        return isWin;
    }
}
