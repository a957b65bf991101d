/*
 * Drives GamePlayActivity the way the Bluetooth lobby starts it, over a socket connected through
 * Robolectric's Bluetooth shadows, with the test playing the far end. Moves the board makes are
 * read back from the shadow socket and compared as exact messages. Opponent moves are fed into the
 * socket, and the test waits until the activity's myTurn flag shows they were handled. The first
 * test plays one move per side, feeds a leave message, and checks that the lobby's career screen
 * records a won game. The second plays all nine placements per side and checks that no result
 * panel appears.
 */
package com.lanvedor.alignit.view.activities;

import static com.lanvedor.alignit.view.activities.BluetoothActivityTest.feed;
import static com.lanvedor.alignit.view.activities.BluetoothActivityTest.open;
import static com.lanvedor.alignit.view.activities.BluetoothActivityTest.sent;
import static com.lanvedor.alignit.view.activities.BluetoothActivityTest.started;
import static com.lanvedor.alignit.view.activities.BluetoothActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.alignit.R;
import com.lanvedor.alignit.board.BoardPoint;
import com.lanvedor.alignit.common.AppGlobals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BluetoothGameTest
{
   /**
    * Set by start and used by place and opponentPlaces, so start must run first in every test.
    */
   BluetoothSocket socket;

   // The game as the lobby hands it over, on a socket whose other end the test plays.
   GamePlayActivity start(int position) throws Exception
   {
      BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
      // Connecting a remote device to the shadow server socket returns the BluetoothSocket whose
      // other end the test controls.
      socket = shadowOf(adapter.listenUsingRfcommWithServiceRecord("game", UUID.randomUUID()))
            .deviceConnected(adapter.getRemoteDevice("00:11:22:33:44:55"));
      // Published before the activity is built, so it is already in place when setup() runs the
      // create lifecycle.
      AppGlobals.socket = socket;
      // The side that moves first follows user_position: with 2 the opponent moves first (first
      // test), and with 1 the local player does (second test).
      Intent intent = new Intent().putExtra("game_method", 3).putExtra("user_position", position)
            .putExtra("player_two_name", "Bob").putExtra("TOSS_ENABLED", true);
      return Robolectric.buildActivity(GamePlayActivity.class, intent).setup().get();
   }

   /**
    * Places a local disk with a single ACTION_DOWN at the point's coordinates, looked up by its
    * number as a string key. The send assertion shows that every local move goes out at once as
    * one message carrying the point in position1.
    */
   void place(GamePlayActivity game, int point) throws Exception
   {
      BoardPoint p = game.playerOneDisks.get("" + point);
      game.boardView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
      assertEquals("Case:2;score:0;isSuccess:false;position1:" + point + ";prePosition:0", sent(shadowOf(socket)));
   }

   void opponentPlaces(GamePlayActivity game, int point) throws Exception
   {
      // Uses the same message shape the board sends, so an opponent move is just the mirror of a
      // local one.
      feed(socket, "Case:2;score:0;isSuccess:false;position1:" + point + ";prePosition:0");
      // Blocks until the activity has processed the message and handed the turn back; the disk
      // check below would race without it.
      waitFor(() -> game.myTurn);
      assertTrue(game.playerTwoDisks.get("" + point).available);
   }

   static String text(View root, int id)
   {
      return ((TextView) root.findViewById(id)).getText().toString();
   }

   @Test
   public void movesCrossTheSocketAndAWonGameShowsInTheCareer() throws Exception
   {
      GamePlayActivity game = start(2);
      // The opponent's label shows the name from the intent extra and a starting score of 0.
      assertEquals("Bob : 0", text(game.getWindow().getDecorView(), R.id.player_two_name));
      opponentPlaces(game, 1);
      place(game, 2);
      // A leave message ends the game in the local player's favour, and the result panel is shown
      // asynchronously, hence the wait.
      feed(socket, "Case:2;leave:1");
      waitFor(() -> game.helpLayout.getVisibility() == View.VISIBLE);
      assertEquals("Opponent left game...", text(game.helpLayout, R.id.result_text));

      // A fresh lobby's leaderboard button opens the career screen, so the finished game must
      // already be stored when the game activity ends.
      BluetoothActivity lobby = open().get();
      lobby.findViewById(R.id.leaderboard).performClick();
      Intent next = started(lobby, BluetoothCareerActivity.class);
      View career = Robolectric.buildActivity(BluetoothCareerActivity.class, next).setup().get().getWindow().getDecorView();
      assertEquals("1", text(career, R.id.tv_total_games));
      assertEquals("1", text(career, R.id.tv_win_count));
      assertEquals("0", text(career, R.id.tv_tie_count));
      ListView list = career.findViewById(R.id.score_list);
      // Row 1 of the score list holds the game just played, with the opponent's name, the win and
      // the leave remark.
      View row = list.getAdapter().getView(1, null, list);
      assertEquals("Bob", text(row, R.id.tv_opponent_name));
      assertEquals("YOU WON", text(row, R.id.tv_result));
      assertEquals("Opponent left game", text(row, R.id.tv_remark));
   }

   @Test
   public void opponentWithADiskStillToPlaceIsNotBlocked() throws Exception
   {
      GamePlayActivity game = start(1);
      // After my ninth disk none of the opponent's eight can slide, but its ninth is still to be placed.
      int[] mine = {4, 7, 8, 9, 13, 18, 20, 22, 24}, theirs = {5, 6, 14, 15, 16, 17, 21, 23, 1};
      // Each round places a local disk, checks that no result panel shows, then places the
      // opponent's disk. The last check therefore runs after my ninth disk, while the opponent's
      // ninth, point 1, is still in hand.
      for(int i = 0; i < 9; i++)
      {
         place(game, mine[i]);
         assertEquals(View.INVISIBLE, game.helpLayout.getVisibility());
         opponentPlaces(game, theirs[i]);
      }
   }
}
