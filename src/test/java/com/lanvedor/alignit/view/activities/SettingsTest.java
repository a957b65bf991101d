/*
 * Checks the sound setting end to end: SettingsActivity's iv_sound box shows and writes
 * SettingsStore's SOUND toggle, and UiHelper.playSound starts a MediaPlayer only while that toggle
 * is ON. Before each test, every media source is given a 100 ms duration and each created player's
 * shadow is collected in players. awaitPlaying() polls that list, since playback starts off the
 * main thread.
 */
package com.lanvedor.alignit.view.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.CheckBox;

import com.lanvedor.alignit.R;
import com.lanvedor.alignit.common.UiHelper;
import com.lanvedor.alignit.common.settings.SettingType;
import com.lanvedor.alignit.common.settings.SettingsStore;
import com.lanvedor.alignit.common.settings.ToggleState;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
   private final Context app = RuntimeEnvironment.getApplication();
   /**
    * Synchronized because the create listener is called from playSound's worker threads.
    */
   private final List<ShadowMediaPlayer> players = Collections.synchronizedList(new ArrayList<ShadowMediaPlayer>());

   @Before
   public void recordPlayers()
   {
      // Every data source reports a 100 ms duration and no preparation delay, so each played sound
      // finishes well within the one-second idle below.
      ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
      ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
   }

   private CheckBox soundBox()
   {
      return Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.iv_sound);
   }

   private static void assertShows(boolean on, CheckBox box)
   {
      assertEquals(on, box.isChecked());
      // The box's look is checked too: its button drawable must come from R.drawable.checked when
      // on and from R.drawable.unchecked when off.
      assertEquals(on ? R.drawable.checked : R.drawable.unchecked, shadowOf(box.getButtonDrawable()).getCreatedFromResId());
   }

   // Waits for the worker threads of playSound until the given number of sounds play.
   private void awaitPlaying(int count) throws InterruptedException
   {
      for(long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20))
      {
         int playing = 0;
         // Iterates over a snapshot, because workers may add players in the meantime.
         for(ShadowMediaPlayer player: players.toArray(new ShadowMediaPlayer[0]))
            if(player.getState() == ShadowMediaPlayer.State.STARTED)
               playing++;
         if(playing >= count)
            break;
      }
      // The extra 100 ms lets a late extra player appear, so a count above the expected one fails
      // the size check; for example, awaitPlaying(1) fails if two players were created.
      Thread.sleep(100);
      assertEquals(count, players.size());
      for(ShadowMediaPlayer player: players)
         assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
   }

   @Test
   public void soundBoxShowsTheStoredStateAndStoresChanges() throws Exception
   {
      // The state is stored before the activity is built, because the box reads it during setup.
      SettingsStore.setToggleState(app, SettingType.SOUND, ToggleState.OFF);
      CheckBox box = soundBox();
      assertShows(false, box);
      box.performClick();
      assertEquals(ToggleState.ON, SettingsStore.getToggleState(app, SettingType.SOUND));
      awaitPlaying(1); // turning sound on plays a sound
      box = soundBox();
      assertShows(true, box);
      box.performClick();
      assertEquals(ToggleState.OFF, SettingsStore.getToggleState(app, SettingType.SOUND));
      assertShows(false, soundBox());
   }

   @Test
   public void soundsPlayFromTheAssetsOnlyWhileSoundIsOn() throws Exception
   {
      UiHelper helper = new UiHelper(app);
      SettingsStore.setToggleState(app, SettingType.SOUND, ToggleState.OFF);
      // While the toggle is OFF these four calls must create no player: awaitPlaying(4) expects
      // exactly four, all from the ON round.
      for(int sound = 1; sound <= 4; sound++)
         helper.playSound(sound);
      SettingsStore.setToggleState(app, SettingType.SOUND, ToggleState.ON);
      for(int sound = 1; sound <= 4; sound++)
         helper.playSound(sound);
      awaitPlaying(4);
      // Each player is let go once its sound has played.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      for(ShadowMediaPlayer player: players)
         assertEquals(ShadowMediaPlayer.State.END, player.getState());
   }
}
