/*
 * Tests DemoGameActivity, where two computer players play each other without any touches. The
 * first test lets a whole game run on real search and pause threads, idling the main looper until
 * the result dialog shows. It then checks the winner, the winner's score label, both hand labels,
 * and that Play again restarts the demo and finishes this one. The second records every line the
 * board's grid view draws through a capturing Canvas and checks them against the point positions
 * in firstPlayerPoints and the links in Board.adjacency. It then checks that choosing Finish from
 * the back dialog stops all further moves.
 */
package com.lanvedor.alignit.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvedor.alignit.R;
import com.lanvedor.alignit.ai.AiPlayer;
import com.lanvedor.alignit.board.BoardPoint;
import com.lanvedor.alignit.common.AppGlobals;
import com.lanvedor.alignit.game.Board;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DemoGameActivityTest
{
   // The home menu's Demo entry starts the demo with a plain intent and no extras.
   private static DemoGameActivity startFromMenu()
   {
      // Built with only a component and no extras, as the menu sends it, so the demo must run on
      // its defaults.
      Intent menu = new Intent(RuntimeEnvironment.getApplication(), DemoGameActivity.class);
      return Robolectric.buildActivity(DemoGameActivity.class, menu).setup().get();
   }

   private static String text(Dialog dialog, int id)
   {
      return ((TextView) dialog.findViewById(id)).getText().toString();
   }

   /**
    * Joins the texts of the two hand labels with a slash, so a single string comparison catches a
    * change on either side.
    */
   private static String hands(DemoGameActivity demo)
   {
      return ((TextView) demo.findViewById(R.id.player_one_image)).getText() + "/"
            + ((TextView) demo.findViewById(R.id.player_two_image)).getText();
   }

   @Test
   public void demoPlaysAWholeGameToItsResultAndReplays() throws Exception
   {
      // On a cold JVM the first searches take up to about 2 s of the 3 s a move may take; a search
      // cut by that limit would change the game, so the searcher is warmed up first.
      Board warm = new Board(1, 2);
      // The 3000 matches the 3 s move limit the comment above refers to, and four applied moves
      // are enough to warm the search code paths.
      AiPlayer searcher = new AiPlayer(warm, 5, 3000);
      for(int i = 0; i < 4; i++)
         warm.applyMove(searcher.findBestMove());
      DemoGameActivity demo = startFromMenu();
      // The AI searches and the slide and capture pauses run on real threads that post to the main
      // looper, so it is idled until the result dialog shows.
      long deadline = System.currentTimeMillis() + 240000;
      Dialog result = null;
      // getLatestDialog can be null or an earlier dialog that is not showing, so the loop keeps
      // idling until a showing one appears.
      while(result == null || !result.isShowing())
      {
         assertTrue("no result dialog in time", System.currentTimeMillis() < deadline);
         Thread.sleep(20);
         shadowOf(Looper.getMainLooper()).idle();
         result = ShadowDialog.getLatestDialog();
      }
      String winner = text(result, R.id.result_text);
      assertTrue(winner, winner.equals("Computer1 won") || winner.equals("Computer2 won"));
      // The named winner is the side whose label shows the seven captures that end the game.
      TextView label = (TextView) demo.findViewById(winner.startsWith("Computer1") ? R.id.player_one_name : R.id.player_two_name);
      // For example, "Computer1 won" becomes "Computer1 : 7", which must be the text of player
      // one's name label.
      assertEquals(winner.replace(" won", " : 7"), label.getText().toString());
      assertTrue(text(result, R.id.result_sub_text).startsWith("Won by 7-"));
      // At game end both hand labels read 0.
      assertEquals("0/0", hands(demo));

      result.findViewById(R.id.play_again).performClick();
      // Play again launches a new DemoGameActivity rather than resetting this one, and finishes
      // the current instance.
      Intent again = shadowOf(demo).getNextStartedActivity();
      assertEquals(DemoGameActivity.class.getName(), again.getComponent().getClassName());
      assertTrue(demo.isFinishing());
   }

   // True if (x, y) lies on the segment within the tolerance.
   private static boolean onSegment(float[] line, float x, float y, float tolerance)
   {
      // Projects (x, y) onto the line, clamps the parameter t to 0..1 so the nearest point stays
      // between the ends, and measures the distance to it. Example: for line (0,0)-(10,0) and
      // point (5,3), t = 50/100 = 0.5, the nearest point is (5,0) and the distance is 3. A
      // zero-length line gives t = NaN and so returns false.
      double dx = line[2] - line[0], dy = line[3] - line[1];
      double t = Math.max(0, Math.min(1, ((x - line[0]) * dx + (y - line[1]) * dy) / (dx * dx + dy * dy)));
      return Math.hypot(line[0] + t * dx - x, line[1] + t * dy - y) <= tolerance;
   }

   /**
    * True when any placed board point lies within the tolerance of (x, y); firstPlayerPoints
    * provides the board's geometry for both tests.
    */
   private static boolean nearPoint(DemoGameActivity demo, float x, float y, float tolerance)
   {
      for(BoardPoint point: demo.firstPlayerPoints.values())
         if(Math.hypot(point.x - x, point.y - y) <= tolerance)
            return true;
      return false;
   }

   @Test
   public void gridJoinsThePlacedPointsAndFinishStopsTheGame() throws Exception
   {
      DemoGameActivity demo = startFromMenu();
      ViewGroup board = (ViewGroup) demo.findViewById(R.id.three_dices_view_layout);
      // The grid lines are drawn by the first child of the board layout.
      DemoGameActivity.GridLinesView grid = (DemoGameActivity.GridLinesView) board.getChildAt(0);
      final List<float[]> lines = new ArrayList<float[]>();
      // onDraw is called directly with a Canvas subclass that only records drawLine calls, so no
      // bitmap or real rendering is needed; other draw calls go to the base Canvas.
      grid.onDraw(new Canvas() {
         @Override
         public void drawLine(float x0, float y0, float x1, float y1, Paint paint)
         {
            lines.add(new float[] {x0, y0, x1, y1});
         }
      });
      // Line ends are pushed out by at most half the widest stroke.
      float tolerance = AppGlobals.outerLineWidth;
      // The grid is drawn as exactly 20 segments.
      assertEquals(20, lines.size());
      // Each line starts, ends and has its middle on points that layoutBoardCells placed...
      for(float[] line: lines)
      {
         assertTrue(nearPoint(demo, line[0], line[1], tolerance) && nearPoint(demo, line[2], line[3], tolerance));
         // The midpoint check makes each line run end, middle, end through three board points,
         // rather than joining two arbitrary points or stopping halfway.
         assertTrue(nearPoint(demo, (line[0] + line[2]) / 2, (line[1] + line[3]) / 2, tolerance));
      }
      // ...and every link along which the game's pieces slide is drawn.
      for(int from = 0; from < 24; from++)
         for(int to: Board.adjacency.get(from))
         {
            BoardPoint a = demo.firstPlayerPoints.get("" + from), b = demo.firstPlayerPoints.get("" + to);
            boolean drawn = false;
            for(float[] line: lines)
               drawn |= onSegment(line, a.x, a.y, tolerance) && onSegment(line, b.x, b.y, tolerance);
            assertTrue("link " + from + "-" + to, drawn);
         }

      // Back asks first; Finish stops both computer players, so no further move is drawn.
      String hands = hands(demo);
      demo.onBackPressed();
      Dialog leave = ShadowDialog.getLatestDialog();
      assertEquals("Finish", text(leave, R.id.button_ok));
      leave.findViewById(R.id.button_ok).performClick();
      assertTrue(demo.isFinishing());
      // About a second of idling with real sleeps gives any still-running search or pause thread
      // the chance to post a move.
      for(int i = 0; i < 50; i++)
      {
         Thread.sleep(20);
         shadowOf(Looper.getMainLooper()).idle();
      }
      assertEquals(hands, hands(demo));
   }
}
