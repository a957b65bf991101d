/*
 * Plain holder of public fields for one stage: round, points, level, an active flag, a label and a
 * star count.
 */
package com.lanvedor.alignit.game;

public class StageInfo
{
   public StageInfo(int _round, int _points, int _level, boolean _active, String _label, int _stars)
   {
      round = _round;
      points = _points;
      level = _level;
      active = _active;
      label = _label;
      stars = _stars;
   }
   public int round;
   public int points;
   public int level;
   public boolean active;
   public String label;
   public int stars;
}
