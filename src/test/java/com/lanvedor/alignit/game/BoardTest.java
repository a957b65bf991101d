/*
 * Tests Board, the game state indexed by points 0 to 23, with player 0's disks stored as 1 and
 * player 1's as 2. The tests cover placing, slides in both variants, mills expanded into one move
 * per allowed removal, undo and the hash, and game over. Board.piecesPerPlayer is static, so tests
 * that lower it depend on the @After reset to 9 to leave later tests unaffected.
 */
package com.lanvedor.alignit.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Test;

public class BoardTest
{
   @After
   public void restorePieces()
   {
      // Runs after every test, because a lowered count would otherwise carry into the next test.
      Board.piecesPerPlayer = 9;
   }

   // Places the given points in turn, player 0 first.
   private static Board placed(int variant, int... points)
   {
      Board board = new Board(0, variant);
      for(int point: points)
         board.applyMove(new Move(point));
      return board;
   }

   @Test
   public void placingPutsThePieceAndPassesTheTurn()
   {
      Board board = placed(2, 4);
      assertEquals(1, board.getPoint(4));
      // Only the mover's hand shrinks: 9 becomes 8 for player 0, while player 1 still has 9.
      assertEquals(8, board.getHandCount(0));
      assertEquals(9, board.getHandCount(1));
      assertEquals(1, board.getCurrentPlayer());
      // Point 4 is taken, so placing there again is refused.
      assertFalse(board.isLegal(new Move(4)));
      board.applyMove(new Move(7));
      // A disk on the board cannot slide while disks remain in hand.
      assertFalse(board.isLegal(new Move(4, 5)));
   }

   @Test
   public void slidesFollowTheAdjacencyOfEachVariant()
   {
      // With 3 disks each, the six placements below empty both hands, so only slides are legal
      // afterwards.
      Board.piecesPerPlayer = 3;
      // Player 0 on 0, 7, 16 and player 1 on 12, 19, 22: both hands are empty.
      Board standard = placed(2, 0, 12, 7, 19, 16, 22);
      assertTrue(standard.isLegal(new Move(0, 3)));
      assertFalse(standard.isLegal(new Move(0, 5)));
      // After six placements player 0 is to move, while 12 holds player 1's disk.
      assertFalse(standard.isLegal(new Move(12, 13)));
      // generateMoves and isLegal agree on the standard board's 0 to 3 link.
      assertTrue(standard.generateMoves(null).contains(new Move(0, 3)));

      Board variant = placed(1, 0, 12, 7, 19, 16, 22);
      // Variant 1 does not link 0 and 3, but it does link 0 and 1.
      assertFalse(variant.isLegal(new Move(0, 3)));
      assertTrue(variant.isLegal(new Move(0, 1)));
      assertFalse(variant.generateMoves(null).contains(new Move(0, 3)));
      // With both hands empty, a plain placement is illegal.
      assertFalse(variant.isLegal(new Move(5)));
   }

   @Test
   public void aMillExpandsIntoOneRemovalPerRemovablePiece()
   {
      // Player 0 on 0 and 1, player 1 on 9, 10, 11 (a mill) and 23; player 0 to move.
      Board board = placed(2, 0, 9, 1, 10, 5, 11, 6, 23);
      Set<Integer> removed = new HashSet<Integer>();
      for(Move move: board.generateMoves(null))
         if(move.getTo() == 2)
         {
            assertEquals(-1, move.getFrom());
            removed.add(move.getRemoved());
         }
      // Only 23 can be taken: 9, 10 and 11 are protected by their mill while player 1 has a disk
      // outside it.
      assertEquals(Set.of(23), removed);
      assertFalse(board.isLegal(new Move(-1, 2, 9)));
      assertTrue(board.isLegal(new Move(-1, 2, 23)));
      // A mill cannot remove one of the mover's own disks, such as 5.
      assertFalse(board.isLegal(new Move(-1, 2, 5)));
      // Point 4 closes no line, so it takes nothing.
      assertFalse(board.isLegal(new Move(-1, 4, 23)));
   }

   @Test
   public void piecesInMillsAreRemovableWhenAllAre()
   {
      // Player 1 has only the mill 9, 10, 11.
      Board board = placed(2, 0, 9, 1, 10, 5, 11);
      // All three of player 1's disks are in the mill, so the protection lifts and any of them may
      // be taken.
      assertTrue(board.allInMills(1));
      assertTrue(board.isLegal(new Move(-1, 2, 10)));
      List<Move> moves = board.generateMoves(null);
      assertTrue(moves.contains(new Move(-1, 2, 9)));
      assertTrue(moves.contains(new Move(-1, 2, 11)));
   }

   @Test
   public void undoRestoresPointsCountsAndHash()
   {
      // After four placements, player 0 holds 0 and 1 with 7 in hand; placing 2 closes the mill.
      Board board = placed(2, 0, 9, 1, 10);
      long hash = board.getHash();
      Move capture = new Move(-1, 2, 9);
      board.applyMove(capture);
      assertEquals(0, board.getPoint(9));
      // After the capture player 1 is to move, and getPiecesLeft counts that side: 9 minus the
      // disk on 9 leaves 8.
      assertEquals(8, board.getPiecesLeft());
      board.undoMove(capture);
      // Undo must restore the same hash, the disk on 9, the empty point 2, player 1's count,
      // player 0's hand of 7 and the turn.
      assertEquals(hash, board.getHash());
      assertEquals(2, board.getPoint(9));
      assertEquals(0, board.getPoint(2));
      assertEquals(9, board.getOpponentPiecesLeft());
      assertEquals(7, board.getHandCount(0));
      assertEquals(0, board.getCurrentPlayer());
   }

   @Test
   public void theSideToMoveIsNotMistakenForAPieceInTheHash()
   {
      // Player 0 on 9, 0, 1, 6, 7, 12, 13, 18, 20 and player 1 on 3, 4, 5, 14, 15, 16, 21, 22, 23,
      // player 0 to move ...
      Board withNine = placed(2, 9, 3, 0, 4, 1, 5, 6, 14, 7, 15, 12, 16, 13, 21, 18, 22, 20, 23);
      // ... and the same without 9, taken by the mill 3, 4, 5, player 1 to move.
      Board withoutNine = placed(2, 9, 3, 0, 4, 1);
      // Player 1's placement on 5 closes 3, 4, 5 and removes 9, which hands the turn back to
      // player 0.
      withoutNine.applyMove(new Move(-1, 5, 9));
      for(int point: new int[] {6, 14, 7, 15, 12, 16, 13, 21, 18, 22, 19, 23})
         withoutNine.applyMove(new Move(point));
      // Player 0 placed 19 as its ninth disk and now slides it to 20, so both boards have the same
      // disks except 9, and player 1 is to move.
      withoutNine.applyMove(new Move(19, 20));
      assertEquals(1, withoutNine.getCurrentPlayer());
      // The positions differ only in player 0's disk on 9 and in the side to move, so a hash that
      // flipped both with the same key would make them equal.
      assertFalse(withNine.getHash() == withoutNine.getHash());
   }

   @Test
   public void gameIsOverBelowThreePiecesOrWhenBlocked()
   {
      Board.piecesPerPlayer = 3;
      // Both sides still have slides, so the game goes on.
      assertFalse(placed(2, 0, 12, 7, 19, 16, 22).isGameOver());
      // Player 0 on 0, 1, 2 and player 1 on 9, 4, 14: only the standard board links 0 to 3.
      assertTrue(placed(1, 0, 9, 1, 4, 2, 14).isGameOver());
      assertFalse(placed(2, 0, 9, 1, 4, 2, 14).isGameOver());
      Board few = placed(2, 0, 9, 1, 10);
      few.applyMove(new Move(-1, 2, 9));
      // With 3 disks each, player 1 placed 9 and 10 and keeps 1 in hand. Losing 9 leaves 2 disks
      // in all, below three.
      assertTrue(few.isGameOver());
   }
}
