/*
 * Reads and writes Bluetooth game results in the bluetooth_score table through the shared
 * ScoreDatabaseHelper, converting rows to and from GameScore. loadScores also recomputes the
 * static wins and losses tallies as a side effect, so those fields reflect only the last load and
 * must be read after it. Both methods log any exception through ErrorReporter instead of throwing
 * it.
 */
package com.lanvedor.alignit.common.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanvedor.alignit.common.ErrorReporter;
import com.lanvedor.alignit.common.ScoreDatabaseHelper;
import com.lanvedor.alignit.common.dto.BluetoothGameScore;
import com.lanvedor.alignit.common.model.GameScore;

import java.util.List;

public class ScoreStore {
    /**
     * Shared tallies, reset and recounted on every loadScores call; saveScore does not change
     * them.
     */
    public static int wins = 0;
    public static int losses = 0;

    //load scores from internal DB
    public static List<GameScore> loadScores(List<GameScore> scores) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = ScoreDatabaseHelper.getInstance().getReadableDatabase();
            cursor = db.rawQuery("select * from bluetooth_score", null);

            wins = 0;
            losses = 0;
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    GameScore gameScore = new GameScore();
                    gameScore.setGameId(cursor.getInt(cursor.getColumnIndex("game_id")));
                    gameScore.setOpponentMacAddress(cursor.getString(cursor.getColumnIndex("opponent_mac_address")));
                    gameScore.setOpponentName(cursor.getString(cursor.getColumnIndex("opponent_name")));
                    gameScore.setGameResult(cursor.getInt(cursor.getColumnIndex("game_result")));
                    gameScore.setGameResultString(cursor.getString(cursor.getColumnIndex("game_result_string")));

                    scores.add(gameScore);
                    // Results other than USER_WON and OPPONENT_WON count toward neither tally;
                    // rows won, lost, won plus one other result give wins 2 and losses 1.
                    if (gameScore.getGameResult() == BluetoothGameScore.USER_WON) {
                        wins++;
                    } else if (gameScore.getGameResult() == BluetoothGameScore.OPPONENT_WON) {
                        losses++;
                    }
                    cursor.moveToNext();
                }
            }

        } catch (Exception e) {
            ErrorReporter.logError(ScoreStore.class.getSimpleName(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return scores;
    }

    //save score data in DB
    public static void saveScore(GameScore score) {

        try {
            // game_id is not written, so any id set on the GameScore is ignored here.
            ContentValues scoreData = new ContentValues();
            scoreData.put("opponent_mac_address", score.getOpponentMacAddress());
            scoreData.put("opponent_name", score.getOpponentName());
            scoreData.put("game_result", score.getGameResult());
            scoreData.put("game_result_string", score.getGameResultString());

            SQLiteDatabase database = ScoreDatabaseHelper.getInstance().getWritableDatabase();
            database.insert("bluetooth_score",
                    "save",
                    scoreData);

        } catch (Exception e) {
            ErrorReporter.logError(ScoreStore.class.getSimpleName(), e);
        }
    }
}
