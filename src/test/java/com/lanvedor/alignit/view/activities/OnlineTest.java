package com.lanvedor.alignit.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.games.multiplayer.Participant;
import com.lanvedor.alignit.R;
import com.lanvedor.alignit.common.PreferenceHelper;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/* Online (Play Games on the in-process stand-ins): sign-in and leaderboard, and a quick game between two clients. */
@RunWith(RobolectricTestRunner.class)
public class OnlineTest
{
   /**
    * Waiting-room intent per game; quickGame() fills it and waitingRoomDone() reads it. A game not
    * made by quickGame() would get a null intent.
    */
   private final Map<Activity, Intent> waitingRooms = new HashMap<>();

   @Before
   public void grantAccounts()
   {
      shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
   }

   /**
    * Runs only the tasks already due on the main looper; work posted with a delay needs idleFor(),
    * which also moves the clock.
    */
   private static void idle()
   {
      shadowOf(Looper.getMainLooper()).idle();
   }

   // One device: home "online" opens the online screen.
   private static ActivityController<LeaderBoardActivity> online()
   {
      NineDiskGameHomeActivity home = Robolectric.buildActivity(NineDiskGameHomeActivity.class).setup().get();
      home.findViewById(R.id.play_online).performClick();
      // Moves the looper clock 500 ms, so work the click posted with a delay of up to that also
      // runs.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
      // Other starts can be queued ahead, such as the how-to-play screen on a first launch, so
      // intents are skipped until one names LeaderBoardActivity; if none does, intent becomes null
      // and the loop throws.
      Intent intent;
      do
         intent = shadowOf(home).getNextStartedActivity();
      while(!LeaderBoardActivity.class.getName().equals(intent.getComponent().getClassName()));
      return Robolectric.buildActivity(LeaderBoardActivity.class, intent).setup();
   }

   // One device: online, then "quick game"; signs in and asks for a match.
   private GamePlayActivity quickGame()
   {
      LeaderBoardActivity screen = online().get();
      screen.findViewById(R.id.quick_game).performClick();
      GamePlayActivity game = Robolectric.buildActivity(GamePlayActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
      // Runs the client's posted connect callback; after it, the waiting room is expected among
      // the started activities.
      idle();
      // Started activities are listed for the whole application.
      ShadowActivity.IntentForResult started;
      // 10002 is the request code the waiting room is started with; other entries are skipped, and
      // running out of them throws NullPointerException.
      do
         started = shadowOf(game).getNextStartedActivityForResult();
      while(started.requestCode != 10002);
      waitingRooms.put(game, started.intent);
      return game;
   }

   // The waiting room closes with OK; the game starts on that side.
   private void waitingRoomDone(GamePlayActivity game)
   {
      // Hands the stored waiting-room intent back as the result, with RESULT_OK and no data, then
      // idles so the game's reaction runs.
      shadowOf(game).receiveResult(waitingRooms.get(game), Activity.RESULT_OK, null);
      idle();
   }

   private static String playerId(GamePlayActivity game)
   {
      // The local player is the participant whose id equals myParticipantId; null is returned if
      // none matches.
      for(Participant participant: game.participants)
         if(participant.getParticipantId().equals(game.myParticipantId))
            return participant.playerId;
      return null;
   }

   private static String text(Activity activity, int id)
   {
      return ((TextView)activity.findViewById(id)).getText().toString();
   }

   private static void tap(GamePlayActivity game, int point)
   {
      // The point's position is always read from playerOneDisks, whichever side taps. A down and
      // an up at the same place and time form the tap.
      float x = game.playerOneDisks.get("" + point).x, y = game.playerOneDisks.get("" + point).y;
      long now = SystemClock.uptimeMillis();
      game.boardView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
      game.boardView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
      idle();
   }

   @Test
   public void leaderboardSignsInStoresTheProfileAndOpensTheLeaderboard()
   {
      ActivityController<LeaderBoardActivity> controller = online();
      LeaderBoardActivity screen = controller.get();
      screen.findViewById(R.id.leaderboard).performClick();
      // The click shows a progress dialog while the client connects; idling runs the posted
      // connection, which dismisses it.
      assertTrue(ShadowDialog.getLatestDialog().isShowing());
      View dots = ShadowDialog.getLatestDialog().findViewById(R.id.dot_progress);
      idle();
      assertFalse(ShadowDialog.getLatestDialog().isShowing());
      // The dismissed dialog's progress dots stop ticking.
      shadowOf(dots).clearWasInvalidated();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
      assertFalse(shadowOf(dots).wasInvalidated());
      // 999 is the leaderboard's request code, and its intent carries this app's leaderboard_id
      // string.
      ShadowActivity.IntentForResult leaderboard = shadowOf(screen).getNextStartedActivityForResult();
      assertEquals(999, leaderboard.requestCode);
      assertEquals(screen.getString(R.string.leaderboard_id), leaderboard.intent.getStringExtra("leaderboard_id"));
      assertNotEquals("", PreferenceHelper.getGooglePlusTokenId(screen));
      assertTrue(PreferenceHelper.getUserName(screen).startsWith("Player "));
      // Leaving the screen signs its client out.
      controller.pause().stop().destroy();
      assertFalse(screen.googleApiClient.isConnected());
   }

   // Two clients: first, the one that draws the toss receives the other's profile before its own waiting room closes.
   private GamePlayActivity[] matchAndToss()
   {
      GamePlayActivity first = quickGame(), second = quickGame();
      // Player ids are compared as strings: the first client draws when its id sorts at or after
      // the second's. For example, ids starting with f and a make the first client the drawer.
      boolean firstDraws = playerId(first).compareTo(playerId(second)) >= 0;
      GamePlayActivity drawer = firstDraws ? first : second, other = firstDraws ? second : first;
      waitingRoomDone(other);
      waitingRoomDone(drawer);
      assertEquals("You : 0", text(drawer, R.id.player_one_name));
      assertEquals("Player : 0", text(other, R.id.player_two_name));
      String drawerBanner = text(drawer, R.id.pick_helper_text);
      // The banners are opposite: whichever one the drawer shows, the other client shows the
      // remaining one.
      assertEquals(drawerBanner.equals("You won toss.") ? "You lose the toss." : "You won toss.", text(other, R.id.pick_helper_text));
      // The pair is ordered by the banner, not by who drew, so element 0 is the toss winner.
      return drawerBanner.equals("You won toss.") ? new GamePlayActivity[]{drawer, other} : new GamePlayActivity[]{other, drawer};
   }

   @Test
   public void twoClientsAreMatchedOneWinsTheTossAndMovesAndChatCross() throws Exception
   {
      GamePlayActivity[] games = matchAndToss();
      GamePlayActivity starter = games[0], other = games[1];
      assertEquals(View.VISIBLE, starter.findViewById(R.id.level_display).getVisibility());
      // The other side taps out of turn, so no disk of it appears at point 5 on the starter's
      // board.
      tap(other, 5);
      assertFalse(starter.playerTwoDisks.get("5").available);
      // Placements cross; the starter's mill 1-2-3 takes the other's disk 9, sent together with the move.
      for(int point: new int[]{1, 9, 2, 10, 3})
         tap(point == 9 || point == 10 ? other : starter, point);
      // On the other side the starter's disks count as player two. Disk 2 has arrived and shows,
      // but disk 3, which closed the mill, has not.
      assertTrue(other.playerTwoDisks.get("2").available);
      assertEquals(View.VISIBLE, other.playerTwoDisks.get("2").view.getVisibility());
      assertFalse(other.playerTwoDisks.get("3").available);
      tap(starter, 9);
      // Disk 3 arrives only with the capture. The starter's hand counter there reads 6: nine disks
      // less the three placed.
      assertTrue(other.playerTwoDisks.get("3").available);
      assertEquals("6", text(other, R.id.player_two_image));
      // Polls for up to 10 seconds of wall time, sleeping 50 ms and idling each round, until both
      // score labels show 1.
      long deadline = System.currentTimeMillis() + 10000;
      while((!text(other, R.id.player_two_name).equals("Player : 1") || !text(starter, R.id.player_one_name).equals("you : 1"))
            && System.currentTimeMillis() < deadline)
      {
         Thread.sleep(50);
         idle();
      }
      assertEquals("Player : 1", text(other, R.id.player_two_name));
      // On the other side its own disk 9 is gone and hidden, and the turn is back with it.
      assertFalse(other.playerOneDisks.get("9").available);
      assertEquals(View.GONE, other.playerOneDisks.get("9").view.getVisibility());
      assertEquals(View.VISIBLE, other.findViewById(R.id.player_one_turn).getVisibility());
      starter.findViewById(R.id.chat_button).performClick();
      ((EditText)starter.findViewById(R.id.chat_text_edit)).setText("hello");
      starter.findViewById(R.id.chat_send_button).performClick();
      idle();
      // The chat text arrives with a trailing space and opens the chat panel on the other side.
      assertEquals("hello ", text(other, R.id.opponent_message));
      assertEquals(View.VISIBLE, other.findViewById(R.id.chat_layout).getVisibility());
      // The other side lets its turn time run out: it leaves the room, and the starter wins.
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
      assertTrue(other.isFinishing());
      assertEquals("Opponent left game...", text(starter, R.id.result_text));
   }

   @Test
   public void anOpponentWhoLeavesGivesTheWinAndItsPoints()
   {
      GamePlayActivity[] games = matchAndToss();
      // Back raises the leave confirmation, and button_ok confirms it. The winner's side then
      // shows 500 points and stores them as its online points under 1.
      games[0].onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
      games[0].findViewById(R.id.button_ok).performClick();
      idle();
      assertTrue(games[0].isFinishing());
      assertEquals("You won this game.", text(games[1], R.id.result_sub_text));
      assertEquals("Points: 500", text(games[1], R.id.beating_points));
      assertEquals(500L, PreferenceHelper.getOnlinePoints(games[1], 1));
   }
}
