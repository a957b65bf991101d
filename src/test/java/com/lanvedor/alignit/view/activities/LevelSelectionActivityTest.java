/*
 * Tests LevelSelectionActivity as opened from the home screen's single player button, after
 * seeding level records through PreferenceHelper. Each page fragment loads its level grid on a
 * worker thread, so grid() polls until an adapter appears. Rows are built straight from the
 * adapter to check the open and locked state, the stored result count, rating and rules, and that
 * only an open level starts SinglePlayerActivity with its extras. Switching hardness and board
 * checks that records are kept per board.
 */
package com.lanvedor.alignit.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lanvedor.alignit.R;
import com.lanvedor.alignit.common.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LevelSelectionActivityTest
{
   // The page loads its levels on a worker thread and posts the grid to the main looper.
   static GridView grid(LevelSelectionActivity list, int page) throws Exception
   {
      // Polls for up to 10 s, idling the main looper each pass so the posted grid can be attached.
      long end = System.currentTimeMillis() + 10000;
      while(true)
      {
         shadowOf(Looper.getMainLooper()).idle();
         GridView grid = (GridView) list.pageFragments.get(page).getView().findViewById(R.id.gv_levelSelection);
         // The adapter appears only once the level data is loaded, which makes it the readiness
         // signal.
         if(grid.getAdapter() != null)
            return grid;
         assertTrue("levels not shown", System.currentTimeMillis() < end);
         Thread.sleep(20);
      }
   }

   static View row(GridView grid, int level)
   {
      // Builds the row view straight from the adapter, so no layout pass is needed.
      return grid.getAdapter().getView(level, null, grid);
   }

   static String text(View row, int id)
   {
      return ((TextView) row.findViewById(id)).getText().toString();
   }

   static boolean open(View row)
   {
      // A level is open when its frame is visible and the lock overlay is not.
      return row.findViewById(R.id.rl_level1).getVisibility() == View.VISIBLE
            && row.findViewById(R.id.level1_locked).getVisibility() != View.VISIBLE;
   }

   // The home screen's "single player" button, as the player taps it.
   static Intent fromHome()
   {
      Activity home = Robolectric.buildActivity(NineDiskGameHomeActivity.class).setup().get();
      home.findViewById(R.id.single_player).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      Intent list = null;
      // The first launch also opens How to play.
      for(Intent started; (started = shadowOf(home).getNextStartedActivity()) != null; )
         if(started.getComponent().getClassName().equals(LevelSelectionActivity.class.getName()))
            list = started;
      return list;
   }

   @Test
   public void listShowsOpenAndLockedLevelsWithStoredRecordsAndStartsAnOpenLevel() throws Exception
   {
      Context app = RuntimeEnvironment.getApplication();
      // Twelve-men board (2), easy page (game 1): level 0 won with 2 stars and lost once; level 1 unlocked.
      PreferenceHelper.recordLevelResult(app, 1, 2, 1, 0, 1, 2);
      PreferenceHelper.recordLevelResult(app, 1, 0, 1, 0, 0, 2);
      PreferenceHelper.markLevelUnlocked(app, 1, 1, 1, 2);

      LevelSelectionActivity list = Robolectric.buildActivity(LevelSelectionActivity.class, fromHome()).setup().get();
      ViewPager pager = (ViewPager) list.findViewById(R.id.viewPager);
      // The pager has three pages.
      assertEquals(3, pager.getAdapter().getCount());
      list.findViewById(R.id.tvEasyMode).performClick();
      assertEquals(0, pager.getCurrentItem());
      GridView easy = grid(list, 0);
      // Each page lists 24 levels.
      assertEquals(24, easy.getAdapter().getCount());

      View first = row(easy, 0);
      assertTrue(open(first));
      // The two stored results for level 0 show as 1/2, and the rating as the 2 stars recorded.
      assertEquals("1/2", text(first, R.id.tv_unlockedCountEasy1));
      assertEquals(2, (int) ((RatingBar) first.findViewById(R.id.level_rating1)).getRating());
      assertEquals("1. Max 21 moves", text(first, R.id.rule11));
      assertEquals("2. Win by 7-6", text(first, R.id.rule21));
      assertTrue(open(row(easy, 1)));
      View locked = row(easy, 2);
      // Level 2 was never unlocked, so it shows as locked.
      assertTrue(!open(locked));
      locked.performClick();
      // Tapping a locked level starts nothing.
      assertNull(shadowOf(list).getNextStartedActivity());

      row(easy, 1).performClick();
      Intent game = shadowOf(list).getNextStartedActivity();
      assertEquals(SinglePlayerActivity.class.getName(), game.getComponent().getClassName());
      // The extras carry the page's game_mode, the tapped level and the twelve-men board, matching
      // the seeded records.
      assertEquals(1, game.getIntExtra("game_mode", 0));
      assertEquals(1, game.getIntExtra("level_id", 0));
      assertEquals(2, game.getIntExtra("GameMorrisMode", 0));

      // Each board keeps its own records and its own hardness page.
      list.findViewById(R.id.tvHardMode).performClick();
      list.findViewById(R.id.nineManMode).performClick();
      // After switching board and hardness the pager shows page 1.
      assertEquals(1, pager.getCurrentItem());
      // The grid is fetched again because the page reloads its levels for the nine-men board.
      easy = grid(list, 0);
      // None of the twelve-men records show here: no results, and level 1 locked.
      assertEquals("0/0", text(row(easy, 0), R.id.tv_unlockedCountEasy1));
      assertTrue(!open(row(easy, 1)));
      list.findViewById(R.id.twelveManMode).performClick();
      assertEquals(2, pager.getCurrentItem());
   }
}
