package com.lanvedor.alignit.ai;

import com.lanvedor.alignit.game.Board;
import com.lanvedor.alignit.game.CacheEntry;
import com.lanvedor.alignit.game.HeuristicScorer;
import com.lanvedor.alignit.game.Move;
import com.lanvedor.alignit.game.MoveScorer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * A basic AI which uses alpha-beta search
 */
public class AiPlayer
{
   private Board board;
   private Board searchBoard;
   private long searchStartTime;
   private Move bestMove;
   private int bestScore;
   private int maxDepth;
   private int timeLimit;
   private MoveScorer moveScorer;
   /**
    * Keyed by Board hash and kept for the life of this player, so later searches reuse entries
    * from earlier ones.
    */
   private Map<Long, CacheEntry> transpositionTable;
   private volatile boolean stopRequested;

   public AiPlayer(Board _board, int _maxDepth, int _timeLimit)
   {
      board = _board;
      maxDepth = _maxDepth;
      timeLimit = _timeLimit;
      moveScorer = new HeuristicScorer();
      transpositionTable = new HashMap<Long, CacheEntry>();
      stopRequested = false;

      searchBoard = null;
      searchStartTime = 0L;
      bestMove = null;
      // -1001 lies below the -1000 loss score, so any searched move replaces it.
      bestScore = -1001;
   }

   int cacheHits = 0;

   /**
    * Alpha-beta search
    *
    * @param alpha The score of the best way we've found for us
    * @param beta  The score of the best way we've found for the other player
    * @param ply   The depth we are at from the root (first move) node (root node is 0)
    * @param depth The remaining depth to search (depth 0 evaluates the position)
    * @return score for current player given the move
    */
   private int alphaBeta(int alpha, int beta, int ply, int depth)
   {
      // Stop the search when time is up (and we have a move) or a stop was requested
      if ((System.currentTimeMillis() - searchStartTime > timeLimit && bestMove != null) || stopRequested)
      {
         // Clear the flag so the next findBestMove call is not aborted at once.
         stopRequested = false;
         // 10000 marks an aborted search; callers test Math.abs because each level negates it.
         return 10000;
      }

      // See if we can find a good way for us in the transposition table
      CacheEntry cacheEntry = transpositionTable.get(searchBoard.getHash());
      // Reuse an entry only if it was searched at least as deep as this node needs.
      if (cacheEntry != null && cacheEntry.getDepth() >= depth)
      {
         cacheHits++;
         // Transposition table cache entry
         if (cacheEntry.isLowerBound())
            alpha = Math.max(alpha, cacheEntry.getScore());
         if (cacheEntry.isUpperBound())
            beta = Math.min(beta, cacheEntry.getScore());
         // An exact entry, or bounds that close the window, settles this node; at the root the
         // cached move becomes the answer.
         if((!cacheEntry.isLowerBound() && !cacheEntry.isUpperBound()) || alpha >= beta)
         {
            if (ply == 0)
            {
               bestMove = cacheEntry.getBestMove();
               bestScore = cacheEntry.getScore();
            }
            return cacheEntry.getScore();
         }
      }

      List<Move> moves = searchBoard.generateMoves(moveScorer);

      // The side to move has lost with fewer than three pieces or no legal move.
      if( searchBoard.getPiecesLeft() < 3 || moves.isEmpty())
      {
         return -1000;
      }

      // Stop searching if this is a leaf
      if (depth == 0)
         return evaluate();

      // These locals shadow the fields and track the best move of this node only.
      int bestScore = -1001;
      Move bestMove = null;
      for (Move move: moves)
      {
         searchBoard.applyMove(move);
         // Negamax: the child's score is from the opponent's view, so negate it and swap the
         // window.
         int score = -alphaBeta(-beta, -alpha, ply + 1, depth - 1);
         searchBoard.undoMove(move);
         // Pass an abort straight up without storing a partial result in the table.
         if (Math.abs(score) == 10000)
            return 10000;
         if (score > bestScore)
         {
            bestScore = score;
            bestMove = move;
         }
         if (score > alpha)
         {
            // Record root improvements immediately so a stopped search still has the latest best
            // move.
            if (ply == 0)
            {
               this.bestMove = move;
               this.bestScore = score;
            }
            alpha = score;
         }
         if (alpha >= beta)
            break;
      }

      // Add entry to transposition table
      boolean lowerBound = alpha >= beta;
      // A cutoff means the true score is at least bestScore; if no move reached alpha it is at
      // most bestScore; otherwise it is exact.
      boolean upperBound = bestScore < alpha;
      transpositionTable.put(searchBoard.getHash(), new CacheEntry(bestScore, depth, bestMove, lowerBound, upperBound));

      return bestScore;
   }

   // Evaluate board from our (moving) perspective
   private int evaluate()
   {
      // Huge bonus for overall pieces
      int score = 0;
      // Example: 7 of our pieces against 5 gives +20.
      score += (searchBoard.getPiecesLeft() - searchBoard.getOpponentPiecesLeft()) * 10;

      // Small bonus for each empty point next to our pieces, and big bonus for each mill
      score += (countEmptyNeighbours(searchBoard.getCurrentPlayer()) - countEmptyNeighbours(searchBoard.getOpponent())) * 2;
      score += (countMills(searchBoard.getCurrentPlayer()) - countMills(searchBoard.getOpponent())) * 8;

      return score;
   }

   // Count how many mills the player has
   private int countMills(int player)
   {
      int count = 0;
      // A mill counts only if all three points hold player + 1.
      for(List<Integer> mill: Board.mills)
      {
         boolean all = true;
         for(int i: mill)
            if(searchBoard.getPoint(i) != player + 1)
               all = false;
         if(all)
            count++;
      }

      return count;
   }

   /**
    * Performs an iterative alpha-beta search and returns the best move
    */
   public Move findBestMove()
   {
      Move oldBest = null;
      int oldScore = 0;

      bestMove = null;
      searchStartTime = System.currentTimeMillis();
      // Search a copy so applyMove and undoMove never disturb the caller's board.
      searchBoard = new Board(board);
      bestScore = -1001;

      int startDepth = 2;
      oldBest = bestMove;
      oldScore = bestScore;

      // Deepens by two plies from min(2, maxDepth); with maxDepth 5 the depths are 2 and 4.
      for (int depth = Math.min(startDepth, maxDepth); depth <= maxDepth; depth += 2)
      {
         // The window of plus or minus 1001 encloses every real score, which stays within plus or
         // minus 1000.
         int score = alphaBeta(-1001, 1001, 0, depth);
         if (Math.abs(score) == 10000)
         {
            // Keep the last completed iteration's move unless the aborted one already found a
            // better root score.
            if (bestScore <= oldScore)
            {
               bestMove = oldBest;
               bestScore = oldScore;
            }
            break;
         }

         oldBest = bestMove;
         oldScore = score;
      }

      if (bestMove != null)
         return bestMove;

      // Fall back to a random legal move when search gave none; null if there are no moves.
      List<Move> moves = board.generateMoves(moveScorer);
      return (moves != null && moves.size() > 0) ? moves.get(new Random().nextInt(moves.size())) : null;
   }

   public void setMaxDepth(int newMaxDepth)
   {
      maxDepth = newMaxDepth;
   }

   public synchronized void requestStop()
   {
      stopRequested = true;
   }

   public void setTimeLimit(int newTimeLimit) { timeLimit = newTimeLimit; }

   // Count the empty points next to the player's pieces
   public int countEmptyNeighbours(int player)
   {
      // Counts every empty neighbour of each of the player's pieces, so an empty point next to two
      // pieces counts twice.
      int count = 0;
      for (int i = 0; i < 24; i++)
      {
         if (searchBoard.getPoint(i) == player + 1)
         {
            for (int neighbour : Board.adjacency.get(i))
            {
               if (searchBoard.getPoint(neighbour) == 0)
                  count++;
            }
         }
      }
      return count;
   }
}
