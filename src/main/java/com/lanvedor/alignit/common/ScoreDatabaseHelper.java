/*
 * Keeps one process-wide SQLite helper, built lazily from the application context, for a database
 * holding a single bluetooth_score table. getInstance uses double-checked locking on the class
 * with a volatile field, so threads that skip the lock still see a fully built helper. SQLite runs
 * onCreate only when it first opens a database file that does not exist yet, which is when the
 * table is made.
 */
package com.lanvedor.alignit.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvedor.alignit.AlignItApplication;

public class ScoreDatabaseHelper extends SQLiteOpenHelper {

    private static volatile ScoreDatabaseHelper instance = null;
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "alignitdb";

    /**
     * Calls getInstance first, so asking this also creates the helper; since a constructor cannot
     * yield null, it returns true whenever that call returns without throwing.
     */
    public static boolean isInitialized() {
        getInstance();
        return instance != null;
    }

    public static ScoreDatabaseHelper getInstance() {
        if (instance == null) {
            synchronized (ScoreDatabaseHelper.class) {
                // The second check inside the lock stops two threads that both saw null outside it
                // from each building a helper.
                if (instance == null) {
                    instance = new ScoreDatabaseHelper(AlignItApplication.applicationContext);
                }
            }
        }
        return instance;
    }

    private ScoreDatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        return super.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // SQLite assigns game_id on insert; game_result may be left null, while the three text
        // columns must be given.
        String createBluetoothScore = "CREATE TABLE bluetooth_score(" +
                "game_id INTEGER PRIMARY KEY AUTOINCREMENT UNIQUE, " +
                "opponent_mac_address VARCHAR NOT NULL, " +
                "opponent_name VARCHAR NOT NULL, " +
                "game_result INTEGER , " +
                "game_result_string  VARCHAR NOT NULL " +
                ");";
        db.execSQL(createBluetoothScore);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
