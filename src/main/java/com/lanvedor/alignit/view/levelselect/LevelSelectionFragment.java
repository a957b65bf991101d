/*
 * Builds the level-selection grid for one game mode from per-level records saved in shared
 * preferences. onCreateView shows a dots progress bar, hides the grid and starts loadLevels on a
 * background thread. loadLevels turns each entry of AlignTables.levelLimits into a StageInfo with
 * its unlock flag, win/loss record and stars, then posts showLevels to the main looper. showLevels
 * swaps the progress bar for the grid and binds an adapter whose click listener starts
 * SinglePlayerActivity for the chosen level and logs an analytics event.
 */
package com.lanvedor.alignit.view.levelselect;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.lanvedor.alignit.R;
import com.lanvedor.alignit.common.AlignTables;
import com.lanvedor.alignit.common.AnalyticsHelper;
import com.lanvedor.alignit.common.DotsProgressBar;
import com.lanvedor.alignit.common.ErrorReporter;
import com.lanvedor.alignit.game.StageInfo;
import com.lanvedor.alignit.view.LevelClickListener;
import com.lanvedor.alignit.view.activities.SinglePlayerActivity;
import com.lanvedor.alignit.view.adapter.LevelListAdapter;

import java.util.ArrayList;
import java.util.Random;

public class LevelSelectionFragment extends Fragment {
  SharedPreferences preferences;
  public boolean loadStarted = false;
  DotsProgressBar progressBar;
  ArrayList<StageInfo> levels;
  GridView levelGrid;
  /**
   * gameMode is 1-based (tab POSITION plus one); morrisMode picks which saved-key family and
   * analytics label are used.
   */
  int gameMode, levelIndex, morrisMode;

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.level_selection_fragment, container, false);
    levelGrid = (GridView) view.findViewById(R.id.gv_levelSelection);
    progressBar = (DotsProgressBar) view.findViewById(R.id.wait_progress);

    preferences = getActivity().getSharedPreferences("levle_score_data", Context.MODE_PRIVATE);

    // Tab position 0 maps to game mode 1, so the mode numbers used in keys and extras start at 1.
    gameMode = getArguments().getInt("POSITION") + 1;
    morrisMode = preferences.getInt("game_morris_mode", 1);
    // The grid stays hidden until showLevels runs; if loading throws, the progress bar remains
    // visible.
    progressBar.setVisibility(View.VISIBLE);
    levelGrid.setVisibility(View.INVISIBLE);
    progressBar.setDotsCount(5);
    new Thread(new Runnable() {
      @Override public void run() {
        loadLevels();
      }
    }).start();
    // The flag is set right after the thread starts, so a later ensureLoaded call does not start a
    // second load.
    loadStarted = true;
    return view;
  }

  /**
   * Starts a background load only if none has begun yet; it reads gameMode and morrisMode as they
   * stand when it is called.
   */
  public void ensureLoaded() {
    if (!loadStarted) {
      new Thread(new Runnable() {
        @Override public void run() {
          loadLevels();
        }
      }).start();
      loadStarted = true;
    }
  }

  public void loadLevels() {
    try {
      levels = new ArrayList<>();
      String keyPrefix = "";
      // Only morrisMode 1 gets a prefix, so with mode 1, game 2, level 3 the win key is
      // "game_morris_mode_1_game_id_2_level_3_win_count"; other modes use the bare "game_id_..."
      // keys.
      if (morrisMode == 1) {
        keyPrefix = "game_morris_mode_" + morrisMode + "_";
      }

      // The loop counter is the levelIndex field, so it holds levelLimits.length once loading ends.
      for (levelIndex = 0; levelIndex < AlignTables.levelLimits.length; levelIndex++) {

        boolean isUnlocked = false;

        // The first level is always playable; any other level counts as locked until its saved
        // flag is true.
        if (levelIndex == 0)
          isUnlocked = true;
        else
          isUnlocked = preferences.getBoolean(
              keyPrefix + "game_id_" + gameMode + "_level_" + levelIndex + "_is_unlocked", false);

        // Missing counts default to 0, so a level never played shows the record "0/0"; 3 wins and
        // 2 losses give "3/5".
        int wins = preferences.getInt(keyPrefix + "game_id_" + gameMode + "_level_" + levelIndex
            + "_win_count", 0);

        int losses = preferences.getInt(keyPrefix + "game_id_" + gameMode + "_level_" + levelIndex
            + "_lose_count", 0);

        // wins out of total games played
        String rec = wins + "/" + (wins + losses);

        int stars = preferences.getInt(keyPrefix + "game_id_" + gameMode + "_level_" + levelIndex
            + "_ach", 0);

        StageInfo levelData = new StageInfo(
            levelIndex,
            1,
            0,
            isUnlocked, rec, stars);
        levels.add(levelData);
      }

      // Views may only be touched on the main thread, so the finished list is handed over through
      // a main-looper Handler.
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        @Override public void run() {
          showLevels();
        }
      });
    } catch (Exception e) {
      ErrorReporter.logError(LevelSelectionFragment.class.getSimpleName(), e);
    }
  }

  private void showLevels() {
    try {
      progressBar.setVisibility(View.GONE);
      levelGrid.setVisibility(View.VISIBLE);

      levelGrid.setAdapter(new LevelListAdapter(
          getActivity(), morrisMode, levels, new LevelClickListener() {
        @Override public void onLevelClick(long levelIndex) {

          // The adapter reports the position as a long; it is narrowed to int for the intent extra
          // and the analytics label.
          int levelId = (int) levelIndex;
          Intent level = new Intent(getActivity(), SinglePlayerActivity.class);
          level.putExtra("game_mode", gameMode);
          level.putExtra("first_turn", randomFirstTurn());
          level.putExtra("level_id", levelId);
          level.putExtra("GameMorrisMode", morrisMode);
          getActivity().startActivity(level);
          String gameModeName = AnalyticsHelper.getModeName(gameMode);
          // The event label says "nine_men" for morrisMode 1 and "twelve_men" for any other value.
          if (morrisMode == 1) {
            AnalyticsHelper.trackDetailedEvent(getActivity(), "SinglePlayLevelClick_" + gameModeName,
                "SinglePlayLevelClick_" + gameModeName,
                "SinglePlayLevelClick_" + "nine_men" + "_" + gameModeName + "_" + "id" + "_" + levelId);
          } else {
            AnalyticsHelper.trackDetailedEvent(getActivity(), "SinglePlayLevelClick_" + gameModeName,
                "SinglePlayLevelClick_" + gameModeName,
                "SinglePlayLevelClick_" + "twelve_men" + "_" + gameModeName + "_" + "id" + "_" + levelId);
          }
        }
      }));
    } catch (Exception e) {
      ErrorReporter.logError(LevelSelectionFragment.class.getSimpleName(), e);
    }
  }

  // 1 only rarely (1 in 20, or 1 in 40 for other modes), otherwise 0
  private int randomFirstTurn() {
    Random random = new Random();
    // num is 0 to 99; for modes 2 and 3, num % 20 == 0 holds for 0, 20, 40, 60, 80 (5 of 100);
    // otherwise num % 40 == 0 holds for 0, 40, 80 (3 of 100).
    int num = random.nextInt(100);
    int turn = 1;
    if (gameMode == 3) {
      if (num % 20 != 0) {
        turn = 0;
      }
    } else if (gameMode == 2) {
      if (num % 20 != 0) {
        turn = 0;
      }
    } else {
      if (num % 40 != 0) {
        turn = 0;
      }
    }
    return turn;
  }
}
