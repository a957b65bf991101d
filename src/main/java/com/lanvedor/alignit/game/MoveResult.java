/*
 * A plain mutable holder for one move's outcome. The constructor fills every field except
 * capturedPosition, which stays 0 until a caller sets it.
 */
package com.lanvedor.alignit.game;

/**
 * A move on the point maps as MillRules.checkMill reports it and as it crosses the network:
 * score (moveType, raised when a mill forms), success (a mill formed), position1 (the point
 * moved to), position2 and position3 (the mill's other points), prePosition (the point moved
 * from, 0 for a placement) and capturedPosition (the opponent point taken after a mill).
 */
public class MoveResult
{
   public int score;
   public boolean success;
   public int position1, position2, position3, prePosition;
   /**
    * Not part of the constructor, so it is filled in separately once the capture is known.
    */
   public int capturedPosition;

   public MoveResult(int score, boolean success, int position1, int position2, int position3, int prePosition)
   {
      this.score = score;
      this.success = success;
      this.position1 = position1;
      this.position2 = position2;
      this.position3 = position3;
      this.prePosition = prePosition;
   }
}
