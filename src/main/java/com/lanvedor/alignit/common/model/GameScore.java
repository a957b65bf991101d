/*
 * Mutable holder for one game's result, filled field by field from a database row by
 * ScoreStore.loadScores and read back by saveScore; it does no validation, so any int can be
 * stored as the result.
 */
package com.lanvedor.alignit.common.model;

public class GameScore {
    /**
     * Set only when loaded from the database; saveScore does not write it.
     */
    private int gameId;
    private int gameResult;
    private String opponentMacAddress;
    private String opponentName;
    private String gameResultString;

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setOpponentMacAddress(String address) {
        this.opponentMacAddress = address;
    }

    public String getOpponentMacAddress() {
        return this.opponentMacAddress;
    }

    public void setOpponentName(String name) {
        this.opponentName = name;
    }

    public void setGameResult(int result) {
        this.gameResult = result;
    }

    public String getOpponentName() {
        return this.opponentName;
    }

    public void setGameResultString(String result) {
        this.gameResultString = result;
    }

    public int getGameResult() {
        return this.gameResult;
    }

    public String getGameResultString() {
        return this.gameResultString;
    }
}
