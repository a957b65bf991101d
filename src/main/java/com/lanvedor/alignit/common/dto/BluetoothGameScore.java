/*
 * Holds the record of one Bluetooth game: an id, the opponent's MAC address and name, and the
 * outcome as both a numeric code and a display string. Every member is a plain getter or setter,
 * and no method checks that the code and the string agree.
 */
package com.lanvedor.alignit.common.dto;

public class BluetoothGameScore {
    /**
     * Outcome codes for result: 1 means the user won, 2 the opponent won, 3 a tie. setResult
     * accepts any int, so callers must keep to these values.
     */
    public static final int USER_WON = 1;
    public static final int OPPONENT_WON = 2;
    public static final int GAME_TIED = 3;
    private int gameId;
    private String opponentMacAddress;
    private String opponentName;
    private int result;
    private String resultString;

    public int getGameId() {
        return gameId;
    }

    public String getOpponentMacAddress() {
        return opponentMacAddress;
    }

    public String getOpponentName() {
        return opponentName;
    }

    public int getResult() {
        return result;
    }

    public String getResultString() {
        return resultString;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setOpponentMacAddress(String opponentMacAddress) {
        this.opponentMacAddress = opponentMacAddress;
    }

    public void setOpponentName(String opponentName) {
        this.opponentName = opponentName;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setResultString(String resultString) {
        this.resultString = resultString;
    }
}
