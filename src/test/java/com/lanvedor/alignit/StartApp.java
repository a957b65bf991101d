/*
 * Renders the home screen once, with Robolectric's native graphics on a fixed phone configuration,
 * and saves it as a picture.
 */
package com.lanvedor.alignit;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lanvedor.alignit.view.activities.NineDiskGameHomeActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The host's part of the start command (README): Robolectric stands in for Android, creates the
 * manifest's application and launches its launcher activity, and the screen is drawn into a PNG.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp
{
   @Test
   public void start() throws Exception
   {
      NineDiskGameHomeActivity home = Robolectric.buildActivity(NineDiskGameHomeActivity.class).setup().get();
      View screen = home.getWindow().getDecorView();
      // The decor view is measured at exactly 720 by 1280 pixels. That matches w360dp-h640dp at
      // xhdpi's 2x density (360 × 2 and 640 × 2), so layout fills the configured screen.
      screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
      // Layout must follow measure, and draw must follow layout; otherwise the views have no size
      // or position and draw nothing.
      screen.layout(0, 0, 720, 1280);
      // ARGB_8888 keeps an alpha channel, so areas the screen leaves undrawn stay transparent in
      // the PNG.
      Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
      screen.draw(new Canvas(picture));
      // The relative path resolves against the test's working directory, so the file lands under
      // that directory's target folder.
      File file = new File("target/home-screen.png");
      try (FileOutputStream out = new FileOutputStream(file))
      {
         // PNG is lossless, so the quality value of 100 has no effect.
         picture.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("The home screen is drawn in " + file.getAbsolutePath());
   }
}
