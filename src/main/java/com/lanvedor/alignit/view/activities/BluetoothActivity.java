/*
 * Runs the Bluetooth lobby for a two-device match. One side hosts a room by listening on an RFCOMM
 * server socket. The other side scans for nearby devices, bonds with one if needed and connects to
 * it. Both sides then trade a short comma-separated handshake before GamePlayActivity starts.
 * Click handlers and lifecycle callbacks on the UI thread start HostTask and ConnectTask, which do
 * the blocking socket work on their own thread pools and leave their results in fields such as
 * opponentName, userPosition and tossEnabled. The flags listening, connecting, discovering,
 * backPressed and pendingDevice are shared by the handlers, the tasks, the discovery receiver and
 * a CountDownTimer that limits hosting to 120 s and each scan to 30 s.
 */
package com.lanvedor.alignit.view.activities;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.lanvedor.alignit.R;
import com.lanvedor.alignit.common.AnalyticsHelper;
import com.lanvedor.alignit.common.AppGlobals;
import com.lanvedor.alignit.common.BluetoothHelper;
import com.lanvedor.alignit.common.DotsProgressBar;
import com.lanvedor.alignit.common.ErrorReporter;
import com.lanvedor.alignit.common.PreferenceHelper;
import com.lanvedor.alignit.common.UiHelper;
import com.lanvedor.alignit.view.adapter.DeviceListAdapter;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

/**
 * The lobby screens are layouts inside one activity and are swapped by visibility, so a flow that
 * ends or fails makes optionLayout visible again to return to the menu.
 */
public class BluetoothActivity extends Activity {

    /**
     * Read from the launching intent, with a default of 1. The lobby views, and the
     * listening/connecting resets in the back handlers, apply only when it is 3.
     */
    int gameMethod;
    BluetoothAdapter bluetoothAdapter;

    RelativeLayout optionLayout;
    RelativeLayout deviceSelectionLayout;
    RelativeLayout joinRoomLayout;
    RelativeLayout createRoomLayout;
    RelativeLayout mainLayout;
    RelativeLayout nameEditLayout;

    TextView createBackButton;
    TextView joinBackButton;
    TextView searchButton;
    TextView updateNameButton;
    TextView cancelNameButton;

    EditText editName;

    int gameId;
    Button createGroupButton;
    Button joinGroupButton;
    Button changeNameButton;
    Button leaderboardButton;
    DotsProgressBar progressBar;
    ListView deviceListView;

    TextView submitButton;
    TextView warningText;

    BroadcastReceiver discoveryReceiver;
    /**
     * True while a 30 s scan phase is open. startDiscovery does nothing while it is set, so
     * repeated refresh taps cannot register a second receiver.
     */
    private boolean discovering;
    private InputStream inputStream;
    BluetoothServerSocket serverSocket;
    CountDownTimer phaseTimer;
    BluetoothDevice selectedDevice;
    private AdView adView;
    /**
     * listening keeps HostTask's accept loop running and connecting keeps ConnectTask's reply wait
     * running. Both are written on the UI thread and read on task threads.
     */
    boolean listening = false;
    boolean connecting = false;
    /**
     * Set by the handshake when the peer reports appVersion 11 or later. They stay on the activity
     * and are copied into the game intent.
     */
    boolean tossEnabled = false;
    /**
     * Turn order picked by the toss, 1 or 2. When tossEnabled is set, startGame sends this field
     * instead of its argument.
     */
    int userPosition = 1;
    boolean twelveManEnabled = false;

    String opponentName;
    String playerName;
    TextView connectMessage;
    OutputStream outputStream;
    /**
     * Keyed by MAC address and holding devices known to be bonded. A device found here is
     * connected at once; any other device goes through bonding first.
     */
    Map<String, BluetoothDevice> pairedDevices;
    /**
     * foundDevicesByAddress removes duplicate scan results by address. foundDevices keeps the
     * display order and backs the ListView, so a tapped position indexes it directly.
     */
    Map<String, BluetoothDevice> foundDevicesByAddress;
    ArrayList<BluetoothDevice> foundDevices;
    DeviceListAdapter deviceAdapter;
    /**
     * Device whose bond was requested but has not completed. The discovery receiver connects it
     * once it is bonded, and onResume restarts scanning while it is set.
     */
    BluetoothDevice pendingDevice = null;
    BluetoothSocket connectedSocket;
    /**
     * Records which flow to resume when the enable-Bluetooth dialog returns: REQUEST_CREATE or
     * REQUEST_CONNECT. It is 0 until one is chosen.
     */
    int pendingRequest = 0;
    BluetoothHelper pairedDevicesHelper;
    BluetoothSocket acceptedSocket = null;
    /**
     * Set by both back paths so HostTask drops a connection accepted just as the user left.
     * Cleared when create or join is tapped again.
     */
    boolean backPressed = false;

    /**
     * The argument is this side's default turn: the host passes 2 and the client passes 1. With
     * the toss on, the field is used instead. For example, a client that drew an even number has
     * userPosition 1 and has told the host turn:2. The menu is restored and the lists cleared
     * before launch, so going back from the game shows the menu.
     */
    private void startGame(int userPosition) {
        Intent intent = new Intent(this, GamePlayActivity.class);
        // Game method 3 and zero beating points are fixed for each Bluetooth match started here.
        intent.putExtra("game_method", 3);
        intent.putExtra("TOSS_ENABLED", tossEnabled);
        intent.putExtra("TWELVE_MAN_ENABLED", twelveManEnabled);
        if (tossEnabled) {
            intent.putExtra("user_position", this.userPosition);
        } else {
            intent.putExtra("user_position", userPosition);
        }
        intent.putExtra("player_two_name", opponentName);
        intent.putExtra("beating_points", 0);
        optionLayout.setVisibility(View.VISIBLE);
        createRoomLayout.setVisibility(View.GONE);
        joinRoomLayout.setVisibility(View.GONE);
        resetDeviceLists();
        startActivity(intent);
        AnalyticsHelper.trackDetailedEvent(this, "BluetoothGameStarted", "BluetoothGameStarted", "BluetoothGameStarted");
    }

    private void openLeaderboard() {
        try {
            Intent i = new Intent(this, BluetoothCareerActivity.class);
            startActivity(i);
        } catch (Exception e) {
            ErrorReporter.logError(BluetoothActivity.class.getSimpleName(), e);
        }

    }

    /**
     * Swaps the main layout for the name editor and binds both buttons again on each call.
     */
    private void showNameEdit() {
        try {
            nameEditLayout.setVisibility(View.VISIBLE);
            mainLayout.setVisibility(View.GONE);
            editName.setText(playerName);

            updateNameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (editName.getText() != null && !editName.getText().toString().equals("")) {
                        playerName = editName.getText().toString();
                        // The name is set on the adapter, so scanning devices see it in their
                        // list, and saved for the next launch. An empty entry changes nothing but
                        // still closes the editor.
                        bluetoothAdapter.setName(playerName);
                        PreferenceHelper.saveUserName(BluetoothActivity.this, playerName);
                    }
                    nameEditLayout.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.VISIBLE);
                }
            });

            cancelNameButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nameEditLayout.setVisibility(View.GONE);
                    mainLayout.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            ErrorReporter.logError(BluetoothActivity.class.getSimpleName(), e);
        }
    }

    /**
     * Replaces the collections instead of clearing them, so updateDeviceList has to hand the new
     * list to the adapter. Clearing pendingDevice stops the receiver from acting on a bond still
     * in progress.
     */
    private void resetDeviceLists() {
        foundDevicesByAddress = new HashMap<String, BluetoothDevice>();
        foundDevices = new ArrayList<BluetoothDevice>();
        pendingDevice = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beating);
        AnalyticsHelper.trackEvent(this, "BluetoothModeScreen");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Intent intent = getIntent();
        adView = (AdView) findViewById(R.id.adView);

        // Both default to 1 when the extra is absent. gameId is later sent to the host, which only
        // accepts 1.
        this.gameMethod = intent.getIntExtra("game_method", 1);
        this.gameId = intent.getIntExtra("game_id", 1);
        mainLayout = (RelativeLayout) findViewById(R.id.bluetooth_layout);

        joinRoomLayout = (RelativeLayout) findViewById(R.id.join_room_layout);

        changeNameButton = (Button) findViewById(R.id.change_name);
        changeNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showNameEdit();
            }
        });
        createRoomLayout = (RelativeLayout) findViewById(R.id.create_room_layout);
        nameEditLayout = (RelativeLayout) findViewById(R.id.rl_name_edit);

        editName = (EditText) findViewById(R.id.et_name);
        // mutate() gives this EditText its own background drawable, so the tint does not spread to
        // other views that share it.
        editName.getBackground().mutate().setColorFilter(getResources().getColor(R.color.button_color), PorterDuff.Mode.SRC_ATOP);

        updateNameButton = (TextView) findViewById(R.id.tv_update);
        cancelNameButton = (TextView) findViewById(R.id.tv_cancel);

        try {

            UiHelper.loadAdView(BluetoothActivity.this, adView);
            // Lobby views are bound only for game method 3. The click listeners set after this try
            // block rely on them.
            if (this.gameMethod == 3) {
                optionLayout = (RelativeLayout) findViewById(R.id.bluetooth_option_layout);
                deviceSelectionLayout = (RelativeLayout) findViewById(R.id.bluetooth_device_selection_layout);
                createGroupButton = (Button) findViewById(R.id.create_group);
                joinGroupButton = (Button) findViewById(R.id.join_group);
                leaderboardButton = (Button) findViewById(R.id.leaderboard);
                UiHelper.setButtonChillerFont(createGroupButton, this);
                UiHelper.setButtonChillerFont(changeNameButton, this);
                UiHelper.setButtonChillerFont(leaderboardButton, this);
                UiHelper.setButtonChillerFont(joinGroupButton, this);

                leaderboardButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openLeaderboard();
                    }
                });

                createBackButton = (TextView) findViewById(R.id.back_arrow_create_group);
                joinBackButton = (TextView) findViewById(R.id.back_arrow_join_group);
                warningText = (TextView) findViewById(R.id.warnning);
                connectMessage = (TextView) findViewById(R.id.bluetooth_connect_message);

                UiHelper.setTextViewChillerFont(connectMessage, this);
                UiHelper.setTextViewChillerFont(joinBackButton, this);
                UiHelper.setTextViewChillerFont(createBackButton, this);
                // getDefaultAdapter returns null on hardware without Bluetooth. In that case both
                // room buttons are hidden and the warning is shown.
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                deviceListView = (ListView) findViewById(R.id.bluetooth_add_1);
                deviceListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                        selectDevice(position);
                    }
                });
                if (bluetoothAdapter == null) {
                    createGroupButton.setVisibility(View.GONE);
                    joinGroupButton.setVisibility(View.GONE);
                    warningText.setVisibility(View.VISIBLE);
                } else {
                    playerName = PreferenceHelper.getUserName(BluetoothActivity.this);
                    // A saved name is used first. Otherwise the device's Bluetooth name becomes
                    // the name sent in the handshake.
                    if (playerName == null || playerName.equals("")) {
                        playerName = bluetoothAdapter.getName();
                    }
                }
            }
        }
        catch(Exception e){
            ErrorReporter.logError(BluetoothActivity.class.getSimpleName(), e);
        }

        // Hosting starts at once when Bluetooth is on. Otherwise the enable dialog opens, and
        // onActivityResult starts the same HostTask after RESULT_OK. The two checks read isEnabled
        // separately rather than using else.
        createGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetDeviceLists();
                backPressed = false;
                if (bluetoothAdapter.isEnabled()) {
                    optionLayout.setVisibility(View.GONE);
                    progressBar = (DotsProgressBar) findViewById(R.id.connect_wait_progress);
                    progressBar.setDotsCount(5);
                    progressBar.startAnimation();
                    // Each HostTask gets its own cached pool, which keeps its blocking accept off
                    // AsyncTask's shared serial executor.
                    new HostTask().executeOnExecutor(Executors.newCachedThreadPool(), new Integer[0]);
                }
                if (!bluetoothAdapter.isEnabled()) {
                    pendingRequest = REQUEST_CREATE;
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }
                AnalyticsHelper.trackDetailedEvent(BluetoothActivity.this, "CreateRoomClick", "CreateRoomClick", "CreateRoomClick");
            }
        });

        joinGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetDeviceLists();
                backPressed = false;
                pairedDevicesHelper = new BluetoothHelper(BluetoothActivity.this);
                if (bluetoothAdapter.isEnabled()) {
                    try {
                        optionLayout.setVisibility(View.GONE);
                        joinRoomLayout.setVisibility(View.VISIBLE);
                        deviceSelectionLayout.setVisibility(View.VISIBLE);
                        // Paired devices are indexed by address so connectDevice can skip bonding
                        // for them. A null set leaves any earlier map in place.
                        Set<BluetoothDevice> paired = pairedDevicesHelper.getPairedDevices();
                        TextView bluetoothHeading = (TextView) findViewById(R.id.bluetooth_heading);
                        submitButton = (TextView) findViewById(R.id.submit);
                        bluetoothHeading.setText("Select Device");
                        UiHelper.setTextViewChillerFont(bluetoothHeading, BluetoothActivity.this);
                        UiHelper.setTextViewChillerFont(submitButton, BluetoothActivity.this);
                        if (paired != null) {
                            pairedDevices = new HashMap<String, BluetoothDevice>();
                            for (BluetoothDevice dev : paired) {
                                pairedDevices.put(dev.getAddress(), dev);
                            }
                        }
                        foundDevices = new ArrayList<BluetoothDevice>();
                        submitButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The submit view works as a refresh button: it opens a new scan,
                                // and the tap is ignored while a scan is still running.
                                startDiscovery();
                            }
                        });
                        startDiscovery();
                    }
                    catch(Exception e){
                        ErrorReporter.logError(BluetoothActivity.class.getSimpleName(), e);
                    }
                }
                if (!bluetoothAdapter.isEnabled()) {
                    pendingRequest = REQUEST_CONNECT;
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                }
                AnalyticsHelper.trackDetailedEvent(BluetoothActivity.this, "JoinRoomClick", "JoinRoomClick", "JoinRoomClick");
            }
        });

        createBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the server socket ends a blocked accept with an exception. backPressed
                // makes HostTask drop a socket it has already accepted.
                backPressed = true;
                if (gameMethod == 3) {
                    listening = false;
                    connecting = false;
                }
                closeServerSocket();
                createRoomLayout.setVisibility(View.GONE);
                optionLayout.setVisibility(View.VISIBLE);
                // Cancelling keeps the 120 s phase-1 timer from later resetting a screen the user
                // has already left.
                cancelPhaseTimer();
            }
        });

        joinBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing connecting ends ConnectTask's reply loop at its next check.
                if (gameMethod == 3) {
                    listening = false;
                    connecting = false;
                }
                deviceSelectionLayout.setVisibility(View.GONE);
                joinRoomLayout.setVisibility(View.GONE);
                resetDeviceLists();
                bluetoothAdapter.cancelDiscovery();
                // The phase-2 timer is cancelled below, so its onFinish cannot end this scan.
                if (discoveryReceiver != null) {
                    unregisterReceiver(discoveryReceiver);
                    discoveryReceiver = null;
                }
                // Reset so the next join can open a new scan phase.
                discovering = false;
                optionLayout.setVisibility(View.VISIBLE);
                cancelPhaseTimer();
            }
        });
        keepScreenOn();


    }

    /**
     * Keeps the display on during the long waits for a peer. allowScreenOff, called from onStop,
     * removes the flag again.
     */
    void keepScreenOn() {
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } catch (Exception e) {
            ErrorReporter.logError(BluetoothActivity.class.getSimpleName(), e);
        }
    }

    void allowScreenOff() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Hosts a room. onPreExecute makes the device discoverable and starts the phase-1 timer.
     * hostAndWait blocks on the socket and the handshake. showHostResult then starts the game as
     * player two or returns to the menu, based on hostConnected rather than on the returned value.
     */
    public class HostTask extends AsyncTask {
        /**
         * Set only after the client's final OK reply, and read on the UI thread by showHostResult.
         */
        boolean hostConnected = false;

        protected Integer hostAndWait(Integer... integers) {
            try {
                // listening is also cleared by back, by the phase-1 timer and by the catch below.
                // The loop only rechecks it after accept() returns; back and the timer also close
                // serverSocket, which ends a blocked accept() with an exception.
                listening = true;
                // The service name and UUID form the SDP record. ConnectTask connects with the
                // same UUID, so the two must change together.
                serverSocket = bluetoothAdapter.listenUsingRfcommWithServiceRecord("Align it-board game", UUID.fromString("15800f58-5ffe-11e4-aa15-123b93f75cba"));
                boolean accepted = false;

                while (listening) {
                    acceptedSocket = serverSocket.accept();
                    if (acceptedSocket != null) {
                        listening = false;
                        connectedSocket = acceptedSocket;
                        // Closing the server socket after the first client stops a second device
                        // from joining this room.
                        serverSocket.close();
                        accepted = true;
                    }
                }
                cancelPhaseTimer();
                // If the user went back while accept() was blocked, the accepted connection is
                // closed without a handshake.
                if (!accepted || backPressed) {
                    if (accepted) {
                        connectedSocket.close();
                    }
                    return null;
                }
                inputStream = connectedSocket.getInputStream();
                outputStream = connectedSocket.getOutputStream();
                AppGlobals.socket = connectedSocket;
                // Each handshake message is taken as the bytes returned by one read, at most 1024.
                byte[] readBuffer = new byte[1024];
                boolean waiting = true;
                int bytes = 0;
                // Loops until a read returns data. An IOException, from the peer closing or from
                // back, leaves bytes at 0 and skips the handshake.
                while (waiting) {
                    try {
                        bytes = inputStream.read(readBuffer);
                        if (bytes > 0) {
                            waiting = false;
                        } else {
                            hostConnected = false;
                        }
                    } catch (IOException e) {

                        break;
                    }
                }
                if (bytes > 0) {
                    byte[] data = new byte[bytes];
                    for (int i = 0; i < bytes; i++) {
                        data[i] = readBuffer[i];
                    }
                    // Client sends "name,mode,gameId"
                    String str = new String(data, "UTF-8");
                    String[] splitMessage = str.split(",");
                    opponentName = splitMessage[0];
                    // new Integer parses the text. A non-numeric field throws
                    // NumberFormatException, which the outer handler catches, leaving
                    // hostConnected false.
                    int opponentGameMode = new Integer(splitMessage[1]);
                    int opponentGameId = new Integer(splitMessage[2]);
                    // The id must equal the mode, so only mode 1 with game id 1 is accepted. For
                    // example, "P2,1,1" passes, while "P2,1,2" is rejected and its socket closed.
                    if (opponentGameMode == 1 && opponentGameId == opponentGameMode) {
                        // The reply names this player and advertises version 17, which the client
                        // reads from the third field.
                        str = "OK," + playerName + ",appVersion:17";
                        byte[] buffer = str.getBytes();
                        try {
                            outputStream.write(buffer);
                            waiting = true;
                            while (waiting) {
                                try {
                                    bytes = inputStream.read(readBuffer);
                                    if (bytes > 0) {
                                        waiting = false;
                                    }
                                } catch (IOException e) {
                                    break;
                                }
                            }

                            if (bytes > 0) {
                                byte[] replyData = new byte[bytes];
                                for (int i = 0; i < bytes; i++) {
                                    replyData[i] = readBuffer[i];
                                }
                                str = new String(replyData, "UTF-8");
                                // Any reply containing OK completes the handshake. A toss-aware
                                // client sends "OK,appVersion:17,turn:2": field 1 gives "17" and
                                // field 2 gives turn 2, the opposite of the client's own position.
                                // A bare "OK" leaves the toss off, so startGame(2) uses position
                                // 2.
                                if (str.contains("OK")) {
                                    hostConnected = true;
                                    splitMessage = str.split(",");
                                    if (str.contains("appVersion:")) {
                                        String opponentVersion = splitMessage[1].split("appVersion:")[1];
                                        // compareTo compares strings character by character. "17"
                                        // against "11" first differs at '7' versus '1', which
                                        // gives a positive result.
                                        if (opponentVersion.compareTo("11") >= 0) {
                                            userPosition = new Integer(splitMessage[2].split("turn:")[1]);
                                            tossEnabled = true;
                                        }
                                        if (opponentVersion.compareTo("11") >= 0) {
                                            twelveManEnabled = true;
                                        }

                                    }


                                    // The return value is not used, because onPostExecute checks
                                    // hostConnected.
                                    return null;
                                }
                            }
                        } catch (IOException e) {
                            ErrorReporter.logError(BluetoothActivity.class.getSimpleName(), e);
                            return null;
                        }
                    } else {
                        // A peer with a different mode or game id is disconnected, and
                        // hostConnected stays false.
                        connectedSocket.close();
                    }
                }
            } catch (Exception e) {
                // Any failure lands here, including an accept ended by closeServerSocket or a
                // malformed message, and hostConnected stays false.
                listening = false;
            }

            return null;
        }

        /**
         * Runs on the UI thread once hostAndWait returns.
         */
        protected void showHostResult(Integer i) {
            try {
                createRoomLayout.setVisibility(View.GONE);
                if (hostConnected) {
                    startGame(2);
                } else {
                    optionLayout.setVisibility(View.VISIBLE);
                    createRoomLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                ErrorReporter.logError(BluetoothActivity.class.getSimpleName(), e);
            }
            // The option menu is shown again in both cases, including after startGame has already
            // shown it.
            optionLayout.setVisibility(View.VISIBLE);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return hostAndWait((Integer[]) params);
        }


        @Override
        protected void onPostExecute(Object result) {
            showHostResult((Integer) result);
        }

        @Override
        public void onPreExecute() {
            // Asks for 120 s of discoverability, the same length as the phase-1 timer, so the room
            // closes about when other devices can no longer find it.
            createRoomLayout.setVisibility(View.VISIBLE);
            Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 120);
            startActivity(discoverableIntent);
            startPhaseTimer(1, 120000);
        }


    }

    /**
     * Joins the host chosen in selectDevice. onPreExecute switches to the waiting screen and stops
     * list updates. connectToHost does the blocking connect and handshake. showConnectResult then
     * starts the game as player one or returns to the menu.
     */
    public class ConnectTask extends AsyncTask {
        boolean connected = false;
        /**
         * failed starts true and is cleared together with connected when the handshake succeeds.
         */
        boolean failed = true;

        @Override
        public void onPreExecute() {
            try {
                deviceSelectionLayout.setVisibility(View.GONE);
                createRoomLayout.setVisibility(View.VISIBLE);
                joinRoomLayout.setVisibility(View.GONE);
                optionLayout.setVisibility(View.GONE);
                // The lists are cleared and the receiver unregistered, so discovery broadcasts no
                // longer change the hidden device list.
                resetDeviceLists();
                if (discoveryReceiver != null) {
                    unregisterReceiver(discoveryReceiver);
                    discoveryReceiver = null;
                }
            }
            catch(Exception e){
                ErrorReporter.logError(BluetoothActivity.class.getSimpleName(), e);
            }
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return connectToHost((Integer[]) params);

        }

        @Override
        protected void onPostExecute(Object result) {
            showConnectResult((Integer) result);
        }


        protected Integer connectToHost(Integer... integers) {
            BluetoothSocket tempSocket = null;
            try {
                // Uses selectedDevice rather than the device handed to connectDevice. Both paths
                // that reach here refer to the same address.
                tempSocket = selectedDevice.createRfcommSocketToServiceRecord(UUID.fromString("15800f58-5ffe-11e4-aa15-123b93f75cba"));
                tempSocket.connect();
                inputStream = tempSocket.getInputStream();
                outputStream = tempSocket.getOutputStream();
                // Sends "name,1,gameId", for example "P1,1,1". The host continues only when mode
                // and id are both 1.
                String myInfo = playerName + ",1," + gameId;
                byte[] buf = myInfo.getBytes();
                outputStream.write(buf);
                byte[] readBuffer = new byte[1024];
                int bytes = 0;
                // connectDevice set connecting. If back cleared it before this point, the loop is
                // skipped, bytes stays 0 and the socket is closed below.
                while (connecting) {
                    try {
                        bytes = inputStream.read(readBuffer);
                        if (bytes > 0) {
                            connecting = false;
                        }
                    } catch (IOException e) {
                        break;
                    }
                }
                if (bytes > 0) {
                    byte[] data = new byte[bytes];
                    for (int i = 0; i < bytes; i++) {
                        data[i] = readBuffer[i];
                    }
                    // Host replies "OK,name,appVersion:N"
                    String str = new String(data, "UTF-8");
                    String[] splitMessage = str.split(",");
                    // The host's reply is "OK,hostName,appVersion:17", so field 2 carries the
                    // version and field 1 the name.
                    if (splitMessage[0].equalsIgnoreCase("OK")) {
                        String reply = "OK";
                        if (str.contains("appVersion:")) {
                            String opponentVersion = splitMessage[2].split("appVersion:")[1];
                            if(opponentVersion.compareTo("11") >= 0){
                                // Toss decides who moves first; the host is told the opposite turn
                                int draw = new Random().nextInt(100);
                                if(draw%2 == 0){
                                    userPosition = 1;
                                    reply = "OK" + ",appVersion:17,turn:2";
                                }else{
                                    userPosition = 2;
                                    reply = "OK" + ",appVersion:17,turn:1";
                                }
                                tossEnabled = true;
                            }
                            if(opponentVersion.compareTo("11") >= 0){
                                twelveManEnabled = true;
                            }

                        }
                        // With a host that sends no appVersion, the reply is a bare "OK" and no
                        // toss is made, so this side starts as position 1.
                        byte[] buffer = reply.getBytes();
                        outputStream.write(buffer);
                        opponentName = splitMessage[1];
                        connected = true;
                        failed = false;
                        // Only a completed handshake passes the socket on. On any other path it is
                        // closed below.
                        AppGlobals.socket = tempSocket;
                    }
                }
            } catch (IOException e) {
                ErrorReporter.logError(BluetoothActivity.class.getSimpleName(), e);
            }
            catch(Exception e){
                ErrorReporter.logError(BluetoothActivity.class.getSimpleName(), e);
            }
            if (!connected && tempSocket != null) {
                try {
                    tempSocket.close();
                } catch (IOException e) {
                    ErrorReporter.logError(BluetoothActivity.class.getSimpleName(), e);
                }
            }

            return null;
        }

        protected void showConnectResult(Integer i) {
            try {
                createRoomLayout.setVisibility(View.GONE);
                if (connected) {
                    startGame(1);
                } else {
                    optionLayout.setVisibility(View.VISIBLE);
                }
            }
            catch(Exception e){
                ErrorReporter.logError(BluetoothActivity.class.getSimpleName(), e);
            }
        }

    }

    /**
     * Called from a list tap, and again from the receiver once bonding completes. It stops
     * scanning and list updates and sets connecting. It then either starts ConnectTask for a
     * bonded device or asks the system to bond and waits through pendingDevice.
     */
    public void connectDevice(BluetoothDevice device) {
        if (discoveryReceiver != null) {
            unregisterReceiver(discoveryReceiver);
            discoveryReceiver = null;
        }
        discovering = false;
        // A running discovery slows the connection down.
        bluetoothAdapter.cancelDiscovery();
        connecting = true;
        if (pairedDevices == null) {
            pairedDevices = new HashMap<String, BluetoothDevice>();
        }
        // A device bonded outside this flow is added here, so it connects without another bond
        // request.
        if (device.getBondState() == BluetoothDevice.BOND_BONDED && !pairedDevices.containsKey(device.getAddress())) {
            pairedDevices.put(device.getAddress(), device);

        }
        if(pairedDevices!=null && pairedDevices.containsKey(device.getAddress())) {
            new ConnectTask().executeOnExecutor(Executors.newCachedThreadPool(), new Integer[0]);
            pendingDevice = null;
            return;
        }else{
            pendingDevice = device;
            try{
                // createBond is invoked through reflection. A false result, a missing method or an
                // exception clears pendingDevice, so no later bond event connects the device until
                // it is tapped again.
                boolean result = (Boolean) device.getClass().getMethod("createBond").invoke(device);
                if(!result){
                    pendingDevice = null;
                }
            }catch (NoSuchMethodException e){
                ErrorReporter.logError(BluetoothActivity.class.getSimpleName(), e);
                pendingDevice = null;
            }
            catch (InvocationTargetException e){
                ErrorReporter.logError(BluetoothActivity.class.getSimpleName(), e);
                pendingDevice = null;
            }
            catch (IllegalAccessException e){
                ErrorReporter.logError(BluetoothActivity.class.getSimpleName(), e);
                pendingDevice = null;
            }
        }
    }

    /**
     * Positions beyond the list are ignored. The adapter shows foundDevices, so a tapped position
     * maps to that device.
     */
    public void selectDevice(int index) {
        if (foundDevices != null && foundDevices.size() > index) {
            selectedDevice = foundDevices.get(index);
            connectDevice(selectedDevice);
        }
    }

    /**
     * The first call creates the adapter. Later calls pass it the current list object, because
     * resetDeviceLists and the receiver both replace that object.
     */
    public void updateDeviceList() {
        if (deviceAdapter == null) {
            deviceAdapter = new DeviceListAdapter(this, foundDevices);
            deviceListView.setAdapter(deviceAdapter);
        } else {
            deviceAdapter.setDevices(foundDevices);
            deviceAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Opens a 30 s scan phase: it starts the phase-2 timer, starts adapter discovery and registers
     * a receiver for found devices, bond changes and the end of discovery.
     */
    public void startDiscovery() {
        try {
            if (!discovering) {
                startPhaseTimer(2, 30 * 1000);
                bluetoothAdapter.startDiscovery();
                discoveryReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        try {
                            String action = intent.getAction();
                            BluetoothDevice newDev = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                            // Bond progress for pendingDevice is checked before the action type. A
                            // bonded state connects; a failed bond (none) clears pendingDevice, while
                            // bonding keeps waiting.
                            if (pendingDevice != null && pendingDevice.getAddress().equals(newDev.getAddress())) {
                                if (newDev.getBondState() == BluetoothDevice.BOND_BONDED) {
                                    pairedDevices.put(newDev.getAddress(), newDev);
                                    connectDevice(newDev);
                                    return;
                                }else if (newDev.getBondState() == BluetoothDevice.BOND_NONE) {
                                    pendingDevice = null;
                                }
                            }
                            // Adapter discovery stops after its own inquiry cycle. Restarting it
                            // here keeps the scan going until the phase-2 timer removes the
                            // receiver.
                            if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                                if (bluetoothAdapter != null) {
                                    bluetoothAdapter.startDiscovery();
                                }
                            }


                            // Bond changes are listed like found devices, so a device that bonds
                            // during the scan also appears in the list.
                            if (BluetoothDevice.ACTION_FOUND.equals(action) || BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {

                                if (foundDevicesByAddress == null) {
                                    foundDevicesByAddress = new HashMap<String, BluetoothDevice>();
                                }
                                if (foundDevices == null) {
                                    foundDevices = new ArrayList<BluetoothDevice>();
                                }

                                // Devices already listed by address are skipped. With 6 or fewer
                                // entries, a new device is appended. From 7 entries on, the new
                                // device is placed first: the 8th becomes position 0 and the rest
                                // shift down one. That branch builds a new list object.
                                if (!foundDevicesByAddress.containsKey(newDev.getAddress())) {
                                    if (foundDevices.size() > 6) {
                                        ArrayList<BluetoothDevice> newDevices = new ArrayList<BluetoothDevice>();
                                        newDevices.add(newDev);
                                        for (int i = 0; i < foundDevices.size(); i++) {
                                            newDevices.add(foundDevices.get(i));
                                        }
                                        foundDevices = newDevices;
                                    } else {
                                        foundDevices.add(newDev);
                                    }
                                    foundDevicesByAddress.put(newDev.getAddress(), newDev);
                                }
                                // Once the selection screen is hidden, the receiver unregisters
                                // itself at its next matching broadcast.
                                if (deviceSelectionLayout.getVisibility() == View.VISIBLE) {
                                    updateDeviceList();

                                } else {
                                    if (discoveryReceiver != null) {
                                        unregisterReceiver(discoveryReceiver);
                                        discoveryReceiver = null;
                                    }
                                }
                            }
                        }
                        catch(Exception e){
                            ErrorReporter.logError(BluetoothActivity.class.getSimpleName(), e);
                        }


                    }
                };

                IntentFilter filter = new IntentFilter();
                filter.addAction(BluetoothDevice.ACTION_FOUND);
                filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
                filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                registerReceiver(discoveryReceiver, filter);
            }
        }catch(Exception e){
            ErrorReporter.logError(BluetoothActivity.class.getSimpleName(), e);
        }
    }

    /**
     * Phase 1 limits hosting and phase 2 limits one scan. Only the latest timer is kept in
     * phaseTimer, and that is the one cancelPhaseTimer stops. The 1000 ms tick does nothing; only
     * onFinish acts.
     */
    public void startPhaseTimer(final int phase, long millis) {
        if (phase == 2) {
            findViewById(R.id.refreshing).setVisibility(View.VISIBLE);
            submitButton.setVisibility(View.INVISIBLE);
            // discovering follows the phase-2 timer: it is set here and cleared in onFinish or by
            // the join back arrow.
            discovering = true;
        }

        phaseTimer = new CountDownTimer(millis, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                try{
                    // Hosting has timed out. Clearing listening and closing the server socket ends
                    // HostTask's accept, and showHostResult then returns to the menu.
                    if (phase == 1) {
                        listening = false;
                        connecting = false;
                        acceptedSocket = null;
                        closeServerSocket();
                        joinRoomLayout.setVisibility(View.GONE);
                        resetDeviceLists();
                        createRoomLayout.setVisibility(View.GONE);
                        optionLayout.setVisibility(View.VISIBLE);

                    } else if (phase == 2) {
                        // The scan window has closed. Removing the receiver also ends the
                        // restart-on-finish loop.
                        discovering = false;
                        if (discoveryReceiver != null) {
                            unregisterReceiver(discoveryReceiver);
                            discoveryReceiver = null;
                        }
                        // submitButton is bound only after a join flow has run. When set, the
                        // refresh indicator is hidden and the refresh button shown again.
                        if (submitButton != null) {
                            findViewById(R.id.refreshing).setVisibility(View.INVISIBLE);
                            submitButton.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (Exception e) {
                    ErrorReporter.logError(BluetoothActivity.class.getSimpleName(), e);
                }
            }
        }.start();
    }

    /**
     * Ends a blocked accept(), so a room that is left or timed out takes no late client.
     */
    void closeServerSocket() {
        try {
            if (serverSocket != null) {
                serverSocket.close();
            }
        } catch (IOException e) {
            ErrorReporter.logError(BluetoothActivity.class.getSimpleName(), e);
        }
    }

    /**
     * Stops the most recently started phase timer, so its onFinish never runs.
     */
    public void cancelPhaseTimer() {
        try {
            if (phaseTimer != null) {
                phaseTimer.cancel();
            }
        } catch (Exception e) {
            ErrorReporter.logError(BluetoothActivity.class.getSimpleName(), e);
        }
    }

    /**
     * The enable dialog always uses request code 1. onActivityResult picks the flow to resume from
     * pendingRequest, not from the request code.
     */
    private static final int REQUEST_ENABLE_BT = 1;
    private static final int REQUEST_HOST = 1;
    private static final int REQUEST_CONNECT = 2;
    private static final int REQUEST_CREATE = 3;

    /**
     * Resumes the flow interrupted by the enable dialog once the user turns Bluetooth on. Any
     * other result leaves the option menu as it is.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pendingRequest == REQUEST_HOST) {
            if (resultCode == RESULT_OK) {
                progressBar = (DotsProgressBar) findViewById(R.id.connect_wait_progress);
                progressBar.setDotsCount(5);
                progressBar.startAnimation();
                optionLayout.setVisibility(View.GONE);
                new HostTask().executeOnExecutor(Executors.newCachedThreadPool(), new Integer[0]);

            }
        } else if (pendingRequest == REQUEST_CONNECT) {
            if (resultCode == RESULT_OK) {
                optionLayout.setVisibility(View.GONE);
                deviceSelectionLayout.setVisibility(View.VISIBLE);
                // connectDevice adds bonded devices to pairedDevices from their bond state, so a
                // device paired earlier still connects without bonding.
                pairedDevicesHelper.getPairedDevices();
                TextView bluetoothHeading = (TextView) findViewById(R.id.bluetooth_heading);
                submitButton = (TextView) findViewById(R.id.submit);
                UiHelper.setTextViewChillerFont(submitButton, this);
                bluetoothHeading.setText("Select Device");
                UiHelper.setTextViewChillerFont(bluetoothHeading, this);
                foundDevices = new ArrayList<BluetoothDevice>();
                startDiscovery();
                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Unlike the refresh set in the join click, this one also plays sound 1 on
                        // each tap.
                        new UiHelper(BluetoothActivity.this).playSound(1);
                        startDiscovery();
                    }
                });
            }
        } else if(pendingRequest == REQUEST_CREATE){
            if (resultCode == RESULT_OK) {
                progressBar = (DotsProgressBar) findViewById(R.id.connect_wait_progress);
                progressBar.setDotsCount(5);
                progressBar.startAnimation();
                optionLayout.setVisibility(View.GONE);
                new HostTask().executeOnExecutor(Executors.newCachedThreadPool(), new Integer[0]);
            }

        }
    }

    /**
     * Stops hosting the same way as the create-room back arrow before finishing, so a blocked
     * accept ends and a late client is dropped.
     */
    @Override
    public void onBackPressed() {
        backPressed = true;
        if (gameMethod == 3) {
            listening = false;
            connecting = false;
        }
        closeServerSocket();
        finish();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * The discovery receiver is removed whenever the activity is paused. onResume registers it
     * again while a bond is pending.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        if (discoveryReceiver != null) {
            try {
                unregisterReceiver(discoveryReceiver);
                discoveryReceiver = null;
            } catch (Exception e) {
                ErrorReporter.logError(BluetoothActivity.class.getSimpleName(), e);
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        // discovering is reset so startDiscovery does not skip. The new receiver then sees the
        // bond-state change of pendingDevice and connects it.
        if(pendingDevice != null){
            discovering = false;
            startDiscovery();
        }
    }

    /**
     * Clears the keep-screen-on flag set in onCreate, so the display can sleep while the lobby is
     * not visible.
     */
    @Override
    public void onStop() {
        allowScreenOff();
        super.onStop();
    }

}
