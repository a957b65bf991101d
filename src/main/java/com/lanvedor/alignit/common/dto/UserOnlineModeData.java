/*
 * Holds a signed-in player's online profile and running tallies. The constructor sets every field
 * once, and later game results are fed in through consume. Only the two name fields have setters,
 * so score and the counts change only through consume.
 */
package com.lanvedor.alignit.common.dto;

public class UserOnlineModeData {
    private String googleTokenId;
    private String userName;
    private String fullName;
    private String emailId;
    private long score;
    private int winCount;
    private int loseCount;

    public UserOnlineModeData(String googleTokenId, String userName, String fullName, String emailId, long score, int winCount, int loseCount){
        this.googleTokenId = googleTokenId;
        this.userName = userName;
        this.fullName = fullName;
        this.emailId = emailId;
        this.score = score;
        this.winCount = winCount;
        this.loseCount = loseCount;
    }

    /**
     * A win bumps winCount and adds the result's score, while a loss bumps loseCount and leaves
     * score alone. For example, a score of 100 plus a won result worth 20 gives 120. The token
     * carried by upSyncData is not compared with this object's token.
     */
    public void consume(UserOnlineModeUpSyncData upSyncData){
        if(upSyncData.isWin()) {
            winCount++;
            score += upSyncData.getScore();
        } else {
            loseCount++;
        }
    }


    public String getEmailId() {
        return emailId;
    }

    public String getFullName() {
        return fullName;
    }

    public String getGoogleTokenId() {
        return googleTokenId;
    }

    public int getLoseCount() {
        return loseCount;
    }

    public long getScore() {
        return score;
    }

    public String getUserName() {
        return userName;
    }

    public int getWinCount() {
        return winCount;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
