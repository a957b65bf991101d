/*
 * Runs BluetoothActivity against Robolectric's Bluetooth shadows in both lobby roles. The host
 * renames itself, opens, closes and reopens its server socket, and accepts a client. The joiner
 * scans, pairs with a found device and connects. Either way, the text handshake over the socket
 * ends in a GamePlayActivity intent with game_method 3, the opponent's name and this side's
 * user_position.
 */
package com.lanvedor.alignit.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvedor.alignit.R;
import com.lanvedor.alignit.common.AppGlobals;
import com.lanvedor.alignit.common.PreferenceHelper;
import com.lanvedor.alignit.common.push.ActivityTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BluetoothActivityTest
{
   // The lobby and the game run their socket work on worker threads that post back to the main looper.
   static void waitFor(BooleanSupplier done) throws Exception
   {
      long end = System.currentTimeMillis() + 10000;
      while(!done.getAsBoolean())
      {
         // Fails after ten seconds; each pass runs posted main-thread work and then sleeps 20 ms
         // so the worker threads can progress.
         assertTrue("timed out", System.currentTimeMillis() < end);
         shadowOf(Looper.getMainLooper()).idle();
         Thread.sleep(20);
      }
   }

   // What the app wrote to the other device, once it arrives.
   static String sent(ShadowBluetoothSocket socket) throws Exception
   {
      InputStream sink = socket.getOutputStreamSink();
      // An exception from available counts as nothing arrived yet, so waiting simply continues.
      waitFor(() -> { try { return sink.available() > 0; } catch(Exception e) { return false; } });
      byte[] b = new byte[1024];
      // One read of up to 1024 bytes takes whatever has arrived as the whole message.
      return new String(b, 0, sink.read(b), "UTF-8");
   }

   // What the other device writes; flush wakes the waiting reader at once.
   static void feed(BluetoothSocket socket, String message) throws Exception
   {
      shadowOf(socket).getInputStreamFeeder().write(message.getBytes());
      shadowOf(socket).getInputStreamFeeder().flush();
   }

   // As the home screen's Bluetooth button opens it, with location allowed and Bluetooth on.
   static ActivityController<BluetoothActivity> open() throws Exception
   {
      Activity home = Robolectric.buildActivity(NineDiskGameHomeActivity.class).setup().get();
      shadowOf(home.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
      home.findViewById(R.id.play_on_bluetooth).performClick();
      return open(started(home, BluetoothActivity.class));
   }

   static ActivityController<BluetoothActivity> open(Intent intent)
   {
      // Bluetooth is switched on before setup, so the activity starts with the adapter enabled.
      shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
      return Robolectric.buildActivity(BluetoothActivity.class, intent).setup();
   }

   // The next screen of the given type that was started (first launch of home also opens How to play).
   static Intent started(Activity activity, Class<?> type) throws Exception
   {
      while(true)
      {
         // Each pass takes the next started intent and skips those for other screens.
         waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
         Intent intent = shadowOf(activity).getNextStartedActivity();
         // Implicit intents such as the discoverable request have no component and are skipped.
         if(intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName()))
            return intent;
      }
   }

   static Intent startsTheGame(BluetoothActivity activity, String opponent) throws Exception
   {
      Intent game = started(activity, GamePlayActivity.class);
      // 3 is the game method expected for a Bluetooth game.
      assertEquals(3, game.getIntExtra("game_method", 0));
      assertEquals(opponent, game.getStringExtra("player_two_name"));
      return game;
   }

   @Test
   public void renamedHostHandshakesAndStartsTheGame() throws Exception
   {
      // Opened from a notification before the home screen ever ran.
      AppGlobals.context = null;
      // The intent comes from ActivityTarget, the same route a notification would take.
      BluetoothActivity activity = open(ActivityTarget.BLUETOOTH_ACTIVITY.createIntent()).get();
      BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
      activity.findViewById(R.id.change_name).performClick();
      ((EditText) activity.findViewById(R.id.et_name)).setText("Ann");
      activity.findViewById(R.id.tv_update).performClick();
      assertEquals("Ann", adapter.getName());
      // The new name goes both to the adapter and to the stored user name.
      assertEquals("Ann", PreferenceHelper.getUserName(activity));

      activity.findViewById(R.id.create_group).performClick();
      // Creating a room first asks the system to make the device discoverable.
      assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, shadowOf(activity).getNextStartedActivity().getAction());
      // The server socket is opened on a worker thread, so the test waits for the field to be set.
      waitFor(() -> activity.serverSocket != null);
      // Going back closes the room to late clients; the next one opens anew.
      BluetoothServerSocket first = activity.serverSocket;
      activity.findViewById(R.id.back_arrow_create_group).performClick();
      try
      {
         // accept on the closed socket must throw rather than wait for a client.
         first.accept(10);
         fail();
      }
      catch(IOException e)
      {
         assertEquals("Socket closed", e.getMessage());
      }
      activity.findViewById(R.id.create_group).performClick();
      // Waits for a different socket object, which proves the room was opened anew.
      waitFor(() -> activity.serverSocket != first);
      // Simulates a client at that address connecting, and returns the host's side of the link.
      BluetoothSocket socket = shadowOf(activity.serverSocket).deviceConnected(adapter.getRemoteDevice("00:11:22:33:44:55"));
      feed(socket, "Bob,1,1");
      // The host answers with OK, its own name and its app version.
      assertEquals("OK,Ann,appVersion:17", sent(shadowOf(socket)));
      // The client confirms the version and tells the host its turn, 1, which becomes the host's
      // user_position.
      feed(socket, "OK,appVersion:17,turn:1");
      assertEquals(1, startsTheGame(activity, "Bob").getIntExtra("user_position", 0));
      // The connected socket is kept in AppGlobals for the game screen.
      assertEquals(socket, AppGlobals.socket);
   }

   @Test
   public void joinerPairsWithAFoundDeviceAndStartsTheGame() throws Exception
   {
      ActivityController<BluetoothActivity> controller = open();
      BluetoothActivity activity = controller.get();
      BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
      // Going back from the device list must not leave the next join without a scan.
      activity.findViewById(R.id.join_group).performClick();
      activity.findViewById(R.id.back_arrow_join_group).performClick();
      activity.findViewById(R.id.join_group).performClick();
      // The second join restarted discovery.
      assertTrue(adapter.isDiscovering());

      BluetoothDevice host = adapter.getRemoteDevice("00:11:22:33:44:66");
      shadowOf(host).setName("Hostie");
      // A found-device broadcast adds the device to the list under its name.
      activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, host));
      shadowOf(Looper.getMainLooper()).idle();
      ListView list = activity.findViewById(R.id.bluetooth_add_1);
      assertEquals(1, list.getAdapter().getCount());
      TextView row = (TextView) list.getAdapter().getView(0, null, list);
      assertEquals("Hostie", row.getText().toString());

      // Picking the unpaired host asks to pair; the pairing dialog pauses the screen.
      shadowOf(host).setCreatedBond(true);
      list.performItemClick(row, 0, 0);
      // Pausing and resuming stands in for the system pairing dialog covering the screen.
      controller.pause().resume();
      shadowOf(host).setBondState(BluetoothDevice.BOND_BONDING);
      activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, host));
      shadowOf(Looper.getMainLooper()).idle();
      shadowOf(host).setBondState(BluetoothDevice.BOND_BONDED);
      // Only the broadcast with the bonded state leads to the connection and the handshake.
      activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, host));
      BluetoothSocket socket = host.createRfcommSocketToServiceRecord(null);
      // Once bonded, the joiner sends its adapter name followed by ,1,1.
      assertEquals(adapter.getName() + ",1,1", sent(shadowOf(socket)));
      // Discovery is stopped once the joiner connects.
      assertFalse(adapter.isDiscovering());
      // The host's reply has the same form the host test expects: OK, its name and app version.
      feed(socket, "OK,Hostie,appVersion:17");
      String toss = sent(shadowOf(socket));
      // The host is told the other turn.
      int position = startsTheGame(activity, "Hostie").getIntExtra("user_position", 0);
      // The two positions are 1 and 2, so the host gets 3 minus the joiner's; a joiner at 1 tells
      // the host turn:2.
      assertEquals("OK,appVersion:17,turn:" + (3 - position), toss);
   }
}
