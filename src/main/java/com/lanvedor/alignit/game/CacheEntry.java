/*
 * Immutable transposition-table record that the alpha-beta search stores under a board hash. It
 * holds the score, the remaining depth searched, and the best move. Two flags mark the score as
 * only a bound. The search reuses an entry only when its depth is at least the depth still to
 * search. Bound flags narrow alpha or beta, and an entry with neither flag is returned directly as
 * an exact score.
 */
package com.lanvedor.alignit.game;

/**
 * Encapsulates a cache entry (transposition table)
 */
public final class CacheEntry
{
   private final int score;
   private final int depth;
   private final Move bestMove;
   /**
    * Set when the search cut off because alpha reached beta, so the real score may be higher than
    * stored.
    */
   private final boolean lowerBound;
   /**
    * Set when no move beat the incoming alpha, so the real score may be lower than stored.
    */
   private final boolean upperBound;

   public CacheEntry(int _score, int _depth, Move _bestMove, boolean _lowerBound, boolean _upperBound)
   {
      score = _score;
      depth = _depth;
      bestMove = _bestMove;
      lowerBound = _lowerBound;
      upperBound = _upperBound;
   }

   public int getScore()
   {
      return score;
   }

   public int getDepth()
   {
      return depth;
   }

   public Move getBestMove()
   {
      return bestMove;
   }

   public boolean isLowerBound()
   {
      return lowerBound;
   }

   public boolean isUpperBound()
   {
      return upperBound;
   }

   @Override
   public boolean equals(Object obj)
   {
      if(this == obj)
         return true;
      if(obj == null)
         return false;
      if(getClass() != obj.getClass())
         return false;
      CacheEntry other = (CacheEntry) obj;
      if(upperBound != other.upperBound)
         return false;
      if(bestMove == null)
      {
         if(other.bestMove != null)
            return false;
      }
      else if(!bestMove.equals(other.bestMove))
         return false;
      if(lowerBound != other.lowerBound)
         return false;
      if(depth != other.depth)
         return false;
      if(score != other.score)
         return false;
      return true;
   }

   @Override
   public int hashCode()
   {
      final int prime = 31;
      int result = 1;
      result = prime * result + (upperBound ? 1231 : 1237);
      result = prime * result + ((bestMove == null) ? 0 : bestMove.hashCode());
      result = prime * result + (lowerBound ? 1231 : 1237);
      result = prime * result + depth;
      result = prime * result + score;
      return result;
   }
}
