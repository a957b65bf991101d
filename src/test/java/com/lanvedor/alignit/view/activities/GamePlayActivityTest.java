/*
 * Opens GamePlayActivity through the home screen's multi player button, picks a board, and plays
 * by dispatching touch events at point coordinates. The main looper is idled after every touch so
 * posted work runs before the next assertion. Passing the turn after a capture happens on a
 * separate thread, so waitForTurn polls the turn indicator. The three tests cover a mill and
 * capture followed by the back dialog, a side still placing after losing a disk, and a game ended
 * by blocking the opponent's slides followed by Play again.
 */
package com.lanvedor.alignit.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvedor.alignit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/* Two players on one device (game_method 2), driven by touches on the board view. */
@RunWith(RobolectricTestRunner.class)
public class GamePlayActivityTest
{
   /**
    * Set by start; every helper reads it, so each test must call start first.
    */
   private GamePlayActivity game;

   // Opens the screen from the home screen's "multi player" button and picks a board.
   private void start(int boardButton)
   {
      NineDiskGameHomeActivity home = Robolectric.buildActivity(NineDiskGameHomeActivity.class).setup().get();
      home.findViewById(R.id.multi_player).performClick();
      Intent intent;
      // Skips any other activities the home screen started, such as the first-launch instructions,
      // until the game's intent is found.
      do
         intent = shadowOf(home).getNextStartedActivity();
      while(!GamePlayActivity.class.getName().equals(intent.getComponent().getClassName()));
      game = Robolectric.buildActivity(GamePlayActivity.class, intent).setup().get();
      // The board button hides the mode selection panel and sets up the chosen board.
      game.findViewById(boardButton).performClick();
      shadowOf(Looper.getMainLooper()).idle();
   }

   private void touch(int action, float x, float y)
   {
      long now = SystemClock.uptimeMillis();
      // Uses the same time for down time and event time; the board view only sees the action and
      // coordinates.
      game.boardView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
      shadowOf(Looper.getMainLooper()).idle();
   }

   // A tap (or, with two points, a slide) from point "from" to point "to".
   private void gesture(int from, int to)
   {
      // Points are located through playerOneDisks whichever side is moving. A down and up on the
      // same point places a disk or picks one, and on two points slides a disk.
      touch(MotionEvent.ACTION_DOWN, game.playerOneDisks.get("" + from).x, game.playerOneDisks.get("" + from).y);
      touch(MotionEvent.ACTION_UP, game.playerOneDisks.get("" + to).x, game.playerOneDisks.get("" + to).y);
   }

   /**
    * Turns alternate, so odd arguments are player one's moves and even arguments player two's. For
    * example, 1, 9, 2, 10, 3 gives player one the points 1, 2, 3 and player two the points 9 and
    * 10.
    */
   private void placeInTurns(int... points)
   {
      for(int point: points)
         gesture(point, point);
   }

   // Waits for TurnUpdateTask, which sleeps 1.5 s on its own thread before passing the turn.
   private void waitForTurn(int turnView) throws InterruptedException
   {
      // Gives up silently after 10 s, so a turn that never passes shows up as a failed assertion
      // afterwards rather than a hang.
      long deadline = System.currentTimeMillis() + 10000;
      while(game.findViewById(turnView).getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline)
      {
         Thread.sleep(50);
         shadowOf(Looper.getMainLooper()).idle();
      }
   }

   private String text(int id)
   {
      return ((TextView)game.findViewById(id)).getText().toString();
   }

   @Test
   public void playerOneFormsMillTakesDiskOfPlayerTwoAndTurnPasses() throws Exception
   {
      start(R.id.twelve_man);
      assertEquals(View.GONE, game.findViewById(R.id.rl_game_mode_selection).getVisibility());
      assertEquals("Player 1 : 0", text(R.id.player_one_name));
      // Player one completes the mill 1-2-3 on the third disk, which leaves the capture pending.
      placeInTurns(1, 9, 2, 10, 3);
      assertEquals("Perfect Move. Pick a disk of Player 2", text(R.id.pick_helper_text));
      assertEquals("6", text(R.id.player_one_image));
      // Player one removes player two's disk at 9; the turn then passes only after the delayed
      // task.
      gesture(9, 9);
      waitForTurn(R.id.player_two_turn);
      assertEquals("player 1 : 1", text(R.id.player_one_name));
      assertFalse(game.playerTwoDisks.get("9").available);
      assertEquals(View.GONE, game.playerTwoDisks.get("9").view.getVisibility());
      assertEquals(View.GONE, game.findViewById(R.id.player_one_turn).getVisibility());
      // Player two places next.
      gesture(20, 20);
      assertEquals("6", text(R.id.player_two_image));
      assertTrue(game.playerTwoDisks.get("20").available);
      // Back asks before leaving; Finish leaves.
      game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
      assertEquals("Do you wants to leave game. On press leave you will loose the game.", text(R.id.message));
      assertFalse(game.isFinishing());
      game.findViewById(R.id.button_ok).performClick();
      assertTrue(game.isFinishing());
   }

   @Test
   public void aSideStillPlacingIsNotBlockedAfterLosingADisk() throws Exception
   {
      start(R.id.nine_man);
      // Player two's mill 8-16-24 leaves player one's disks 1, 2, 9, 10 and 17 without a free neighbour.
      placeInTurns(1, 3, 2, 8, 4, 11, 9, 16, 10, 18, 17, 24);
      // Player two captures player one's disk at 4.
      gesture(4, 4);
      waitForTurn(R.id.player_one_turn);
      assertEquals("Player 2 : 1", text(R.id.player_two_name));
      // No result dialog has been inflated, so the game goes on even though player one has no
      // slide left.
      assertNull(game.findViewById(R.id.result_text));
      gesture(5, 5);
      assertEquals("2", text(R.id.player_one_image));
   }

   @Test
   public void slidingUntilPlayerTwoHasNoMoveEndsTheGameAndPlayAgainStartsOver() throws Exception
   {
      start(R.id.nine_man);
      // Nine placements per side: player one takes 1, 5, 6, 8, 10, 12, 15, 20, 24 and player two
      // takes 3, 4, 7, 9, 13, 14, 16, 21, 23.
      placeInTurns(1, 3, 5, 4, 6, 7, 8, 9, 10, 13, 12, 14, 15, 16, 20, 21, 24, 23);
      assertEquals("All disk's are placed, Now start moving disk's", text(R.id.pick_helper_text));
      // A tap in the middle of the board is off every point and is ignored.
      float x = (game.playerOneDisks.get("8").x + game.playerOneDisks.get("4").x) / 2;
      float y = (game.playerOneDisks.get("2").y + game.playerOneDisks.get("6").y) / 2;
      touch(MotionEvent.ACTION_DOWN, x, y);
      touch(MotionEvent.ACTION_UP, x, y);
      // The stray tap must not log an error from the activity.
      for(ShadowLog.LogItem item: ShadowLog.getLogsForTag("GamePlayActivity"))
         assertTrue(item.toString(), item.type != Log.ERROR);
      // Player one slides from 1 to 2, so 2 becomes occupied and 1 free.
      gesture(1, 2);
      assertTrue(game.playerOneDisks.get("2").available);
      assertFalse(game.playerOneDisks.get("1").available);
      gesture(21, 22);
      assertTrue(game.playerTwoDisks.get("22").available);
      assertNull(game.findViewById(R.id.result_text));
      // Player one slides into 21, which player two just left; after that player two has no legal
      // slide and the game ends.
      gesture(20, 21);
      assertEquals("Player One Won...", text(R.id.result_text));
      assertEquals("Player two not have option to make move.", text(R.id.result_sub_text));
      game.findViewById(R.id.play_again).performClick();
      Intent again = shadowOf(game).getNextStartedActivity();
      assertEquals(GamePlayActivity.class.getName(), again.getComponent().getClassName());
      // Play again restarts the same two-player mode, game_method 2, and finishes the current
      // screen.
      assertEquals(2, again.getIntExtra("game_method", 0));
      assertTrue(game.isFinishing());
   }
}
