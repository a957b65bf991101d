/*
 * Pages through the three instruction pages with the arrow buttons and checks the text, back arrow
 * visibility and next label on each. The next label reads NEXT until the last page, then GOT IT,
 * which finishes the activity. A second instance checks that the close button also finishes.
 */
package com.lanvedor.alignit.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.lanvedor.alignit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HowToPlayTest
{
   @Test
   public void threePagesNextAndBackMoveGotItAndXClose()
   {
      HowToPlayActivity help = Robolectric.buildActivity(HowToPlayActivity.class).setup().get();
      // Despite its id, the page text lives in a TextView.
      TextView text = help.findViewById(R.id.webView), back = help.findViewById(R.id.back_arrow), next = help.findViewById(R.id.forword_arrow);
      String first = text.getText().toString();
      assertTrue(first.contains("Instructions"));
      assertEquals(View.GONE, back.getVisibility());
      next.performClick();
      String second = text.getText().toString();
      assertNotEquals(first, second);
      assertEquals(View.VISIBLE, back.getVisibility());
      assertEquals("NEXT", next.getText().toString());
      next.performClick();
      assertTrue(text.getText().toString().contains("eliminate 7"));
      assertEquals("GOT IT", next.getText().toString());
      back.performClick();
      assertEquals(second, text.getText().toString());
      assertEquals("NEXT", next.getText().toString());
      back.performClick();
      assertEquals(first, text.getText().toString());
      assertEquals(View.GONE, back.getVisibility());
      // From the first page, two clicks reach the last page and the third finishes.
      next.performClick();
      next.performClick();
      assertFalse(help.isFinishing());
      next.performClick();
      assertTrue(help.isFinishing());

      // A fresh instance is needed because the first one is already finishing.
      HowToPlayActivity again = Robolectric.buildActivity(HowToPlayActivity.class).setup().get();
      again.findViewById(R.id.button_close).performClick();
      assertTrue(again.isFinishing());
   }
}
