/*
 * Feeds RemoteMessage objects straight into GcmIntentService.onMessageReceived and checks the
 * effects. A message with a title becomes a notification whose tap opens a two-activity stack,
 * with home below the target. A "message" entry of comma-separated key:value pairs drives the page
 * feature: types 1 to 3 download an HTML page that later home launches show until display_limit is
 * used up, and type 4 moves the base URL for later downloads. Pages come from a local HttpServer
 * whose address is taken from the base URL, and @After stops it.
 */
package com.lanvedor.alignit.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.google.firebase.messaging.RemoteMessage;
import com.lanvedor.alignit.R;
import com.lanvedor.alignit.common.AppGlobals;
import com.lanvedor.alignit.common.NotificationHelper;
import com.lanvedor.alignit.common.push.GcmRegistration;
import com.lanvedor.alignit.view.activities.NineDiskGameHomeActivity;
import com.lanvedor.alignit.view.activities.SettingsActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GcmIntentServiceTest
{
   private HttpServer server;

   @After
   public void stopServer()
   {
      // Only the page tests start a server, so the other tests leave it null.
      if(server != null)
         server.stop(0);
   }

   private static void deliver(Map<String, String> data, String title, String body)
   {
      // A new service instance for each message, so nothing carries over between deliveries except
      // files and preferences.
      GcmIntentService service = Robolectric.buildService(GcmIntentService.class).create().get();
      service.onMessageReceived(new RemoteMessage("sender", data, title, body));
   }

   private static NineDiskGameHomeActivity launchHome(Intent intent)
   {
      NineDiskGameHomeActivity home = Robolectric.buildActivity(NineDiskGameHomeActivity.class, intent).setup().get();
      // Runs work the activity posted during setup, such as showing a downloaded page.
      shadowOf(Looper.getMainLooper()).idle();
      return home;
   }

   private static boolean pageShown(NineDiskGameHomeActivity home)
   {
      // The page counts as shown only while its layout is visible.
      return home.findViewById(R.id.notification_layout).getVisibility() == View.VISIBLE;
   }

   // Waits for the registration thread of a later home launch.
   private static void awaitRegistration() throws InterruptedException
   {
      long deadline = System.currentTimeMillis() + 10000;
      while(!GcmRegistration.isRegistered() && System.currentTimeMillis() < deadline)
         Thread.sleep(20);
      // Fails the test if registration has not finished within the ten seconds.
      assertTrue(GcmRegistration.isRegistered());
   }

   // The page server stands at the base-URL setting (alignit.baseUrl, set by pom.xml to a free local port).
   private void servePage(String notificationUrl, final String name, final String html) throws Exception
   {
      URL base = new URL(notificationUrl);
      // The server must bind to the loopback address that the URL names, so the app's download
      // reaches it.
      assertEquals("127.0.0.1", base.getHost());
      // A backlog of 0 lets the system choose the queue length.
      server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
      // The handler is registered at the base path and answers only paths that end in the page's
      // name. Any other file gets 404 with a length of -1, which sends no body.
      server.createContext(base.getPath(), exchange -> {
         byte[] page = html.getBytes("UTF-8");
         boolean found = exchange.getRequestURI().getPath().endsWith("/" + name);
         exchange.sendResponseHeaders(found ? 200 : 404, found ? page.length : -1);
         if(found)
            exchange.getResponseBody().write(page);
         exchange.close();
      });
      server.start();
   }

   @Test
   public void messageBecomesNotificationOpeningItsScreenAboveHome()
   {
      // Each pair is a click_action_id and the screen its notification should open: 3 opens
      // settings, while an unknown 99 or no id falls back to home.
      String[][] cases = {{"3", SettingsActivity.class.getName()}, {"99", NineDiskGameHomeActivity.class.getName()},
            {null, NineDiskGameHomeActivity.class.getName()}};
      NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
      for(String[] c: cases)
      {
         Map<String, String> data = new HashMap<>();
         if(c[0] != null)
            data.put("click_action_id", c[0]);
         data.put("summary", "News");
         deliver(data, "Title " + c[0], "Body");
         List<Notification> shown = shadowOf(manager).getAllNotifications();
         // The newest notification is last in the list.
         Notification notification = shown.get(shown.size() - 1);
         assertEquals("Title " + c[0], notification.extras.getString(Notification.EXTRA_TITLE));
         assertEquals("News", notification.extras.getString(Notification.EXTRA_SUB_TEXT));
         // The pending intent holds the whole activity stack, so pressing back from the target
         // returns to home.
         Intent[] stack = shadowOf(notification.contentIntent).getSavedIntents();
         assertEquals(2, stack.length);
         assertEquals(NineDiskGameHomeActivity.class.getName(), stack[0].getComponent().getClassName());
         assertEquals(c[1], stack[1].getComponent().getClassName());
      }
      // Three deliveries leave three notifications, so none replaced an earlier one.
      assertEquals(3, shadowOf(manager).getAllNotifications().size());
   }

   @Test
   public void pageMessageDownloadsThePageAndTheNextHomeLaunchShowsItWithinItsLimit() throws Exception
   {
      servePage(AppGlobals.notificationUrl, "news.html", "<html>news</html>");
      launchHome(new Intent()); // the first launch only opens How to play
      Map<String, String> data = new HashMap<>();
      // Type 1 names news.html under the notification URL. display_limit:1 allows a single
      // showing, which the last launch checks.
      data.put("message", "notification_type:1,notification_text:News,notification_url:news.html,display_limit:1;");
      deliver(data, null, null);
      Context context = RuntimeEnvironment.getApplication();
      // The download finished within the delivery call, so the file is already on disk.
      assertEquals("<html>news</html>", new String(Files.readAllBytes(Paths.get(NotificationHelper.getNotificationFullPath(context))), "UTF-8"));

      NineDiskGameHomeActivity home = launchHome(new Intent());
      assertTrue(pageShown(home));
      assertEquals(View.GONE, home.findViewById(R.id.main_layout).getVisibility());
      // The WebView loads the saved copy, not the server's URL.
      assertTrue(shadowOf((WebView) home.findViewById(R.id.notification_view)).getLastLoadedUrl().endsWith("/notification/news.html"));
      // Closing the page hides it and brings back the main layout and the floating button.
      home.findViewById(R.id.button_close).performClick();
      assertFalse(pageShown(home));
      assertEquals(View.VISIBLE, home.findViewById(R.id.main_layout).getVisibility());
      assertEquals(View.VISIBLE, home.findViewById(R.id.floating_button).getVisibility());
      awaitRegistration(); // a later launch also registers the device

      // The single allowed showing is used up, so this launch shows nothing.
      assertFalse(pageShown(launchHome(new Intent())));
   }

   @Test
   public void missingPageOrCurrentVersionTurnsTheNotificationOff() throws Exception
   {
      servePage(AppGlobals.notificationUrl, "update.html", "<html>update</html>");
      Context context = RuntimeEnvironment.getApplication();
      Map<String, String> data = new HashMap<>();
      // The server has only update.html, so gone.html gets 404 and the notification is switched
      // off.
      data.put("message", "notification_type:2,notification_text:Gone,notification_url:gone.html,display_limit:3;");
      deliver(data, null, null);
      assertFalse(NotificationHelper.isNotificationEnabled(context));

      launchHome(new Intent());
      // is_update_notification:17 names the installed version. The page is still downloaded but
      // never shown, and the notification is switched off.
      data.put("message", "notification_type:3,notification_text:Update,notification_url:update.html,display_limit:3,is_update_notification:17;");
      deliver(data, null, null);
      assertTrue(NotificationHelper.notificationFileExists(context));
      assertFalse(pageShown(launchHome(new Intent())));
      assertFalse(NotificationHelper.isNotificationEnabled(context));
      awaitRegistration();
   }

   @Test
   public void serverMovedMessageMovesLaterPageDownloads() throws Exception
   {
      // AppGlobals.baseUrl is static, so the finally block restores it and later tests reach the
      // original server.
      String oldBaseUrl = AppGlobals.baseUrl;
      // Same port and host, different path, so one local server can stand in for the moved
      // address.
      String movedBaseUrl = "http://127.0.0.1:" + new URL(oldBaseUrl).getPort() + "/games-b";
      servePage(movedBaseUrl + "/notification/", "ice.html", "<html>ice</html>");
      try
      {
         Map<String, String> data = new HashMap<>();
         // Type 4 carries the new base URL in notification_url, with both limits at 0.
         data.put("message", "notification_type:4,notification_text:Moved,notification_url:" + movedBaseUrl + ",notification_limit:0,display_limit:0;");
         deliver(data, null, null);
         data.put("message", "notification_type:2,notification_text:Ice,notification_url:ice.html,display_limit:2;");
         // This download must now go to the moved base plus /notification/, which is where the
         // server listens.
         deliver(data, null, null);
         Context context = RuntimeEnvironment.getApplication();
         assertEquals("<html>ice</html>", new String(Files.readAllBytes(Paths.get(NotificationHelper.getNotificationFullPath(context))), "UTF-8"));
      }
      finally
      {
         AppGlobals.baseUrl = oldBaseUrl;
      }
   }

   @Test
   public void homeStartedWithClickActionIdOpensItsScreen()
   {
      // The id comes as an extra on home's start intent rather than from a notification, and 3
      // again maps to settings.
      NineDiskGameHomeActivity home = launchHome(new Intent().putExtra("click_action_id", "3"));
      // The latest start comes first; the first launch also opened How to play before it.
      assertEquals(SettingsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
   }
}
