/*
 * Starts the app as the launcher would and checks the first screen. launch() asks the package
 * manager for this package's MAIN/LAUNCHER activity and builds the first match with setup(). The
 * home screen must show its four play modes and queue a HowToPlayActivity start. A second launch
 * within the same test must queue none.
 */
package com.lanvedor.alignit.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.lanvedor.alignit.AlignItApplication;
import com.lanvedor.alignit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest
{
   // Launches the manifest's launcher activity as Android would.
   private static Activity launch() throws Exception
   {
      Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(RuntimeEnvironment.getApplication().getPackageName());
      // get(0) throws if the manifest declares no launcher activity, and asSubclass below throws
      // if the class found is not an Activity.
      ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).get(0);
      Class<? extends Activity> type = Class.forName(launcher.activityInfo.name).asSubclass(Activity.class);
      return Robolectric.buildActivity(type, main).setup().get();
   }

   @Test
   public void launcherShowsHomeAndOpensHowToPlayOnFirstLaunchOnly() throws Exception
   {
      // The application object is created from the manifest's application class.
      assertTrue(RuntimeEnvironment.getApplication() instanceof AlignItApplication);
      Activity home = launch();
      assertTrue(home instanceof NineDiskGameHomeActivity);
      for(int id: new int[] {R.id.single_player, R.id.multi_player, R.id.play_online, R.id.play_on_bluetooth})
         assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
      assertEquals(View.VISIBLE, home.findViewById(R.id.main_layout).getVisibility());
      Intent next = shadowOf(home).getNextStartedActivity();
      assertEquals(HowToPlayActivity.class.getName(), next.getComponent().getClassName());

      Activity again = launch();
      assertNull(shadowOf(again).getNextStartedActivity());
   }
}
