package com.lanvedor.alignit.game;

/**
 * Scores a move given some simple heuristics
 */
public class HeuristicScorer implements MoveScorer
{

   @Override
   public int score(Board board, Move move)
   {
      // Scores run from 9 down to -2; generateMoves uses them only for ordering.
      if(board.wouldFormMill(move.getFrom(), move.getTo(), board.getCurrentPlayer()))
         return 9;  // Best possible move - we complete a mill

      // Check if the move takes a point that would complete an opponent mill
      if(board.wouldFormMill(move.getFrom(), move.getTo(), board.getOpponent()))
      {
         // Uses the static table of the most recently built Board; an adjacent opponent piece
         // could slide in next.
         for(int i: Board.adjacency.get(move.getTo()))
         {
            if (board.getPoint(i) == board.getOpponent() + 1)
               return 8;   // Block a mill the opponent could complete next
         }
         return 4;   // Block a possible opponent mill
      }

      // Check if the move leaves a point that would complete an opponent mill
      if(board.wouldFormMill(-1, move.getFrom(), board.getOpponent()))
      {
         for(int i: Board.adjacency.get(move.getFrom()))
         {
            if (board.getPoint(i) == board.getOpponent() + 1)
               return -2;  // The opponent could complete the mill next
         }

         return -1;  // Opens a possible opponent mill
      }

      // Moves matching no rule score 0.
      return 0;
   }
}
