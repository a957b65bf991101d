/*
 * Checks the home screen's buttons and options menu through the intents they start. Each test
 * builds a fresh home screen and first drains the instructions screen that the first launch opens.
 * tap clicks a view, advances the clock 500 ms so the menu animation finishes, and returns the
 * next started intent or null. The tests cover the four mode buttons with their game_method
 * values, rate and share, the permission request flow of the online and Bluetooth modes, and
 * opening, closing and using the options menu.
 */
package com.lanvedor.alignit.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.lanvedor.alignit.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class HomeTest
{
   /**
    * Rebuilt before each test, so the menu state and started intents never carry over between
    * tests.
    */
   private NineDiskGameHomeActivity home;
   private ShadowActivity screen;
   private ShadowApplication app;

   @Before
   public void launch()
   {
      app = shadowOf(RuntimeEnvironment.getApplication());
      home = Robolectric.buildActivity(NineDiskGameHomeActivity.class).setup().get();
      screen = shadowOf(home);
      screen.getNextStartedActivity(); // How to play of the first launch (StartTest)
   }

   // Taps a view, lets the menu animation run out and returns the screen it started, if any.
   private Intent tap(int id)
   {
      home.findViewById(id).performClick();
      // 500 ms of looper time lets the menu's translation and alpha animations reach their end
      // values.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      return screen.getNextStartedActivity();
   }

   /**
    * Every mode carries game_id 1. The -1 defaults make a missing extra fail instead of matching.
    */
   private static void assertOpens(Class<?> type, int gameMethod, Intent intent)
   {
      assertEquals(type.getName(), intent.getComponent().getClassName());
      assertEquals(gameMethod, intent.getIntExtra("game_method", -1));
      assertEquals(1, intent.getIntExtra("game_id", -1));
   }

   @Test
   public void modeButtonsOpenTheirScreensAndRateAndShareSendTheirIntents()
   {
      // Both permissions are granted up front, so the online and Bluetooth buttons open their
      // screens directly instead of asking.
      app.grantPermissions(Manifest.permission.GET_ACCOUNTS, Manifest.permission.ACCESS_FINE_LOCATION);
      assertOpens(LevelSelectionActivity.class, 0, tap(R.id.single_player));
      assertOpens(GamePlayActivity.class, 2, tap(R.id.multi_player));
      assertOpens(LeaderBoardActivity.class, 1, tap(R.id.play_online));
      assertOpens(BluetoothActivity.class, 3, tap(R.id.play_on_bluetooth));
      Intent rate = tap(R.id.rate);
      // Rate opens the app's store page with a view intent.
      assertEquals(Intent.ACTION_VIEW, rate.getAction());
      assertEquals("market://details?id=com.lanvedor.alignit", rate.getDataString());
      Intent share = tap(R.id.share);
      assertEquals(Intent.ACTION_SEND, share.getAction());
      assertEquals("text/plain", share.getType());
      // Share sends plain text containing a store link.
      assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("play.google.com"));
   }

   @Test
   public void onlineAndBluetoothAskTheirPermissionAndOpenOnlyWhenItIsGranted()
   {
      // Each row holds the button, the permission it needs, the screen it opens and the expected
      // game_method.
      Object[][] modes = {{R.id.play_online, Manifest.permission.GET_ACCOUNTS, LeaderBoardActivity.class, 1},
            {R.id.play_on_bluetooth, Manifest.permission.ACCESS_FINE_LOCATION, BluetoothActivity.class, 3}};
      for(Object[] mode: modes)
      {
         app.denyPermissions((String) mode[1]);
         // With the permission denied, the tap starts Android's permission request intent instead
         // of the screen.
         Intent request = tap((Integer) mode[0]);
         assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
         answer(request, (String) mode[1], PackageManager.PERMISSION_DENIED);
         // A denied answer opens nothing.
         assertNull(screen.getNextStartedActivity());
         request = tap((Integer) mode[0]);
         // The permission is granted before the answer is delivered, so it already holds when the
         // activity handles the result and opens the screen.
         app.grantPermissions((String) mode[1]);
         answer(request, (String) mode[1], PackageManager.PERMISSION_GRANTED);
         assertOpens((Class<?>) mode[2], (Integer) mode[3], screen.getNextStartedActivity());
      }
   }

   // The permission dialog's answer, delivered the way Android hands it back to the activity.
   private void answer(Intent request, String permission, int result)
   {
      // The extras carry the permission names and results under the keys Android's permission
      // request uses, paired by index.
      screen.receiveResult(request, Activity.RESULT_OK, new Intent()
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {permission})
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result}));
   }

   @Test
   public void optionsMenuOpensClosesAndOpensItsEntries()
   {
      View overlay = home.findViewById(R.id.fl_overlay);
      tap(R.id.options);
      // Open state: overlay translation 0 and settings entry fully opaque.
      assertEquals(0f, overlay.getTranslationY(), 0f);
      assertEquals(1f, home.findViewById(R.id.ll_settings).getAlpha(), 0f);
      tap(R.id.options);
      // Closed state: overlay moved to 5000.
      assertEquals(5000f, overlay.getTranslationY(), 0f);
      tap(R.id.options);
      tap(R.id.fl_overlay); // a tap outside the list
      assertEquals(5000f, overlay.getTranslationY(), 0f);
      Object[][] entries = {{R.id.ll_settings, SettingsActivity.class}, {R.id.ll_instruction, HowToPlayActivity.class},
            {R.id.ll_demo, DemoGameActivity.class}};
      for(Object[] entry: entries)
      {
         // Each entry needs the menu reopened first; choosing it starts its screen and closes the
         // menu.
         tap(R.id.options);
         assertEquals(((Class<?>) entry[1]).getName(), tap((Integer) entry[0]).getComponent().getClassName());
         assertEquals(5000f, overlay.getTranslationY(), 0f);
      }
      tap(R.id.options);
      Intent privacy = tap(R.id.ll_privacy);
      assertEquals(Intent.ACTION_VIEW, privacy.getAction());
      assertTrue(privacy.getDataString().startsWith("http"));
      // The first back press is taken by the menu handling and leaves the activity running with
      // the overlay closed; only the second one finishes.
      home.onBackPressed();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      assertEquals(5000f, overlay.getTranslationY(), 0f);
      assertFalse(home.isFinishing());
      home.onBackPressed();
      assertTrue(home.isFinishing());
   }
}
