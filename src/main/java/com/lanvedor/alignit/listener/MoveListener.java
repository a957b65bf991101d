/*
 * Callback interface for a game reset and for each move made.
 */
package com.lanvedor.alignit.listener;

import com.lanvedor.alignit.game.Move;

public interface MoveListener
{
   public void onReset();
   public void onMove(Move move);
}
