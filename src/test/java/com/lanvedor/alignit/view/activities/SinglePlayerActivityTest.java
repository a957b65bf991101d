/*
 * Plays single-player levels against the computer through real touch events. start() builds
 * SinglePlayerActivity with first_turn 0, tap() touches a point at its modernBoardDataA
 * coordinates, and until() waits for the computer, whose work reaches the main looper from other
 * threads. placeAMillAndTakeTheSeventhDisk() is the shared scenario: placements on 0-1-2 form a
 * mill, and with the score preset to 6 the capture ends the game 7-0 for the player. The tests
 * then vary the level or leave early, and check the result texts, the stored counts and the next
 * screen.
 */
package com.lanvedor.alignit.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.lanvedor.alignit.R;
import com.lanvedor.alignit.board.BoardPoint;
import com.lanvedor.alignit.board.MillRules;
import com.lanvedor.alignit.common.PreferenceHelper;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SinglePlayerActivityTest
{
   // The computer thinks and animates on worker threads that post back to the main looper.
   static void until(BooleanSupplier done) throws Exception
   {
      // Gives up after 20 seconds of wall time, failing with "timed out"; each round first runs
      // what has been posted, then sleeps 20 ms.
      long end = System.currentTimeMillis() + 20000;
      while(!done.getAsBoolean())
      {
         assertTrue("timed out", System.currentTimeMillis() < end);
         shadowOf(Looper.getMainLooper()).idle();
         Thread.sleep(20);
      }
   }

   // A finger down and up on a board point, in the board view's own coordinates.
   static void tap(SinglePlayerActivity game, String point)
   {
      // The touchable board is the first child of three_dices_view_layout.
      View board = ((ViewGroup) game.findViewById(R.id.three_dices_view_layout)).getChildAt(0);
      BoardPoint at = game.modernBoardDataA.get(point);
      long now = SystemClock.uptimeMillis();
      board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
      board.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at.x, at.y, 0));
   }

   // A hint covers the board until its X is tapped or its time has run.
   static void closeHint(SinglePlayerActivity game)
   {
      if(game.helpOverlay.getVisibility() == View.VISIBLE)
         game.findViewById(R.id.button_close).performClick();
   }

   // The computer has placed its disk (hand counter down to "left") and handed the turn back.
   static void answered(SinglePlayerActivity game, String left) throws Exception
   {
      // left is the computer's hand counter after its answer, e.g. 8 after the first of its nine
      // disks. The wait ends only once the turn marker is back with the player.
      until(() -> text(game, R.id.player_two_image).equals(left) && game.playerOneTurnView.getVisibility() == View.VISIBLE);
      assertEquals(View.GONE, game.playerTwoTurnView.getVisibility());
   }

   static String text(SinglePlayerActivity game, int id)
   {
      return ((TextView) game.findViewById(id)).getText().toString();
   }

   // Easy game on the twelve-men board; the player moves first (the list draws that at random).
   static SinglePlayerActivity start(Intent level)
   {
      // putExtra changes the given intent too, so the caller's intent now also carries first_turn
      // 0.
      return Robolectric.buildActivity(SinglePlayerActivity.class, level.putExtra("first_turn", 0)).setup().get();
   }

   // Places on the top line 0-1-2; the computer answers each placement elsewhere, so the third forms a mill.
   // The capture is then the player's seventh (the six before are set, a whole game takes too long).
   static void placeAMillAndTakeTheSeventhDisk(SinglePlayerActivity game) throws Exception
   {
      closeHint(game);
      tap(game, "0");
      // Nine disks in hand and one placed: the counter reads 8, and the computer's turn marker
      // shows.
      assertEquals("8", text(game, R.id.player_one_image));
      assertEquals(View.VISIBLE, game.playerTwoTurnView.getVisibility());
      answered(game, "8");
      tap(game, "1");
      answered(game, "7");
      // The computer has captured nothing so far.
      assertEquals("Computer : 0", text(game, R.id.player_two_name));
      tap(game, "2");
      // The third placement closes 0-1-2: six disks are left in hand and the capture prompt
      // appears.
      assertEquals("6", text(game, R.id.player_one_image));
      assertEquals("Perfect Move. Pick a disk of opponent.", text(game, R.id.help_text));
      closeHint(game);
      game.playerOneScore = 6;
      // Takes the computer's disk at the highest point in modernBoardDataB that holds one; the
      // computer has placed two disks by now.
      for(int i = 23; i >= 0; i--)
         if(game.modernBoardDataB.get("" + i).available)
         {
            tap(game, "" + i);
            break;
         }
      assertEquals("You : 7", text(game, R.id.player_one_name));
   }

   @Test
   public void placingAgainstTheComputerAndWinningUnlocksTheNextLevel() throws Exception
   {
      Context app = RuntimeEnvironment.getApplication();
      ActivityController<LevelSelectionActivity> screen = Robolectric.buildActivity(LevelSelectionActivity.class).setup();
      LevelSelectionActivity list = screen.get();
      list.findViewById(R.id.tvEasyMode).performClick();
      // The first easy row opens level 0, and the list is paused as it would be behind the game.
      LevelSelectionActivityTest.row(LevelSelectionActivityTest.grid(list, 0), 0).performClick();
      screen.pause();
      SinglePlayerActivity game = start(shadowOf(list).getNextStartedActivity());

      placeAMillAndTakeTheSeventhDisk(game);
      assertEquals("Level Successful", text(game, R.id.result_text));
      assertEquals("Won by 7-0", text(game, R.id.result_sub_text));
      assertEquals("NEXT LEVEL", text(game, R.id.play_again));
      // The result is stored in the background: the unlock, then the record.
      until(() -> PreferenceHelper.getIntPref(app, "levle_score_data", "game_id_1_level_0_win_count") == 1);
      game.findViewById(R.id.play_again).performClick();
      assertTrue(game.isFinishing());

      GridView easy = LevelSelectionActivityTest.grid(list, 0);
      Object before = easy.getAdapter();
      // Resuming the list replaces its easy grid's adapter; the new adapter shows 1/1 on row 0 and
      // row 1 open.
      screen.resume();
      until(() -> easy.getAdapter() != before);
      assertEquals("1/1", LevelSelectionActivityTest.text(LevelSelectionActivityTest.row(easy, 0), R.id.tv_unlockedCountEasy1));
      assertTrue(LevelSelectionActivityTest.open(LevelSelectionActivityTest.row(easy, 1)));
   }

   static Intent level(int id)
   {
      return new Intent(RuntimeEnvironment.getApplication(), SinglePlayerActivity.class)
            .putExtra("game_mode", 1).putExtra("level_id", id).putExtra("GameMorrisMode", 2);
   }

   @Test
   public void aWinOverTheLevelsScoreLimitFailsTheLevelAndRetryRelaunchesIt() throws Exception
   {
      // Level 23 lets the computer take no disk.
      SinglePlayerActivity game = start(level(23));
      // The computer is given one capture already, more than level 23 allows, so even the 7-1 win
      // fails the level.
      game.playerTwoScore = 1;
      placeAMillAndTakeTheSeventhDisk(game);
      assertEquals("Level Failed", text(game, R.id.result_text));
      assertEquals("RETRY", text(game, R.id.play_again));
      game.findViewById(R.id.play_again).performClick();
      // RETRY starts the same level again with the same game_mode and finishes this screen.
      Intent again = shadowOf(game).getNextStartedActivity();
      assertEquals(SinglePlayerActivity.class.getName(), again.getComponent().getClassName());
      assertEquals(23, again.getIntExtra("level_id", 0));
      assertEquals(1, again.getIntExtra("game_mode", 0));
      assertTrue(game.isFinishing());
   }

   @Test
   public void backAsksToFinishAndFinishingRecordsALoss() throws Exception
   {
      Context app = RuntimeEnvironment.getApplication();
      SinglePlayerActivity game = start(level(0));
      closeHint(game);
      // Back asks for confirmation; confirming with Finish counts a loss for level 0 and closes
      // the game.
      game.onBackPressed();
      assertEquals("Finish", text(game, R.id.button_ok));
      game.findViewById(R.id.button_ok).performClick();
      assertEquals(1, PreferenceHelper.getIntPref(app, "levle_score_data", "game_id_1_level_0_lose_count"));
      assertTrue(game.isFinishing());
   }

   @Test
   public void leavingDuringTheComputersTurnDropsItsMove() throws Exception
   {
      ActivityController<SinglePlayerActivity> screen = Robolectric.buildActivity(SinglePlayerActivity.class, level(0).putExtra("first_turn", 0)).setup();
      SinglePlayerActivity game = screen.get();
      closeHint(game);
      // The tap hands the turn to the computer. The screen is destroyed at once and the looper
      // runs for 3 seconds, yet the computer's hand counter stays at 9, so no disk was placed.
      tap(game, "0");
      screen.pause().stop().destroy();
      for(long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(20))
         shadowOf(Looper.getMainLooper()).idle();
      assertEquals("9", text(game, R.id.player_two_image));
   }

   @Test
   public void aTapOnADiskIsNoSlideWhilePointZeroIsAPlace() throws Exception
   {
      SinglePlayerActivity game = start(level(0));
      BoardPoint one = game.modernBoardDataA.get("1"), zero = game.modernBoardDataA.get("0");
      // Starting from point 1, a touch on point 1 itself finds no target (-1), while a touch on
      // point 0 finds 0.
      assertEquals(-1, MillRules.findAdjacentTarget(1, one.x, one.y, game.modernBoardDataA));
      assertEquals(0, MillRules.findAdjacentTarget(1, zero.x, zero.y, game.modernBoardDataA));
   }
}
