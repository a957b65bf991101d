/*
 * Callback an adapter uses to report the position of the level row that was tapped.
 */
package com.lanvedor.alignit.view;

public interface LevelClickListener {
	public void onLevelClick(long index);
}
