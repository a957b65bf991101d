/*
 * Gathers screen, sound, font and ad helpers together with the routine that turns a board width
 * into pixel positions for the 24 points of a three-square board. An instance keeps the Context it
 * was built with, and the screen-size and sound methods use it for system services and assets,
 * while the font and ad helpers are static and take everything as arguments. layoutBoardCells
 * works only by side effect: it writes each corner and edge-midpoint coordinate into static fields
 * of BoardLayout and into the BoardPoint objects already stored in the caller's map, so those
 * fields hold the values from the last call.
 */
package com.lanvedor.alignit.common;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lanvedor.alignit.AlignItApplication;
import com.lanvedor.alignit.board.BoardLayout;
import com.lanvedor.alignit.board.BoardPoint;
import com.lanvedor.alignit.common.settings.SettingType;
import com.lanvedor.alignit.common.settings.SettingsStore;
import com.lanvedor.alignit.common.settings.ToggleState;

import java.util.Map;

public class UiHelper {

  /**
   * Source of the window, audio and asset services for the instance methods; the sound thread
   * reads it as well.
   */
  Context context;

  public UiHelper(Context context) {
    this.context = context;
  }

  int sdkVersion = Build.VERSION.SDK_INT;

  /**
   * Width in pixels of the default display, looked up afresh on each call through the stored
   * context's window manager.
   */
  public int getScreenWidth() {
    WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = window.getDefaultDisplay();
    return display.getWidth();
  }

  /**
   * Height counterpart of getScreenWidth, read from the same default display.
   */
  public int getScreenHeight() {
    WindowManager window = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    Display display = window.getDefaultDisplay();
    return display.getHeight();
  }

  /**
   * Plays one short asset only when the SOUND setting is ON: 1 picks move, 2 eat, 3 scroll, and
   * any other value, such as 0 or 4, falls through to success. The setting is read through the
   * application context, not the stored one.
   */
  public void playSound(final int sound) {
    if(SettingsStore.getToggleState(AlignItApplication.applicationContext, SettingType.SOUND) == ToggleState.ON) {
      try {
        // Each call gets its own thread and player, so opening the asset and the blocking
        // prepare() stay off the caller's thread and sounds from quick successive calls can
        // overlap.
        new Thread(new Runnable() {
          @Override
          public void run() {
            try {
              // The ring stream sets the gain: at 5 of a maximum 7 both channels play at 5 / 7 ≈
              // 0.71, and a silenced ringer gives 0, so the sound plays muted.
              AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
              // The ringer level scaled to the player's 0 to 1 gain.
              float volume = audio.getStreamVolume(AudioManager.STREAM_RING) / (float) audio.getStreamMaxVolume(AudioManager.STREAM_RING);
              MediaPlayer player = new MediaPlayer();
              AssetFileDescriptor afd;
              if (sound == 1) {
                afd = context.getAssets().openFd("sounds/move.mp3");
              } else if (sound == 2) {
                afd = context.getAssets().openFd("sounds/eat.mp3");
              } else if (sound == 3) {
                afd = context.getAssets().openFd("sounds/scroll.mp3");
              } else {
                afd = context.getAssets().openFd("sounds/success.mp3");
              }
              // The offset and length pick out just this asset's bytes inside the package file the
              // descriptor points into.
              player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
              // The player keeps its own hold on the data once setDataSource returns, so the asset
              // descriptor can be closed here, before prepare().
              afd.close();
              // prepare() blocks this worker thread until the player is ready, and start() is only
              // valid after it; a failure here ends in the empty catch, so nothing plays and
              // nothing is logged.
              player.prepare();
              player.setVolume(volume, volume);
              // The player is let go once its sound has played.
              player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                  mp.release();
                }
              });
              player.start();
            } catch (Exception e) {
            }
          }
        }).start();
      } catch (Exception e) {
        // Only an exception thrown while creating or starting the thread reaches this log;
        // failures inside run() stop at the inner catch.
        ErrorReporter.logError(UiHelper.class.getSimpleName(), e);
      }
    }
  }

  /**
   * Each font helper loads chiller.ttf from the assets anew on every call and applies it to the
   * one view given; the bold variant also asks for the bold style.
   */
  public static void setTextViewChillerFont(TextView textView, Context context) {
    Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/chiller.ttf");
    textView.setTypeface(tf);
  }

  public static void setBoldTextViewChillerFont(TextView textView, Context context) {
    Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/chiller.ttf");
    textView.setTypeface(tf, Typeface.BOLD);
  }

  public static void setButtonChillerFont(Button button, Context context) {
    Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/chiller.ttf");
    button.setTypeface(tf);
  }

  public static void setEditTextChillerFont(EditText editText, Context context) {
    Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/chiller.ttf");
    editText.setTypeface(tf);
  }

  /**
   * Builds a default AdRequest with no extra settings; any exception from building or loading is
   * swallowed, so the caller never sees an error.
   */
  public static void loadAdView(Context context,final AdView adview){
    try {
      AdRequest adRequest = new AdRequest.Builder().build();
      adview.loadAd(adRequest);
    } catch(Exception adLoadException){
    }
  }

  /**
   * Same pattern for an interstitial: this only starts the load and does not show the ad.
   */
  public static void loadInterstitialAd(Context context, final com.google.android.gms.ads.InterstitialAd interstitialAd) {
    try {
      AdRequest adRequest = new AdRequest.Builder().build();
      interstitialAd.loadAd(adRequest);
    } catch(Exception adLoadException){
    }
  }

  /**
   * Places the 24 board points on three concentric squares (outer, middle, inner),
   * each with corners and edge midpoints. The key each point gets depends on inverted.
   */
  public void layoutBoardCells(int boardWidth, int startTop, Map<String,BoardPoint> boardCirclePositions,boolean inverted) {
    // Margins use integer division of the width: at 600 px the top margin is 60 and each side 40,
    // while at 100 px they are 10 and 6, since 100 / 15 truncates.
    BoardLayout.topMargin = boardWidth / 10;
    BoardLayout.leftMargin = boardWidth / 15;
    BoardLayout.rightMargin = boardWidth / 15;
    // boardSize is the outer side, used for both width and height so the board is square: 600 -
    // (40 + 40) = 520, so the outer square runs from (40, 60) to (560, 580).
    int boardSize = boardWidth - (BoardLayout.leftMargin + BoardLayout.rightMargin);

    // outer square
    BoardLayout.outerTopLeftX = BoardLayout.leftMargin;
    BoardLayout.outerTopLeftY = BoardLayout.topMargin;
    // With inverted false the keys run "1" to "24" clockwise from each square's top-left corner,
    // outer 1 to 8, middle 9 to 16, inner 17 to 24; with inverted true they run "0" to "23" in
    // reading order, top to bottom and left to right, so the outer top row is 0, 1, 2 and the
    // centre row, left to right, is 9 to 14.
    if (inverted) {
      // The map must already hold a BoardPoint under every key the taken branch uses, or the field
      // write throws NullPointerException; points are edited in place and put back under the same
      // key.
      BoardPoint point = boardCirclePositions.get("0");
      point.x = BoardLayout.outerTopLeftX;
      point.y = BoardLayout.outerTopLeftY;
      boardCirclePositions.put("0", point);
    } else {
      BoardPoint point = boardCirclePositions.get("1");
      point.x = BoardLayout.outerTopLeftX;
      point.y = BoardLayout.outerTopLeftY;
      boardCirclePositions.put("1", point);
    }

    BoardLayout.outerTopRightX = boardWidth - BoardLayout.rightMargin;
    BoardLayout.outerTopRightY = BoardLayout.topMargin;
    if (inverted) {
      BoardPoint point = boardCirclePositions.get("2");
      point.x = BoardLayout.outerTopRightX;
      point.y = BoardLayout.outerTopRightY;
      boardCirclePositions.put("2", point);
    } else {
      BoardPoint point = boardCirclePositions.get("3");
      point.x = BoardLayout.outerTopRightX;
      point.y = BoardLayout.outerTopRightY;
      boardCirclePositions.put("3", point);
    }

    // Midpoints are corner averages computed in float, so an odd sum keeps its half; at width 600
    // the top middle x is (40 + 560) / 2 = 300.
    BoardLayout.outerTopMiddleX = (BoardLayout.outerTopLeftX + BoardLayout.outerTopRightX) / 2.0F;
    BoardLayout.outerTopMiddleY = BoardLayout.topMargin;
    if (inverted) {
      BoardPoint point = boardCirclePositions.get("1");
      point.x = BoardLayout.outerTopMiddleX;
      point.y = BoardLayout.outerTopMiddleY;
      boardCirclePositions.put("1", point);
    } else {
      BoardPoint point = boardCirclePositions.get("2");
      point.x = BoardLayout.outerTopMiddleX;
      point.y = BoardLayout.outerTopMiddleY;
      boardCirclePositions.put("2", point);
    }

    BoardLayout.outerBottomRightX = boardWidth - BoardLayout.rightMargin;
    // Bottom row y is the top margin plus the side, 60 + 520 = 580 at width 600; the bottom
    // midpoints and left corner below read this value, so it comes first.
    BoardLayout.outerBottomRightY = BoardLayout.outerTopLeftY + boardSize;
    if (inverted) {
      BoardPoint point = boardCirclePositions.get("23");
      point.x = BoardLayout.outerBottomRightX;
      point.y = BoardLayout.outerBottomRightY;
      boardCirclePositions.put("23", point);
    } else {
      BoardPoint point = boardCirclePositions.get("5");
      point.x = BoardLayout.outerBottomRightX;
      point.y = BoardLayout.outerBottomRightY;
      boardCirclePositions.put("5", point);
    }

    BoardLayout.outerMiddleRightX = boardWidth - BoardLayout.rightMargin;
    // Needs the bottom-right y set just above: (580 + 60) / 2 = 320 at width 600.
    BoardLayout.outerMiddleRightY = (BoardLayout.outerBottomRightY + BoardLayout.outerTopRightY) / 2.0F;
    if (inverted) {
      BoardPoint point = boardCirclePositions.get("14");
      point.x = BoardLayout.outerMiddleRightX;
      point.y = BoardLayout.outerMiddleRightY;
      boardCirclePositions.put("14", point);
    } else {
      BoardPoint point = boardCirclePositions.get("4");
      point.x = BoardLayout.outerMiddleRightX;
      point.y = BoardLayout.outerMiddleRightY;
      boardCirclePositions.put("4", point);
    }

    BoardLayout.outerBottomLeftX = BoardLayout.leftMargin;
    BoardLayout.outerBottomLeftY = BoardLayout.outerBottomRightY;
    if (inverted) {
      BoardPoint point = boardCirclePositions.get("21");
      point.x = BoardLayout.outerBottomLeftX;
      point.y = BoardLayout.outerBottomLeftY;
      boardCirclePositions.put("21", point);
    } else {
      BoardPoint point = boardCirclePositions.get("7");
      point.x = BoardLayout.outerBottomLeftX;
      point.y = BoardLayout.outerBottomLeftY;
      boardCirclePositions.put("7", point);
    }

    BoardLayout.outerBottomMiddleX = BoardLayout.outerTopMiddleX;
    BoardLayout.outerBottomMiddleY = BoardLayout.outerBottomLeftY;
    if (inverted) {
      BoardPoint point = boardCirclePositions.get("22");
      point.x = BoardLayout.outerBottomMiddleX;
      point.y = BoardLayout.outerBottomMiddleY;
      boardCirclePositions.put("22", point);
    } else {
      BoardPoint point = boardCirclePositions.get("6");
      point.x = BoardLayout.outerBottomMiddleX;
      point.y = BoardLayout.outerBottomMiddleY;
      boardCirclePositions.put("6", point);
    }

    BoardLayout.outerMiddleLeftX = BoardLayout.outerTopLeftX;
    // Reuses the right side's y, so both outer side midpoints sit on one horizontal line.
    BoardLayout.outerMiddleLeftY = BoardLayout.outerMiddleRightY;
    if (inverted) {
      BoardPoint point = boardCirclePositions.get("9");
      point.x = BoardLayout.outerMiddleLeftX;
      point.y = BoardLayout.outerMiddleLeftY;
      boardCirclePositions.put("9", point);
    } else {
      BoardPoint point = boardCirclePositions.get("8");
      point.x = BoardLayout.outerMiddleLeftX;
      point.y = BoardLayout.outerMiddleLeftY;
      boardCirclePositions.put("8", point);
    }

    // middle square
    BoardLayout.middleTopLeftX = (BoardLayout.outerTopRightX - BoardLayout.outerTopLeftX) / 6.0F
        + BoardLayout.outerTopLeftX;
    // The middle square is inset one sixth of the outer side from each edge: at width 600, 520 / 6
    // ≈ 86.67, so its top-left is about (126.67, 146.67).
    BoardLayout.middleTopLeftY = (BoardLayout.outerBottomLeftY - BoardLayout.outerTopLeftY) / 6.0F
        + BoardLayout.outerTopLeftY;
    if (inverted) {
      BoardPoint point = boardCirclePositions.get("3");
      point.x = BoardLayout.middleTopLeftX;
      point.y = BoardLayout.middleTopLeftY;
      boardCirclePositions.put("3", point);
    } else {
      BoardPoint point = boardCirclePositions.get("9");
      point.x = BoardLayout.middleTopLeftX;
      point.y = BoardLayout.middleTopLeftY;
      boardCirclePositions.put("9", point);
    }

    // The far edge sits five sixths along, 520 * 5 / 6 + 40 ≈ 473.33, leaving the same 86.67 inset
    // on the right.
    BoardLayout.middleTopRightX = (BoardLayout.outerTopRightX - BoardLayout.outerTopLeftX) * 5.0F / 6.0F
        + BoardLayout.outerTopLeftX;
    BoardLayout.middleTopRightY = (BoardLayout.outerBottomRightY - BoardLayout.outerTopRightY) / 6.0F
        + BoardLayout.outerTopRightY;
    if (inverted) {
      BoardPoint point = boardCirclePositions.get("5");
      point.x = BoardLayout.middleTopRightX;
      point.y = BoardLayout.middleTopRightY;
      boardCirclePositions.put("5", point);
    } else {
      BoardPoint point = boardCirclePositions.get("11");
      point.x = BoardLayout.middleTopRightX;
      point.y = BoardLayout.middleTopRightY;
      boardCirclePositions.put("11", point);
    }

    // Averaging this square's own corners gives x = 300 again at width 600, so all three squares
    // share one vertical centre line.
    BoardLayout.middleTopMiddleX = (BoardLayout.middleTopLeftX + BoardLayout.middleTopRightX) / 2.0F;
    BoardLayout.middleTopMiddleY = BoardLayout.middleTopRightY;
    if (inverted) {
      BoardPoint point = boardCirclePositions.get("4");
      point.x = BoardLayout.middleTopMiddleX;
      point.y = BoardLayout.middleTopMiddleY;
      boardCirclePositions.put("4", point);
    } else {
      BoardPoint point = boardCirclePositions.get("10");
      point.x = BoardLayout.middleTopMiddleX;
      point.y = BoardLayout.middleTopMiddleY;
      boardCirclePositions.put("10", point);
    }

    BoardLayout.middleBottomRightX = BoardLayout.middleTopRightX;
    // Bottom edge at five sixths of the outer height: 520 * 5 / 6 + 60 ≈ 493.33.
    BoardLayout.middleBottomRightY = (BoardLayout.outerBottomRightY - BoardLayout.outerTopRightY) * 5.0F / 6.0F
        + BoardLayout.outerTopRightY;
    if (inverted) {
      BoardPoint point = boardCirclePositions.get("20");
      point.x = BoardLayout.middleBottomRightX;
      point.y = BoardLayout.middleBottomRightY;
      boardCirclePositions.put("20", point);
    } else {
      BoardPoint point = boardCirclePositions.get("13");
      point.x = BoardLayout.middleBottomRightX;
      point.y = BoardLayout.middleBottomRightY;
      boardCirclePositions.put("13", point);
    }

    BoardLayout.middleMiddleRightX = BoardLayout.middleBottomRightX;
    // Built from the middle square's top and bottom rows set above: (146.67 + 493.33) / 2 = 320,
    // level with the outer side midpoints.
    BoardLayout.middleMiddleRightY = (BoardLayout.middleTopRightY + BoardLayout.middleBottomRightY) / 2.0F;
    if (inverted) {
      BoardPoint point = boardCirclePositions.get("13");
      point.x = BoardLayout.middleMiddleRightX;
      point.y = BoardLayout.middleMiddleRightY;
      boardCirclePositions.put("13", point);
    } else {
      BoardPoint point = boardCirclePositions.get("12");
      point.x = BoardLayout.middleMiddleRightX;
      point.y = BoardLayout.middleMiddleRightY;
      boardCirclePositions.put("12", point);
    }

    BoardLayout.middleBottomMiddleX = (BoardLayout.middleTopLeftX + BoardLayout.middleTopRightX) / 2.0F;
    BoardLayout.middleBottomMiddleY = BoardLayout.middleBottomRightY;
    if (inverted) {
      BoardPoint point = boardCirclePositions.get("19");
      point.x = BoardLayout.middleBottomMiddleX;
      point.y = BoardLayout.middleBottomMiddleY;
      boardCirclePositions.put("19", point);
    } else {
      BoardPoint point = boardCirclePositions.get("14");
      point.x = BoardLayout.middleBottomMiddleX;
      point.y = BoardLayout.middleBottomMiddleY;
      boardCirclePositions.put("14", point);
    }

    BoardLayout.middleBottomLeftX = BoardLayout.middleTopLeftX;
    BoardLayout.middleBottomLeftY = BoardLayout.middleBottomRightY;
    if (inverted) {
      BoardPoint point = boardCirclePositions.get("18");
      point.x = BoardLayout.middleBottomLeftX;
      point.y = BoardLayout.middleBottomLeftY;
      boardCirclePositions.put("18", point);
    } else {
      BoardPoint point = boardCirclePositions.get("15");
      point.x = BoardLayout.middleBottomLeftX;
      point.y = BoardLayout.middleBottomLeftY;
      boardCirclePositions.put("15", point);
    }

    BoardLayout.middleMiddleLeftX = BoardLayout.middleTopLeftX;
    BoardLayout.middleMiddleLeftY = (BoardLayout.middleTopRightY + BoardLayout.middleBottomRightY) / 2.0F;
    if (inverted) {
      BoardPoint point = boardCirclePositions.get("10");
      point.x = BoardLayout.middleMiddleLeftX;
      point.y = BoardLayout.middleMiddleLeftY;
      boardCirclePositions.put("10", point);
    } else {
      BoardPoint point = boardCirclePositions.get("16");
      point.x = BoardLayout.middleMiddleLeftX;
      point.y = BoardLayout.middleMiddleLeftY;
      boardCirclePositions.put("16", point);
    }

    // inner square
    BoardLayout.innerTopLeftX = (BoardLayout.outerTopRightX - BoardLayout.outerTopLeftX) / 3.0F
        + BoardLayout.outerTopLeftX;
    // The inner square spans one third to two thirds of the outer side: at width 600 its top-left
    // is about (520 / 3 + 40, 520 / 3 + 60) = (213.33, 233.33).
    BoardLayout.innerTopLeftY = (BoardLayout.outerBottomLeftY - BoardLayout.outerTopLeftY) / 3.0F
        + BoardLayout.outerTopLeftY;
    if (inverted) {
      BoardPoint point = boardCirclePositions.get("6");
      point.x = BoardLayout.innerTopLeftX;
      point.y = BoardLayout.innerTopLeftY;
      boardCirclePositions.put("6", point);
    } else {
      BoardPoint point = boardCirclePositions.get("17");
      point.x = BoardLayout.innerTopLeftX;
      point.y = BoardLayout.innerTopLeftY;
      boardCirclePositions.put("17", point);
    }

    // Four sixths is two thirds, putting the right edge at 520 * 4 / 6 + 40 ≈ 386.67, so the inner
    // side is about 173.33, a third of the outer.
    BoardLayout.innerTopRightX = (BoardLayout.outerTopRightX - BoardLayout.outerTopLeftX) * 4.0F / 6.0F
        + BoardLayout.outerTopLeftX;
    BoardLayout.innerTopRightY = BoardLayout.innerTopLeftY;
    if (inverted) {
      BoardPoint point = boardCirclePositions.get("8");
      point.x = BoardLayout.innerTopRightX;
      point.y = BoardLayout.innerTopRightY;
      boardCirclePositions.put("8", point);
    } else {
      BoardPoint point = boardCirclePositions.get("19");
      point.x = BoardLayout.innerTopRightX;
      point.y = BoardLayout.innerTopRightY;
      boardCirclePositions.put("19", point);
    }

    BoardLayout.innerTopMiddleX = (BoardLayout.innerTopLeftX + BoardLayout.innerTopRightX) / 2.0F;
    BoardLayout.innerTopMiddleY = BoardLayout.innerTopRightY;
    if (inverted) {
      BoardPoint point = boardCirclePositions.get("7");
      point.x = BoardLayout.innerTopMiddleX;
      point.y = BoardLayout.innerTopMiddleY;
      boardCirclePositions.put("7", point);
    } else {
      BoardPoint point = boardCirclePositions.get("18");
      point.x = BoardLayout.innerTopMiddleX;
      point.y = BoardLayout.innerTopMiddleY;
      boardCirclePositions.put("18", point);
    }

    BoardLayout.innerBottomRightX = BoardLayout.innerTopRightX;
    // Bottom edge two thirds down, 520 * 4 / 6 + 60 ≈ 406.67; the inner points after this one read
    // it, so it must stay ahead of them.
    BoardLayout.innerBottomRightY = (BoardLayout.outerBottomRightY - BoardLayout.outerTopRightY) * 4.0F / 6.0F
        + BoardLayout.outerTopRightY;
    if (inverted) {
      BoardPoint point = boardCirclePositions.get("17");
      point.x = BoardLayout.innerBottomRightX;
      point.y = BoardLayout.innerBottomRightY;
      boardCirclePositions.put("17", point);
    } else {
      BoardPoint point = boardCirclePositions.get("21");
      point.x = BoardLayout.innerBottomRightX;
      point.y = BoardLayout.innerBottomRightY;
      boardCirclePositions.put("21", point);
    }

    BoardLayout.innerMiddleRightX = BoardLayout.innerTopRightX;
    // (233.33 + 406.67) / 2 = 320 at width 600, the same horizontal centre line as the outer and
    // middle squares.
    BoardLayout.innerMiddleRightY = (BoardLayout.innerTopRightY + BoardLayout.innerBottomRightY) / 2.0F;
    if (inverted) {
      BoardPoint point = boardCirclePositions.get("12");
      point.x = BoardLayout.innerMiddleRightX;
      point.y = BoardLayout.innerMiddleRightY;
      boardCirclePositions.put("12", point);
    } else {
      BoardPoint point = boardCirclePositions.get("20");
      point.x = BoardLayout.innerMiddleRightX;
      point.y = BoardLayout.innerMiddleRightY;
      boardCirclePositions.put("20", point);
    }

    BoardLayout.innerBottomMiddleX = (BoardLayout.innerTopLeftX + BoardLayout.innerTopRightX) / 2.0F;
    BoardLayout.innerBottomMiddleY = BoardLayout.innerBottomRightY;
    if (inverted) {
      BoardPoint point = boardCirclePositions.get("16");
      point.x = BoardLayout.innerBottomMiddleX;
      point.y = BoardLayout.innerBottomMiddleY;
      boardCirclePositions.put("16", point);
    } else {
      BoardPoint point = boardCirclePositions.get("22");
      point.x = BoardLayout.innerBottomMiddleX;
      point.y = BoardLayout.innerBottomMiddleY;
      boardCirclePositions.put("22", point);
    }

    BoardLayout.innerBottomLeftX = BoardLayout.innerTopLeftX;
    // Takes its y from the inner bottom midpoint, which equals innerBottomRightY, so the bottom
    // edge stays level.
    BoardLayout.innerBottomLeftY = BoardLayout.innerBottomMiddleY;
    if (inverted) {
      BoardPoint point = boardCirclePositions.get("15");
      point.x = BoardLayout.innerBottomLeftX;
      point.y = BoardLayout.innerBottomLeftY;
      boardCirclePositions.put("15", point);
    } else {
      BoardPoint point = boardCirclePositions.get("23");
      point.x = BoardLayout.innerBottomLeftX;
      point.y = BoardLayout.innerBottomLeftY;
      boardCirclePositions.put("23", point);
    }

    BoardLayout.innerMiddleLeftX = BoardLayout.innerTopLeftX;
    BoardLayout.innerMiddleLeftY = (BoardLayout.innerTopRightY + BoardLayout.innerBottomRightY) / 2.0F;
    // In reading order the inner left midpoint is the third point of the centre row, hence "11"
    // when inverted, while the clockwise numbering ends on it with "24".
    if (inverted) {
      BoardPoint point = boardCirclePositions.get("11");
      point.x = BoardLayout.innerMiddleLeftX;
      point.y = BoardLayout.innerMiddleLeftY;
      boardCirclePositions.put("11", point);
    } else {
      BoardPoint point = boardCirclePositions.get("24");
      point.x = BoardLayout.innerMiddleLeftX;
      point.y = BoardLayout.innerMiddleLeftY;
      boardCirclePositions.put("24", point);
    }
  }
}
