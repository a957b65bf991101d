package com.lanvedor.alignit.game;

// Score a move given a board
public interface MoveScorer
{
   /**
    * Higher scores place a move earlier in Board.generateMoves.
    */
   public int score(Board board, Move move);
}
