/*
 * Checks that the search finishes an open mill. After player 0 takes 0 and 1 and player 1 takes 9
 * and 10, the best move must be a placement on 2 that removes one of player 1's two pieces.
 */
package com.lanvedor.alignit.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvedor.alignit.game.Board;
import com.lanvedor.alignit.game.Move;

import org.junit.Test;

public class AiPlayerTest
{
   @Test
   public void completesAnOpenMillAndCaptures()
   {
      Board board = new Board(0, 2);
      for(int point: new int[] {0, 9, 1, 10})
         board.applyMove(new Move(point));
      Move move = new AiPlayer(board, 3, 2000).findBestMove();
      assertEquals(2, move.getTo());
      assertTrue(move.getRemoved() == 9 || move.getRemoved() == 10);
      // The chosen move must also pass the board's own legality check, not just match the expected
      // point.
      assertTrue(board.isLegal(move));
   }
}
