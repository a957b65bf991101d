/*
 * Tests MillRules on maps from string keys to BoardPoint built by initBoard. In these maps,
 * available set to true marks a point as taken by the map's owner. The tests cover checkMill's
 * mill detection, score and point order, how checkMill affects isInMill, hasNoMoves against an
 * opponent map, and nearestPoint's hit radius.
 */
package com.lanvedor.alignit.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvedor.alignit.game.MoveResult;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class MillRulesTest
{
   // A standard board (keys "1" to "24") with the given points taken.
   private static Map<String, BoardPoint> board(int... taken)
   {
      // Passing false gives keys "1" to "24" on the standard board; passing true (used below)
      // gives keys "0" to "23".
      Map<String, BoardPoint> board = MillRules.initBoard(new HashMap<String, BoardPoint>(), false, 1);
      for(int point: taken)
         board.get("" + point).available = true;
      return board;
   }

   @Test
   public void checkMillMarksACompletedLine()
   {
      Map<String, BoardPoint> board = board(1, 2);
      // Point 4 makes no line with 1 and 2, so nothing forms.
      assertFalse(MillRules.checkMill(board, 0, 4, 0, true).success);
      board.get("3").available = true;
      // Before checkMill runs, the finished row 1, 2, 3 already counts as a mill for isInMill.
      assertTrue(MillRules.isInMill(3, board));
      MoveResult result = MillRules.checkMill(board, 0, 3, 0, true);
      assertTrue(result.success);
      // The mill raises the score to 30. The points come back as the moved point first, then 2 and
      // 1.
      assertEquals(30, result.score);
      assertEquals(3, result.position1);
      assertEquals(2, result.position2);
      assertEquals(1, result.position3);
      // checkMill clears available on the mill's points, so point 1 reads free afterwards and 3 is
      // no longer found in a mill.
      assertFalse(board.get("1").available);
      assertFalse(MillRules.isInMill(3, board));
   }

   @Test
   public void theStandardBoardHasOnlyItsOwnLines()
   {
      // Point 11 closes the row 9, 10, 11; 3, 11, 19 is no line on the standard board.
      assertTrue(MillRules.checkMill(board(9, 10), 0, 11, 0, false).success);
      assertFalse(MillRules.checkMill(board(3, 19), 0, 11, 0, false).success);
      // Keyed 0 to 23, point 3 links only to 4 and 10.
      Map<String, BoardPoint> mine = MillRules.initBoard(new HashMap<String, BoardPoint>(), true, 1);
      Map<String, BoardPoint> theirs = MillRules.initBoard(new HashMap<String, BoardPoint>(), true, 1);
      mine.get("3").available = true;
      theirs.get("4").available = true;
      theirs.get("10").available = true;
      // Mine holds only 3, and the opponent holds both of its neighbours, 4 and 10, so no slide
      // remains.
      assertTrue(MillRules.hasNoMoves(mine, theirs));
   }

   @Test
   public void hasNoMovesWhenEveryNeighbourIsTaken()
   {
      // Point 1 neighbours 2 and 8 on the standard board.
      Map<String, BoardPoint> mine = board(1);
      Map<String, BoardPoint> theirs = board(2);
      // Neighbour 8 is still free, so a move exists; taking 8 blocks the last one.
      assertFalse(MillRules.hasNoMoves(mine, theirs));
      theirs.get("8").available = true;
      assertTrue(MillRules.hasNoMoves(mine, theirs));
   }

   @Test
   public void nearestPointHitsWithinTheTouchRadius()
   {
      Map<String, BoardPoint> board = board();
      for(BoardPoint point: board.values())
      {
         // Puts the points in a row 100 pixels apart, so point n sits at (100n, 50) and point 4 at
         // (400, 50).
         point.x = point.id * 100;
         point.y = 50;
      }
      BoardLayout.touchRadius = 30;
      // (420, 60) is 20 away in x and 10 in y from point 4, inside the radius of 30.
      assertEquals(4, MillRules.nearestPoint(420, 60, board));
      // 450 is 50 away from both 400 and 500, so no point is within 30.
      assertEquals(-1, MillRules.nearestPoint(450, 60, board));
      // 40 away in y, outside the radius even though x matches exactly.
      assertEquals(-1, MillRules.nearestPoint(400, 90, board));
   }
}
