/*
 * Immutable move on the 24-point board: a placement from hand, where from is -1, or a slide from
 * one point to another. Either kind may also remove the opponent piece at removed, which is -1
 * when nothing is taken. The constructors reject indices outside 0 to 23. Equality and hashing
 * cover all three fields.
 */
package com.lanvedor.alignit.game;

/**
 * Encapsulates moves
 */
public final class Move
{
   private final int from;
   private final int to;
   private final int removed;
   /**
    * Zero means not yet computed; a move whose real hash is zero just recomputes the same value
    * each call.
    */
   private volatile int cachedHash = 0;

   public Move(int _to)
   {
      if(_to < 0 || _to >= 24)
         throw new IllegalArgumentException();

      from = -1;
      to = _to;
      removed = -1;
   }

   public Move(int _from, int _to)
   {
      if(_to < 0 || _to >= 24 || _from < -1 || _from >= 24)
         throw new IllegalArgumentException();

      from = _from;
      to = _to;
      removed = -1;
   }

   public Move(int _from, int _to, int _removed)
   {
      if(_to < 0 || _to >= 24 || _from < -1 || _from >= 24 || _removed < 0 || _removed >= 24)
         throw new IllegalArgumentException();

      from = _from;
      to = _to;
      removed = _removed;
   }

   public int getFrom()
   {
      return from;
   }

   public int getTo()
   {
      return to;
   }

   public int getRemoved()
   {
      return removed;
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
      Move other = (Move) obj;
      if(from != other.from)
         return false;
      if(removed != other.removed)
         return false;
      if(to != other.to)
         return false;
      return true;
   }

   @Override
   public int hashCode()
   {
      if(cachedHash == 0)
      {
         // Example: placement at 5 gives 31+(-1)=30, then 31*30+(-1)=929, then 31*929+5=28804.
         final int prime = 31;
         int result = 1;
         result = prime * result + from;
         result = prime * result + removed;
         result = prime * result + to;
         return cachedHash = result;
      }
      else
         return cachedHash;
   }
}
