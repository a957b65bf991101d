/*
 * Runs a mill board game in three modes chosen by gameMode: 1 is online through Play Games
 * real-time rooms, 2 is two players sharing one device, and 3 is over a Bluetooth socket held in
 * AppGlobals. Board state lives in two maps, playerOneDisks and playerTwoDisks, keyed by point
 * number, where a point's available flag means that side has a disk there. Touches in BoardView
 * place or slide disks, MillRules.checkMill reports a mill, drawBoardStage draws the numbered
 * event, and TurnUpdateTask posts to uiHandler to remove a picked disk before it updates scores
 * and turns. Moves travel as semicolon separated text: buildMoveMessage writes them, sendMessage
 * or BluetoothTask sends them, and onRealTimeMessageReceived or BluetoothTask parses them,
 * checking each with isValidRemoteMove. showGameOver ends play, and the interstitial's close
 * handler then finishes, restarts or exits according to adAction.
 */
package com.lanvedor.alignit.view.activities;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.lanvedor.alignit.R;
import com.lanvedor.alignit.board.BoardLayout;
import com.lanvedor.alignit.board.BoardPoint;
import com.lanvedor.alignit.board.MillRules;
import com.lanvedor.alignit.board.PieceView;
import com.lanvedor.alignit.common.AnalyticsHelper;
import com.lanvedor.alignit.common.AppGlobals;
import com.lanvedor.alignit.common.DialogHelper;
import com.lanvedor.alignit.common.MessageDialog;
import com.lanvedor.alignit.common.ErrorReporter;
import com.lanvedor.alignit.common.PreferenceHelper;
import com.lanvedor.alignit.common.UiHelper;
import com.lanvedor.alignit.common.database.ScoreStore;
import com.lanvedor.alignit.common.push.ActivityTarget;
import com.lanvedor.alignit.common.dto.BluetoothGameScore;
import com.lanvedor.alignit.common.model.GameScore;
import com.lanvedor.alignit.game.MoveResult;
import com.lanvedor.alignit.game.UserProfile;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;

/**
 * Acts as its own listener for clicks and for each Play Games callback it registers: client
 * connection, invitations, room messages, room status and room creation. findMatch passes this
 * activity to the room config, so room events for online play arrive on the methods below.
 */
public class GamePlayActivity extends Activity implements View.OnClickListener,
		com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks,
		com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener,
		com.google.android.gms.games.multiplayer.OnInvitationReceivedListener,
		com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener, RoomStatusUpdateListener,
		RoomUpdateListener {

	private static String logTag = "GamePlayActivity";

	/**
	 * playerOneDice and playerTwoDice show, as text, the number of disks each side still has to
	 * place, and their background drawable shows that side's disk colour. The name views show
	 * "label : score".
	 */
	TextView playerOneName, playerTwoName, playerOneDice, playerTwoDice;
	Button mSignInButton, nineManButton, twelveManButton;
	/**
	 * Turn arrows and status icons: the side about to move has both visible, and the other side
	 * has both gone.
	 */
	ImageView playerOneTurn, playerTwoTurn, playerOneTurnStatus,
			playerTwoTurnStatus;
	ImageButton chatCloseButton;
	int levelType;
	/**
	 * boardLayout holds the BoardView and every PieceView added during play. helpLayout with
	 * helpInnerLayout is the sliding panel that showInHelpPanel fills with result and leave
	 * dialogs.
	 */
	RelativeLayout boardLayout, userStatusLayout, pickHelperLayout, modeSelectionLayout,
			chatLayout, chatButton, helpLayout, helpInnerLayout;
	/**
	 * Replaced with a fresh Canvas on each drawBoardStage call. New PieceViews draw against it
	 * before they are added to boardLayout.
	 */
	Canvas boardCanvas;
	/**
	 * Touch point of the last ACTION_DOWN on the board.
	 */
	float downX, downY;
	/**
	 * levelDisplay shows the turn countdown from startTurnTimer and, after the waiting room, the
	 * points a winner earns.
	 */
	TextView levelDisplay, pickHelperText, myMessageText, opponentMessageText;
	String winnerMessage;
	/**
	 * One-minute turn clock. startTurnTimer replaces it, while cancelTurnTimer, every move sent
	 * through sendMessage and showGameOver stop it.
	 */
	CountDownTimer turnTimer;
	/**
	 * Created lazily in onStart, by the sign-in button or on the sign-in result, so several
	 * callers test it for null before use.
	 */
	MessageDialog progressDialog;

	EditText chatInput;
	ImageButton chatSendButton, helpCloseButton;
	AdView adView;
	/**
	 * Built in onCreate only when gameMode is 1; in the other modes it stays null.
	 */
	private com.google.android.gms.common.api.GoogleApiClient mGoogleApiClient;

	// Number of resend attempts allowed for a failed real time message.
	private int maxRetries = 4;
	/**
	 * Counts consecutive failed sends reported to the callback in sendMessage. Callers set it to 0
	 * before each new outgoing message, so every message gets its own resend budget.
	 */
	private int retryCount;

	/**
	 * True while the sign-in resolution opened by onConnectionFailed is showing; onActivityResult
	 * clears it for request 9001.
	 */
	private boolean signInInProgress = false;
	/**
	 * Set by the sign-in button so that the next connection failure opens a resolution.
	 */
	private boolean signInRequested = false;
	private boolean exitRequested = false;
	/**
	 * Lets the first connection failure open a resolution without a button press;
	 * onConnectionFailed clears it after one use.
	 */
	private boolean showSignInPrompt = true;
	/**
	 * Marks a side left with no legal move. In same-device and Bluetooth games, either flag makes
	 * showGameOver report a blocked loss instead of a score result.
	 */
	private boolean playerTwoBlocked = false;
	private boolean playerOneBlocked = false;

	/**
	 * Supplies screen size, sounds and board cell layout. Created in onCreate before any mode
	 * starts.
	 */
	UiHelper screenHelper;
	int levelId;
	/**
	 * Bluetooth mode only, read from the user_position extra. A value of 1 means this device takes
	 * disk style 1 and moves first; any other value means it waits for the opponent's first move.
	 */
	private int userPosition;
	BoardView boardView;
	/**
	 * startGame sets both to the screen width, so the board is a square as wide as the screen.
	 */
	private int screenWidth, boardSize;
	/**
	 * Disks this side still has to place. Its placing phase lasts while the count is above 0, and
	 * the touch handler allows slides only once it reaches 0.
	 */
	private int myPiecesToPlace = 9;
	/**
	 * showGameOver declares player one the winner when myScore equals this value. Starting from 9
	 * disks, seven picks leave 2 (9 - 7 = 2), which is the count at which TurnUpdateTask ends the
	 * game.
	 */
	private int maxScore = 7;
	private int opponentPiecesLeft = 9;
	private int opponentPiecesToPlace = 9;
	private int myPiecesLeft = 9;
	/**
	 * Picks made by each side. The name labels show them, and showGameOver compares them with
	 * maxScore.
	 */
	private int myScore = 0;
	private int opponentScore = 0;
	/**
	 * Point number from 1 to 24 chosen by the last touch, or 0 when none. drawBoardStage and the
	 * move checks read it.
	 */
	private int selectedPosition;
	/**
	 * Destination point of a slide, found on ACTION_UP. Several paths reset it to 0 together with
	 * selectedPosition after a completed move.
	 */
	private int targetPosition;
	/**
	 * 1 is an online room, 2 is two players on one device, 3 is Bluetooth. Read in onCreate and
	 * tested throughout to choose how moves are drawn, sent and scored.
	 */
	private int gameMode;
	/**
	 * myDice and opponentDice are the disk styles passed to PieceView; the side that moves first
	 * gets style 1 and the other gets style 2. currentPlayer records the same choice in online
	 * mode.
	 */
	int currentPlayer, opponentDice, myDice;
	/**
	 * Slides made after the placing phase. An incoming move adds to opponentMoveCount only once
	 * opponentPiecesToPlace is 0.
	 */
	private int myMoveCount = 0, opponentMoveCount = 0;
	/**
	 * myName holds the signed-in profile id and is compared as a string with opponentId to decide
	 * who chooses the starter. myStoredName is the id saved in preferences, and myLabel is the
	 * scoreboard label for this side.
	 */
	private String myName, myStoredName, myLabel, myAccountId, opponentId, opponentName;
	private String myImageUrl = null;
	private String opponentImageUrl = null;
	/**
	 * Set once the starter is known, from a Case:1 or Case:4 message. startGame shows its waiting
	 * dialog only while both are false.
	 */
	private boolean iStartedFirst = false;
	private boolean opponentStartedFirst = false;
	// Set when a mill was formed and a disk has to be picked from the board.
	private boolean mustPickOpponentDisk = false;
	/**
	 * Same-device mode: set by drawBoardStage event 6, so the next ACTION_DOWN picks one of player
	 * one's disks on behalf of player two.
	 */
	private boolean opponentMustPickDisk = false;
	/**
	 * Set when play begins: a board variant chosen, the waiting room accepted, or a Bluetooth
	 * start. It changes the leave dialog text and decides whether leaving notifies the other side.
	 */
	private boolean gameStarted = false;
	/**
	 * Set by showGameOver and by the lost-connection and opponent-left panels. Each of those
	 * panels therefore appears at most once, and a later back press just finishes.
	 */
	private boolean gameEnded = false;
	/**
	 * Room id from onConnectedToRoom. Set to null after each leave, so a second leave call is
	 * skipped where it is guarded by a null check.
	 */
	private String matchId = null;
	/**
	 * Bluetooth address of the opponent's device, stored with every saved score.
	 */
	private String remoteAddress;
	// 1 = nine disk board, 2 = twelve disk board.
	private int boardVariant = 2;
	/**
	 * Set when this player leaves a Bluetooth game. A pending BluetoothTask then closes the socket
	 * instead of showing a result.
	 */
	private boolean leftMatch = false;
	/**
	 * True when MillRules reports every disk of that side inside a mill; aligned disks of that
	 * side may then be picked too.
	 */
	private boolean playerOneFlying = false;
	private boolean playerTwoFlying = false;
	/**
	 * Points of each side that sit in a formed mill. They cannot be picked unless that side's
	 * flying flag is set, and they are refreshed each time pickable disks are marked.
	 */
	private ArrayList<Integer> playerOneAligned;
	private ArrayList<Integer> playerTwoAligned;

	/**
	 * highlightDisk marks a disk removed by the opponent. selectionHighlight marks the last placed
	 * or moved disk, and showHighlightAt hides the old one before adding a new one.
	 */
	PieceView highlightDisk = null, selectionHighlight = null;
	Dialog dialog = null;
	/**
	 * adAction decides what the interstitial's close handler does: 1 finishes, 2 calls
	 * restartActivity, 3 calls handleExitAction(3), 4 calls restartGame. Each caller sets it just
	 * before show().
	 */
	int adAction = 1, gameState = 0, remoteState = 0;
	/**
	 * Points at stake in an online game, set to 500 in startGame and on the waiting room result.
	 * showGameOver adds it to the stored points when it displays a win.
	 */
	long beatingPoints = 0L;

	com.google.android.gms.ads.InterstitialAd interstitialAd;
	LinearLayout gameLayout;

	/**
	 * Taken from whichever score panel was inflated last; every result panel hides it.
	 */
	RatingBar levelRating;

	/**
	 * Set on each touch during a turn to the view of player two's disk at the touched point, which
	 * may be null.
	 */
	PieceView touchedDisk = null;
	/**
	 * Set by startGame. Until then, incoming room messages are queued in earlyMessages and
	 * sendMessage sends nothing.
	 */
	boolean multiplayerStarted = false;

	/**
	 * Room participants as of onConnectedToRoom; sendMessage iterates over them to find
	 * recipients.
	 */
	ArrayList<Participant> participants = null;
	// Messages that arrive before this side's game has started; startGame handles them.
	ArrayList<RealTimeMessage> earlyMessages = new ArrayList<RealTimeMessage>();
	/**
	 * This device's participant id in the room. It is skipped when sending and is sent in Case:1
	 * as PlayerId.
	 */
	String myParticipantId = null;
	/**
	 * Last invitation shown; cleared when that same invitation is removed.
	 */
	String invitationId = null;
	/**
	 * Bytes of the last message handed to sendReliableMessage; each send overwrites it.
	 */
	byte[] messageBytes = new byte[2];

	/**
	 * myMove is the last checkMill result for my placement or slide; the touch handler adds
	 * capturedPosition after a pick, and buildMoveMessage serializes it. opponentMove is parsed
	 * from the network or, on one device, computed for player two.
	 */
	MoveResult myMove = null;
	MoveResult opponentMove = null;
	/**
	 * These flags gate the touch handler. myTurn lets player one act; opponentTurn drives input
	 * only in same-device mode and elsewhere just records that the other side is to move.
	 */
	boolean myTurn = false;
	boolean opponentTurn = false;
	// 1 when the chat text was written here, 2 when it came from the opponent.
	int chatSender = 1;
	/**
	 * Text shown by showChatMessage. A message sent from this device ends with an added space.
	 */
	String chatText = "";
	/**
	 * One map per side, each holding every point keyed by its number as a string ("1" to "24" in
	 * the loops here). A point is free only when neither map marks it available. view and
	 * captureMarker are the disk and the pick marker drawn at that point.
	 */
	Map<String, BoardPoint> playerOneDisks = new HashMap<String, BoardPoint>();
	Map<String, BoardPoint> playerTwoDisks = new HashMap<String, BoardPoint>();

	/**
	 * Created by the BoardView constructor and reused for every line drawn.
	 */
	private Paint linePaint;

	protected Handler uiHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			int messageType = msg.arg1;
			if (messageType == 0) {
				handleExitAction(5);
			} else if (messageType == 1) {
				// Remove the opponent disk picked by me.
				playerTwoDisks.get(myMove.capturedPosition + "").view.setVisibility(View.GONE);
				// Marking the point as not available lets the placement and move checks treat it
				// as empty again; the entry stays in the map.
				BoardPoint targetPoint = playerTwoDisks.get(myMove.capturedPosition + "");
				targetPoint.available = false;
				playerTwoDisks.put(myMove.capturedPosition + "", targetPoint);
				// The pick marker is hidden along with the disk, since both sit on the same point.
				if (playerTwoDisks.get(myMove.capturedPosition + "").captureMarker != null) {
					playerTwoDisks.get(myMove.capturedPosition + "").captureMarker
							.setVisibility(View.GONE);
				}
			} else {
				// Remove my disk picked by the opponent.
				BoardPoint capturedPoint = playerOneDisks.get(opponentMove.capturedPosition + "");
				// Stops here when the point has no entry or no drawn disk, so a capture aimed at
				// an empty point changes nothing.
				if (capturedPoint == null || capturedPoint.view == null) {
					return;
				}
				// In the remote modes, a style 4 piece and a sound mark the spot before my disk
				// vanishes; same-device play skips them. The x and y from playerTwoDisks are valid
				// here because startGame lays out both maps with the same arguments.
				if (gameMode != 2) {
					screenHelper.playSound(2);
					highlightDisk = new PieceView(GamePlayActivity.this,
							playerTwoDisks.get(opponentMove.capturedPosition + "").x,
							playerTwoDisks.get(opponentMove.capturedPosition + "").y, 4);
					highlightDisk.draw(new Canvas());
					highlightDisk.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT));
					boardLayout.addView(highlightDisk);
				}
				playerOneDisks.get(opponentMove.capturedPosition + "").view.setVisibility(View.GONE);
				BoardPoint targetPoint = playerOneDisks.get(opponentMove.capturedPosition + "");
				targetPoint.available = false;
				playerOneDisks.put(opponentMove.capturedPosition + "", targetPoint);
				if (playerOneDisks.get(opponentMove.capturedPosition + "").captureMarker != null) {
					playerOneDisks.get(opponentMove.capturedPosition + "").captureMarker
							.setVisibility(View.GONE);
				}
			}
		}
	};

	/**
	 * Resizes the inner panel to the given height and width, swaps in the new content and puts the
	 * panel back at translation 0, undoing the off-screen shift that hideHelpPanel applies.
	 */
	private void showInHelpPanel(View innerView, int height, int width) {
		ViewGroup.LayoutParams params = helpInnerLayout.getLayoutParams();
		params.height = height;
		params.width = width;
		helpLayout.setVisibility(View.VISIBLE);
		helpInnerLayout.setLayoutParams(params);
		helpInnerLayout.removeAllViews();
		helpInnerLayout.addView(innerView);
		helpLayout.setTranslationY(0.0F);
	}

	/**
	 * Same-device mode only. Each button stores the board variant before calling startGame,
	 * because startGame passes boardVariant to MillRules.initBoard and BoardView reads it to
	 * decide whether to draw the corner diagonals.
	 */
	private void setupModeSelection() {
		mSignInButton.setVisibility(View.GONE);
		modeSelectionLayout.setVisibility(View.VISIBLE);
		nineManButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				modeSelectionLayout.setVisibility(View.GONE);
				boardVariant = 1;
				gameStarted = true;
				startGame(true);
			}
		});

		twelveManButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				modeSelectionLayout.setVisibility(View.GONE);
				boardVariant = 2;
				gameStarted = true;
				startGame(true);
			}
		});
	}

	/**
	 * Loads the banner and an interstitial. The interstitial's close handler is the one place that
	 * acts on adAction, so every flow that shows the ad continues from there. Any exception during
	 * setup is only logged.
	 */
	private void setupAds() {
		try {
			UiHelper.loadAdView(this, adView);
			interstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
			interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			UiHelper.loadInterstitialAd(this, interstitialAd);
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					if (adAction == 1) {
						finish();
					} else if (adAction == 2) {
						restartActivity();
					} else if (adAction == 3) {
						handleExitAction(3);
					} else if (adAction == 4) {
						restartGame();
					}
				}
			});
		} catch (Exception e) {
			ErrorReporter.logError(logTag, e);
		}
	}

	/**
	 * Inclusive range check up to the top point, 24. Passing min 0 lets a field hold 0 to mean
	 * absent: (0, 0) and (24, 1) pass, while (0, 1) and (25, 0) fail.
	 */
	private static boolean isBoardPosition(int position, int min) {
		return position >= min && position <= 24;
	}

	/**
	 * Accepts a parsed remote move only when position1 is a real point, the other fields are 0 to
	 * 24, and a mill move names a captured point. Example: success true, position2 5, position3 6
	 * and capturedPosition 0 make picksDisk true, so the last check needs at least 1 and the move
	 * is rejected.
	 */
	private static boolean isValidRemoteMove(MoveResult move) {
		boolean picksDisk = move.success && move.position2 > 0 && move.position3 > 0;
		return isBoardPosition(move.position1, 1) && isBoardPosition(move.position2, 0)
				&& isBoardPosition(move.position3, 0) && isBoardPosition(move.prePosition, 0)
				&& isBoardPosition(move.capturedPosition, picksDisk ? 1 : 0);
	}

	/**
	 * nextInt(100) yields 0 to 99, which holds 50 even and 50 odd values. So 1 (this side starts)
	 * and 2 (the opponent starts) are equally likely.
	 */
	private int pickRandomStarter() {
		Random r = new Random();
		int num = r.nextInt(100);
		if ((num % 2) == 0) {
			return 1;
		} else {
			return 2;
		}
	}

	/**
	 * Also hides the countdown text. Exceptions are logged rather than thrown, so callers such as
	 * sendMessage carry on.
	 */
	private void cancelTurnTimer() {
		try {
			levelDisplay.setVisibility(View.GONE);
			if (turnTimer != null) {
				turnTimer.cancel();
			}
		} catch (Exception e) {
			ErrorReporter.logError(GamePlayActivity.class.getSimpleName(), e);
		}
	}

	/**
	 * Shows the countdown and starts a 60 second clock that ticks each second. If the clock runs
	 * out in a started online game, this side leaves the room and closes the activity, through the
	 * ad when one is loaded.
	 */
	private void startTurnTimer() {
		try {
			levelDisplay.setVisibility(View.VISIBLE);

			turnTimer = new CountDownTimer(60000L, 1000L) {

				@Override
				public void onFinish() {
					try {
						if (gameStarted && gameMode == 1) {
							Games.RealTimeMultiplayer.leave(mGoogleApiClient, GamePlayActivity.this, matchId);
							matchId = null;
						}
						if (interstitialAd.isLoaded()) {
							adAction = 1;
							interstitialAd.show();
						} else {
							finish();
						}
					} catch (Exception e) {
						Log.v("GamePlay", e.getMessage());
					}
				}

				@Override
				public void onTick(long millisUntilFinished) {
					try {
						// Pads single-digit seconds. 45300 ms gives 45300 / 1000 = 45 and "00:45
						// Left", while 9400 ms falls to the second branch and gives "00:09 Left".
						if (millisUntilFinished >= 10000L) {
							levelDisplay.setText("00:"
									+ millisUntilFinished / 1000L + " Left");
						} else {
							levelDisplay.setText("00:0"
									+ millisUntilFinished / 1000L + " Left");
						}
					} catch (Exception e) {
						Log.v("GamePlay", e.getMessage());
					}
				}
			}.start();

		} catch (Exception e) {
			ErrorReporter.logError(GamePlayActivity.class.getSimpleName(), e);
		}
	}

	/**
	 * Empties the panel, shifts it down by the full screen height and hides it; showInHelpPanel
	 * undoes all three steps.
	 */
	private void hideHelpPanel() {
		helpInnerLayout.removeAllViews();
		helpLayout.setTranslationY(screenHelper.getScreenHeight());
		helpLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Asks for an automatic match with exactly one other player: minimum 1, maximum 1 and no
	 * exclusive role mask. Variant 1 limits matching to players requesting the same variant. The
	 * room result arrives in onRoomCreated, and messages and status come back to this activity.
	 */
	void findMatch() {
		try {
			// Auto-match criteria for one random opponent.
			Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(1, 1, 0L);

			RoomConfig.Builder roomConfigBuilder =
					RoomConfig.builder(this);
			roomConfigBuilder.setMessageReceivedListener(this);
			roomConfigBuilder.setVariant(1);
			roomConfigBuilder.setRoomStatusUpdateListener(this);
			roomConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);

			// The progress alert stays up through the waiting room; the accepted branch of
			// onActivityResult dismisses it.
			progressDialog.showProgressAlert("Finding Perfect Match...",
					new UiHelper(this).getScreenWidth() * 5 / 6,
					new UiHelper(this).getScreenHeight() / 3);
			Games.RealTimeMultiplayer.create(mGoogleApiClient, roomConfigBuilder.build());
		} catch (Exception e) {
			ErrorReporter.logError(logTag, e);
		}
	}

	/**
	 * Only the newest highlight is visible: the previous one is hidden, not removed, before a
	 * style 3 piece is added at x, y.
	 */
	public void showHighlightAt(float x, float y) {
		if (selectionHighlight != null) {
			selectionHighlight.setVisibility(View.GONE);
		}
		selectionHighlight = new PieceView(this, x, y, 3);
		selectionHighlight.draw(boardCanvas);
		selectionHighlight.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		boardLayout.addView(selectionHighlight);
	}

	/**
	 * Reconnects at once after a suspension; failures here are ignored.
	 */
	@Override
	public void onConnectionSuspended(int statusCode) {
		try {
			mGoogleApiClient.connect();
		} catch (Exception ex) {
		}
	}

	/**
	 * Status 0 opens the waiting room; any other status shows the generic problem alert.
	 */
	@Override
	public void onRoomCreated(int statusCode, Room room) {
		if (statusCode != 0) {
			showConnectionError();
		} else {
			openWaitingRoom(room);
		}
	}

	@Override
	public void onLeftRoom(int statusCode, String message) {
	}

	/**
	 * Continues only when a Plus profile is available and the GET_ACCOUNTS permission is granted.
	 * It then stores the profile, registers for invitations, hides the sign-in button and starts
	 * matchmaking.
	 */
	@Override
	public void onConnected(Bundle data) {
		try {
			if (com.google.android.gms.plus.Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
				com.google.android.gms.plus.model.people.Person currentPerson =
						com.google.android.gms.plus.Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
				myName = currentPerson.getId();
				myLabel = currentPerson.getDisplayName();
				if (android.support.v4.app.ActivityCompat.checkSelfPermission(this,
						"android.permission.GET_ACCOUNTS") == PackageManager.PERMISSION_GRANTED) {
					myAccountId = com.google.android.gms.plus.Plus.AccountApi.getAccountName(mGoogleApiClient);
					myImageUrl = currentPerson.getImage().getUrl();
					// The profile is written to preferences only when its id differs from the one
					// saved earlier.
					if (!myStoredName.equals(myName)) {
						UserProfile strings = new UserProfile();
						strings.email = myAccountId;
						strings.googlePlusTokenId = myName;
						strings.imageUrl = myImageUrl;
						strings.userName = myLabel;
						PreferenceHelper.saveUserData(this, strings);
					}
					Games.Invitations.registerInvitationListener(mGoogleApiClient, this);
					mSignInButton.setVisibility(View.GONE);
					progressDialog.dismiss();
					findMatch();
				}
			}
		} catch (Exception e) {
			ErrorReporter.logError(logTag, e);
		}
	}

	/**
	 * Opens at most one resolution at a time, and only when the user pressed sign-in or the
	 * one-time automatic prompt is still unused. Both flags are cleared first, so a repeated
	 * failure needs another button press. The result comes back as request 9001.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		try {
			if (!signInInProgress && (signInRequested || showSignInPrompt)) {
				showSignInPrompt = false;
				signInRequested = false;
				signInInProgress = DialogHelper.resolveConnectionFailure(this, mGoogleApiClient,
						result, 9001, getString(R.string.signin_other_error));
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void onInvitationReceived(Invitation invitation) {
		// Keeps the id so that onInvitationRemoved can tell whether the shown invitation is the
		// one withdrawn.
		invitationId = invitation.getInvitationId();
		((TextView) findViewById(R.id.incoming_invitation_text))
				.setText(invitation.getInviter().getDisplayName() + " "
						+ getString(R.string.is_inviting_you));
	}

	/**
	 * Text protocol: each message starts with "Case:" and a type number ended by ";". Type 1
	 * carries the opponent's identity and version, 2 a move, 3 chat, 4 who starts, and 0 resets
	 * remoteState. Any parse failure is logged and the message is dropped.
	 */
	@Override
	public void onRealTimeMessageReceived(RealTimeMessage realTimeMessage) {
		// startGame replays the queued messages in arrival order once multiplayerStarted is set.
		if (!multiplayerStarted) {
			earlyMessages.add(realTimeMessage);
			return;
		}
		try {
			byte[] message = realTimeMessage.getMessageData();
			String messageString = new String(message);
			if (messageString != null && !messageString.equals("")) {
				// "Case:4;yourTurn:2" splits into "" and "4;yourTurn:2", and the text before the
				// first ";" gives type "4".
				String[] messageParts = messageString.split("Case:");
				String messageType = messageParts[1].split(";")[0];
				if (messageType.equals("0")) {
					remoteState = 0;
				}
				if (messageType.equals("1")) {
					progressDialog.dismiss();
					// From "Case:1;Id:a1;Name:abc;ImageUrl:u;PlayerId:p9;..." the id is the text
					// between ";Id:" and ";Name:" (a1), and the name is the text between ";Name:"
					// and ";ImageUrl:" (abc).
					opponentId = messageParts[1].split(";Id:")[1].split(";Name:")[0];
					opponentName = messageParts[1].split(";Name:")[1].split(";ImageUrl:")[0];

					// A sender whose stored user name is null writes the text "null", because Java
					// string concatenation renders null that way. The name then falls back to
					// everything after ";PlayerId:".
					if (opponentName.equals("null")) {
						opponentName = messageParts[1].split(";PlayerId:")[1];
					}

					// Names longer than 7 characters are cut to their first 6: "abcdefgh" becomes
					// "abcdef", while a 7 character name stays whole.
					if (opponentName.length() > 7) {
						opponentName = opponentName.substring(0, 6);
					}
					opponentImageUrl = messageParts[1].split(";ImageUrl:")[1].split(";PlayerId:")[0];

					// Both labels restart at score 0 once the opponent is known.
					playerOneName.setText("You : 0");
					playerTwoName.setText(opponentName + " : 0");
					myLabel = "you";
					// With a version present, the side that draws the starter is the one whose
					// profile id sorts at or above the opponent's and whose opponent reports
					// version "10" or later by string comparison; it tells the other side with a
					// Case:4 message. "17" compared with "10" gives 7, so version 17 qualifies.
					if (messageString.contains("appVersion")) {
						// The player with the greater id decides randomly who starts.
						if (messageParts[1].split("appVersion:")[1].compareTo("10") >= 0
								&& myName.compareTo(opponentId) >= 0) {
							// The chooser takes style 1 and starts its clock when it goes first,
							// or takes style 2 when it does not; the Case:4 it sends carries the
							// opposite answer.
							if (pickRandomStarter() == 1) {
								iStartedFirst = true;
								currentPlayer = 1;
								myDice = 1;
								opponentDice = 2;
								playerOneDice.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.player_one_dice));
								playerTwoDice.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.player_two_dice));
								playerOneTurn.setVisibility(View.VISIBLE);
								playerOneTurnStatus.setVisibility(View.VISIBLE);
								playerTwoTurn.setVisibility(View.GONE);
								playerTwoTurnStatus.setVisibility(View.GONE);
								// "yourTurn:2" tells the opponent it moves second; its Case:4
								// branch treats only "1" as its own first move.
								sendMessage("Case:4;yourTurn:2", false);
								startTurnTimer();
								showTurnBanner(5);
							} else {
								opponentStartedFirst = true;
								currentPlayer = 2;
								myDice = 2;
								opponentDice = 1;
								playerOneDice.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.player_two_dice));
								playerTwoDice.setBackgroundDrawable(getResources()
										.getDrawable(R.drawable.player_one_dice));
								playerTwoTurn.setVisibility(View.VISIBLE);
								playerTwoTurnStatus.setVisibility(View.VISIBLE);
								playerOneTurn.setVisibility(View.GONE);
								playerOneTurnStatus.setVisibility(View.GONE);
								sendMessage("Case:4;yourTurn:1", false);
								showTurnBanner(6);
							}
							// Only the side that moves first may touch the board; the other waits
							// for a Case:2 move.
							if (iStartedFirst) {
								myTurn = true;
							}
							progressDialog.dismiss();
						}

						// Older versions play with nine disks only.
						if (messageParts[1].split("appVersion:")[1].compareTo("11") < 0) {
							// An opponent version below "11" resets both sides to nine disks and a
							// winning score of 7. "10" compared with "11" is negative, so version
							// 10 takes this path.
							myPiecesToPlace = 9;
							opponentPiecesLeft = 9;
							opponentPiecesToPlace = 9;
							myPiecesLeft = 9;
							maxScore = 7;
							playerOneDice.setText("" + myPiecesToPlace);
							playerTwoDice.setText("" + opponentPiecesToPlace);
						}

					} else {
						// Opponents without a version start by comparing player ids.
						if (myName.compareTo(opponentId) >= 0) {
							// Without a version field, both sides decide by the same id
							// comparison, so when the ids differ exactly one side sees its id as
							// the greater and starts. No Case:4 exchange is needed.
							iStartedFirst = true;
							currentPlayer = 1;
							myDice = 1;
							opponentDice = 2;
							playerOneDice.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.player_one_dice));
							playerTwoDice.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.player_two_dice));
							playerOneTurn.setVisibility(View.VISIBLE);
							playerOneTurnStatus.setVisibility(View.VISIBLE);
							playerTwoTurn.setVisibility(View.GONE);
							playerTwoTurnStatus.setVisibility(View.GONE);
							startTurnTimer();
							showTurnBanner(5);
						} else {
							opponentStartedFirst = true;
							currentPlayer = 2;
							myDice = 2;
							opponentDice = 1;
							playerOneDice.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.player_two_dice));
							playerTwoDice.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.player_one_dice));
							playerTwoTurn.setVisibility(View.VISIBLE);
							playerTwoTurnStatus.setVisibility(View.VISIBLE);
							playerOneTurn.setVisibility(View.GONE);
							playerOneTurnStatus.setVisibility(View.GONE);
							showTurnBanner(6);
						}
						if (iStartedFirst) {
							myTurn = true;
						}
						progressDialog.dismiss();
					}
				}
				// After split(";"), index 0 is "Case:2", 1 is score, 2 is isSuccess and 3 is
				// position1. A mill move then carries position2, position3, the captured point
				// under the key opponentDice, and prePosition at indexes 4 to 7; any other move
				// has only prePosition at index 4.
				if (messageType.equals("2")) {
					String[] fields = messageString.split(";");
					int scoreValue = 0;
					boolean isSuccessValue = false;
					int position1 = 0, position2 = 0, position3 = 0, capturedPositionValue = 0, prePosition = 0;
					String[] scoreTypeBits = fields[1].split(":");
					if (scoreTypeBits[0].equals("score")) {
						// Each field is used only when its key matches. Non-numeric text throws
						// NumberFormatException, which the outer catch logs, so the message is
						// dropped.
						scoreValue = new Integer(scoreTypeBits[1]);
					}
					String[] isSuccessStringBits = fields[2].split(":");
					if (isSuccessStringBits[0].equals("isSuccess")) {
						isSuccessValue = new Boolean(isSuccessStringBits[1]);
					}
					String[] position1Bits = fields[3].split(":");
					if (position1Bits[0].equals("position1")) {
						position1 = new Integer(position1Bits[1]);
					}

					// "Case:2;score:0;isSuccess:false;position1:5;prePosition:0" yields a
					// placement on point 5 with no mill; prePosition 0 means no disk was slid.
					if (isSuccessValue) {
						String[] position2Bits = fields[4].split(":");
						if (position2Bits[0].equals("position2")) {
							position2 = new Integer(position2Bits[1]);
						}
						String[] position3Bits = fields[5].split(":");
						if (position3Bits[0].equals("position3")) {
							position3 = new Integer(position3Bits[1]);
						}
						String[] opponentDiceBits = fields[6].split(":");
						if (opponentDiceBits[0].equals("opponentDice")) {
							// The captured point travels under the key opponentDice, matching what
							// buildMoveMessage writes.
							capturedPositionValue = new Integer(opponentDiceBits[1]);
						}
						String[] prePositionBits = fields[7].split(":");
						if (prePositionBits[0].equals("prePosition")) {
							prePosition = new Integer(prePositionBits[1]);
						}
					} else {
						String[] prePositionBits = fields[4].split(":");
						if (prePositionBits[0].equals("prePosition")) {
							prePosition = new Integer(prePositionBits[1]);
						}
					}

					MoveResult receivedMove = new MoveResult(scoreValue, isSuccessValue, position1, position2, position3, prePosition);
					receivedMove.capturedPosition = capturedPositionValue;
					// Moves that fail the range checks are ignored, leaving opponentMove and the
					// counters untouched.
					if (!isValidRemoteMove(receivedMove)) {
						return;
					}
					opponentMove = receivedMove;

					// During the opponent's placing phase, each move uses up one disk from its
					// count; after that phase it counts as a slide.
					if (opponentPiecesToPlace > 0) {
						opponentPiecesToPlace = opponentPiecesToPlace - 1;
						playerTwoDice.setText("" + opponentPiecesToPlace);
					} else {
						opponentMoveCount = opponentMoveCount + 1;
					}
					// The received move is drawn first, and then this side's clock starts.
					drawBoardStage(4);
					startTurnTimer();
				} else if (messageType.equals("3")) {
					// Everything after the prefix is the chat text, so a ";" inside a chat message
					// survives. chatSender 2 routes the text to the opponent's bubble.
					String chatMessage = messageString.split("Case:3;message:")[1];
					Log.v("message", chatMessage);
					screenHelper.playSound(1);
					chatSender = 2;
					chatText = chatMessage;
					showChatMessage();
				} else if (messageType.equals("4")) {
					// "1" means this side starts, with style 1 and a running clock; any other
					// value gives the opponent style 1 and the first move.
					if (messageString.split("Case:4;yourTurn:")[1].equals("1")) {
						iStartedFirst = true;
						currentPlayer = 1;
						myDice = 1;
						opponentDice = 2;
						playerOneDice.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.player_one_dice));
						playerTwoDice.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.player_two_dice));
						playerOneTurn.setVisibility(View.VISIBLE);
						playerOneTurnStatus.setVisibility(View.VISIBLE);
						playerTwoTurn.setVisibility(View.GONE);
						playerTwoTurnStatus.setVisibility(View.GONE);
						startTurnTimer();
						showTurnBanner(5);
					} else {
						opponentStartedFirst = true;
						currentPlayer = 2;
						myDice = 2;
						opponentDice = 1;
						playerOneDice.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.player_two_dice));
						playerTwoDice.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.player_one_dice));
						playerTwoTurn.setVisibility(View.VISIBLE);
						playerTwoTurnStatus.setVisibility(View.VISIBLE);
						playerOneTurn.setVisibility(View.GONE);
						playerOneTurnStatus.setVisibility(View.GONE);
						showTurnBanner(6);
					}
					if (iStartedFirst) {
						myTurn = true;
					}
					progressDialog.dismiss();
				}
			}
		} catch (Exception e) {
			ErrorReporter.logError(logTag, e);
		}
	}

	@Override
	public void onRoomConnecting(Room room) {
		handleRoomEvent(room);
	}

	@Override
	public void onPeerInvitedToRoom(Room room, List<String> list) {
		handleRoomEvent(room);
	}

	@Override
	public void onInvitationRemoved(String removedInvitationId) {
		// Clears the stored id only for the same invitation, so the removal of an unrelated
		// invitation leaves it in place.
		if (invitationId != null && invitationId.equals(removedInvitationId)) {
			invitationId = null;
		}
	}

	/**
	 * keepTimer false stops the turn timer, which every move send does. Chat passes true, so
	 * sending a chat message does not stop the clock. Nothing is sent unless startGame set
	 * multiplayerStarted.
	 */
	void sendMessage(final String message, final boolean keepTimer) {
		if (!keepTimer) {
			try {
				cancelTurnTimer();
			} catch (Exception e) {
				ErrorReporter.logError(GamePlayActivity.class.getSimpleName(), e);
			}
		}
		try {
			if (multiplayerStarted) {
				messageBytes = message.getBytes();
				for (Participant p : participants) {
					// Send to every joined participant except myself.
					if (!p.getParticipantId().equals(myParticipantId) && p.getStatus() == 2) {
						// Each recipient gets its own reliable send to the room held in matchId.
						Games.RealTimeMultiplayer.sendReliableMessage(mGoogleApiClient,
								new RealTimeMultiplayer.ReliableMessageSentCallback() {
									@Override
									public void onRealTimeMessageSent(int statusCode, int tokenId, String roomId) {
										// A failed send repeats the whole message to every
										// recipient while retryCount is below maxRetries, and a
										// success resets the count to 0. With maxRetries 4,
										// failures at counts 0 to 3 each trigger one resend, and
										// the fifth failure in a row stops retrying.
										if (statusCode != 0) {
											if (retryCount < maxRetries) {
												sendMessage(message, keepTimer);
												retryCount++;
											}
										} else {
											retryCount = 0;
										}
									}
								}, messageBytes, matchId, p.getParticipantId());
					}
				}
			}
		} catch (Exception e) {
			Log.v("GamePlay", e.getMessage());
		}
	}

	/**
	 * Builds the board and starts the chosen mode. The board scale comes from the screen width
	 * with integer division. At 1080 pixels the three stroke widths are 24, 19 and 16, pieceRadius
	 * is 43 and the piece radius is 135.
	 */
	void startGame(boolean isMultiPlayer) {
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			gameLayout.setVisibility(View.VISIBLE);
			// Opens the message gate read by sendMessage and onRealTimeMessageReceived.
			multiplayerStarted = isMultiPlayer;
			screenWidth = screenHelper.getScreenWidth();
			boardSize = screenWidth;
			AppGlobals.outerLineWidth = screenWidth / 45;
			AppGlobals.middleLineWidth = screenWidth / 55;
			AppGlobals.innerLineWidth = screenWidth / 65;
			AppGlobals.pieceRadius = screenWidth / 25;
			BoardLayout.touchRadius = screenWidth / 8;
			// Both maps are set up for the chosen variant and laid out with identical arguments,
			// so each point has the same x and y in both maps. The capture handler and the slide
			// animation rely on this.
			MillRules.initBoard(playerOneDisks, false, boardVariant);
			screenHelper.layoutBoardCells(screenWidth, boardSize, playerOneDisks, false);
			MillRules.initBoard(playerTwoDisks, false, boardVariant);
			screenHelper.layoutBoardCells(screenWidth, boardSize, playerTwoDisks, false);

			beatingPoints = 500L;
			if (gameMode == 1) {
				drawBoardStage(0);
				// The waiting dialog appears only while no Case:1 or Case:4 message has fixed the
				// starter; handling either message dismisses it.
				if (!iStartedFirst && !opponentStartedFirst) {
					playerOneTurn.setVisibility(View.GONE);
					playerOneTurnStatus.setVisibility(View.GONE);
					playerTwoTurn.setVisibility(View.GONE);
					playerTwoTurnStatus.setVisibility(View.GONE);
					progressDialog.showProgressAlert("Getting opponent information",
							new UiHelper(this).getScreenWidth() * 5 / 6,
							new UiHelper(this).getScreenHeight() / 3);
				}
				retryCount = 0;
				// Announces this player. The receiver parses Id, Name, ImageUrl, PlayerId and
				// appVersion by their keys, and version 17 passes both of its version thresholds,
				// "10" and "11".
				sendMessage("Case:1;Id:" + myName + ";Name:"
						+ PreferenceHelper.getUserName(this) + ";ImageUrl:" + myImageUrl + ";PlayerId:" + myParticipantId
						+ ";BeatingPoints:" + beatingPoints + ";appVersion:17", false);
				// The replay runs after this side's own Case:1 is sent. multiplayerStarted is now
				// true, so the replayed messages go through the full handler instead of back into
				// the queue.
				for (RealTimeMessage earlyMessage : earlyMessages) {
					onRealTimeMessageReceived(earlyMessage);
				}
				earlyMessages.clear();

				AnalyticsHelper.trackDetailedEvent(this,
						"OnlineModeGameStarted", "OnlineModeGameStarted",
						"OnlineModeGameStarted");
			} else if (gameMode == 2) {
				drawBoardStage(0);
				// On one device player one always starts, with style 1, and player two's arrow is
				// hidden.
				myDice = 1;
				opponentDice = 2;
				playerOneDice.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.player_one_dice));
				playerTwoDice.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.player_two_dice));
				playerTwoTurn.setVisibility(View.GONE);
				playerTwoTurnStatus.setVisibility(View.GONE);
				myTurn = true;
			} else if (gameMode == 3) {
				drawBoardStage(0);
				// userPosition 1 means this device starts. Otherwise it hides its own arrow, and
				// the empty-message BluetoothTask below sends nothing and only reads.
				if (userPosition == 1) {
					myDice = 1;
					opponentDice = 2;
					playerOneDice.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.player_one_dice));
					playerTwoDice.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.player_two_dice));
					playerTwoTurn.setVisibility(View.GONE);
					playerTwoTurnStatus.setVisibility(View.GONE);
					myTurn = true;
					showTurnBanner(5);
				} else {
					myDice = 2;
					opponentDice = 1;
					playerOneDice.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.player_two_dice));
					playerTwoDice.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.player_one_dice));
					playerOneTurn.setVisibility(View.GONE);
					playerOneTurnStatus.setVisibility(View.GONE);
					// Wait for the opponent's first move.
					new BluetoothTask("").executeOnExecutor(Executors.newCachedThreadPool(), new Integer[0]);
					showTurnBanner(6);
				}
			}
		} catch (Exception e) {
			ErrorReporter.logError(GamePlayActivity.class.getSimpleName(), e);
		}
	}

	/**
	 * Relaunches the same mode in a new activity and finishes this one; a Bluetooth game goes back
	 * to BluetoothActivity instead. Called after the ad closes when adAction is 2, or directly.
	 */
	public void restartActivity() {
		try {
			if (gameMode == 2) {
				Intent levelActivity = new Intent(this, GamePlayActivity.class);
				levelActivity.putExtra("game_method", 2);
				startActivity(levelActivity);
				finish();
			} else if (gameMode == 1) {
				Intent levelActivity = new Intent(this, GamePlayActivity.class);
				levelActivity.putExtra("game_method", 1);
				startActivity(levelActivity);
				finish();
			} else if (gameMode == 3) {
				Intent bluetoothActivity = new Intent(this, BluetoothActivity.class);
				bluetoothActivity.putExtra("game_method", 3);
				bluetoothActivity.putExtra("game_id", 1);
				startActivity(bluetoothActivity);
				finish();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Exit codes: 1 leaves the room and finishes; 2 leaves the room or sends the Bluetooth leave
	 * notice, then finishes; 3 asks before leaving, or just finishes once the game has ended; 4
	 * shows a tied lost-connection panel; 5 shows the opponent-left win panel. Every code first
	 * lets the screen sleep again.
	 */
	void handleExitAction(int action) {
		try {
			allowScreenSleep();
			if (action == 1) {
				if (matchId != null) {
					Games.RealTimeMultiplayer.leave(mGoogleApiClient, this, matchId);
					matchId = null;
				}
				finish();
			} else if (action == 2) {
				if (gameMode == 1) {
					if (matchId != null) {
						Games.RealTimeMultiplayer.leave(mGoogleApiClient, this, matchId);
						matchId = null;
					}
				} else if (gameMode == 3 && !gameEnded && gameStarted) {
					// The other device's BluetoothTask reads "leave" in field 1 and answers with
					// its opponent-left panel.
					new BluetoothTask("Case:2;leave:1").executeOnExecutor(Executors.newCachedThreadPool(), new Integer[0]);
				}
				finish();
			} else if (action == 3) {
				try {
					// After a result, back or close just finishes; before that, a confirmation
					// panel is built.
					if (gameEnded) {
						finish();
					} else {
						hideHelpPanel();
						LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View redirectView = layoutInflater.inflate(
								R.layout.alert_dialog_with_redirect_layout, null);

						TextView headingText = (TextView) redirectView.findViewById(R.id.message);
						UiHelper.setTextViewChillerFont(headingText, this);
						Button redirectButton = (Button) redirectView.findViewById(R.id.button_ok);
						UiHelper.setButtonChillerFont(redirectButton, this);
						ImageView buttonClose = (ImageView) redirectView.findViewById(R.id.button_close);

						// Leaving a started game counts as a loss, which the Finish handler
						// records for Bluetooth games.
						if (gameStarted) {
							headingText.setText("Do you wants to leave game. On press leave you will loose the game.");
						} else {
							headingText.setText("Do you wants to leave game. Press finish to leave game");
						}
						redirectButton.setText("Finish");
						redirectButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								hideHelpPanel();
								try {
									screenHelper.playSound(1);
									if (gameStarted) {
										if (gameMode == 1) {
											Games.RealTimeMultiplayer.leave(mGoogleApiClient, GamePlayActivity.this, matchId);
											matchId = null;
										} else if (gameMode == 3) {
											try {
												if (!gameEnded && gameStarted) {
													// Set before the leave notice is sent, so this
													// side's own pending read closes the socket instead
													// of opening a result panel.
													leftMatch = true;
													new BluetoothTask("Case:2;leave:1")
															.executeOnExecutor(Executors.newCachedThreadPool(),
																	new Integer[0]);
													// Stores the loss locally as an opponent win.
													GameScore gameScore = new GameScore();
													gameScore.setOpponentName(opponentName);
													gameScore.setOpponentMacAddress(remoteAddress);
													gameScore.setGameResult(BluetoothGameScore.OPPONENT_WON);
													gameScore.setGameResultString("You left game");
													ScoreStore.saveScore(gameScore);
												}
											} catch (Exception ex) {
												ErrorReporter.logError(logTag, ex);
											}
										}
									}
									// With an ad loaded, adAction 1 makes the close handler
									// finish; otherwise the activity finishes directly.
									if (interstitialAd.isLoaded()) {
										adAction = 1;
										interstitialAd.show();
									} else {
										finish();
									}
								} catch (Exception ex) {
									ErrorReporter.logError(logTag, ex);
								}
							}
						});

						buttonClose.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								hideHelpPanel();
							}
						});
						showInHelpPanel(redirectView,
								screenHelper.getScreenHeight() * 2 / 3,
								screenHelper.getScreenWidth() * 4 / 5);
					}
				} catch (Exception ex) {
					ErrorReporter.logError(logTag, ex);
				}
			} else if (action == 4) {
				// Shows the tie panel once; gameEnded blocks repeats, for example from a second
				// failing read.
				if (!gameEnded) {
					try {
						LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View scoreView = layoutInflater.inflate(R.layout.score_layout, null);

						TextView resultText = (TextView) scoreView.findViewById(R.id.result_text);
						UiHelper.setTextViewChillerFont(resultText, this);
						TextView resultSubText = (TextView) scoreView.findViewById(R.id.result_sub_text);
						levelRating = (RatingBar) scoreView.findViewById(R.id.level_rating);
						Button resumeLevelButton = (Button) scoreView.findViewById(R.id.play_again);
						UiHelper.setButtonChillerFont(resumeLevelButton, this);
						TextView beatingPointsText = (TextView) scoreView.findViewById(R.id.beating_points);
						UiHelper.setTextViewChillerFont(beatingPointsText, this);
						UiHelper.setTextViewChillerFont(resultSubText, this);
						UiHelper.setButtonChillerFont(resumeLevelButton, this);
						resultText.setText("Connection lost...");
						resultSubText.setText("Game tied.");
						levelRating.setVisibility(View.GONE);
						beatingPointsText.setVisibility(View.VISIBLE);

						ImageView buttonClose = (ImageView) scoreView.findViewById(R.id.button_close);

						resumeLevelButton.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								screenHelper.playSound(1);
								exitRequested = true;
								if (interstitialAd.isLoaded()) {
									adAction = 2;
									interstitialAd.show();
								} else {
									restartActivity();
								}
							}
						});

						// Bluetooth games store a tie. Online games only show the stored points,
						// which stay unchanged.
						if (gameMode == 3) {
							GameScore gameScore = new GameScore();
							gameScore.setOpponentName(opponentName);
							gameScore.setOpponentMacAddress(remoteAddress);
							gameScore.setGameResult(BluetoothGameScore.GAME_TIED);
							gameScore.setGameResultString("Connection Lost");
							ScoreStore.saveScore(gameScore);
						} else if (gameMode == 1) {
							beatingPointsText.setText("Points: "
									+ PreferenceHelper.getOnlinePoints(this, 1));
						}

						gameEnded = true;

						buttonClose.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								hideHelpPanel();
								screenHelper.playSound(1);
								if (interstitialAd.isLoaded()) {
									// adAction 3 leads back to handleExitAction(3), which finishes
									// because gameEnded is now set.
									adAction = 3;
									interstitialAd.show();
								} else {
									handleExitAction(3);
								}
							}
						});
						showInHelpPanel(scoreView, screenHelper.getScreenHeight() * 4 / 5,
								screenHelper.getScreenWidth() * 5 / 6);
					} catch (Exception ex) {
					}
				}
			} else if (action == 5 && !gameEnded) {
				// Runs only while the game is unfinished, so a peer leaving after the result
				// changes nothing.
				try {
					LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View scoreView = layoutInflater.inflate(R.layout.score_layout, null);

					TextView resultText = (TextView) scoreView.findViewById(R.id.result_text);
					UiHelper.setTextViewChillerFont(resultText, this);
					TextView resultSubText = (TextView) scoreView.findViewById(R.id.result_sub_text);
					levelRating = (RatingBar) scoreView.findViewById(R.id.level_rating);
					Button resumeLevelButton = (Button) scoreView.findViewById(R.id.play_again);
					UiHelper.setButtonChillerFont(resumeLevelButton, this);
					TextView beatingPointsText = (TextView) scoreView.findViewById(R.id.beating_points);
					UiHelper.setTextViewChillerFont(beatingPointsText, this);
					UiHelper.setTextViewChillerFont(resultSubText, this);
					resultText.setText("Opponent left game...");
					resultSubText.setText("You won this game.");
					levelRating.setVisibility(View.GONE);
					beatingPointsText.setVisibility(View.VISIBLE);

					ImageView buttonClose = (ImageView) scoreView.findViewById(R.id.button_close);

					gameEnded = true;

					resumeLevelButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							hideHelpPanel();
							exitRequested = true;
							screenHelper.playSound(1);
							if (interstitialAd.isLoaded()) {
								adAction = 2;
								interstitialAd.show();
							} else {
								restartActivity();
							}
						}
					});

					if (gameMode == 3) {
						beatingPointsText.setVisibility(View.GONE);
						GameScore gameScore = new GameScore();
						gameScore.setOpponentName(opponentName);
						gameScore.setOpponentMacAddress(remoteAddress);
						gameScore.setGameResult(BluetoothGameScore.USER_WON);
						gameScore.setGameResultString("Opponent left game");
						ScoreStore.saveScore(gameScore);
					} else if (gameMode == 1) {
						// Award points for the abandoned match.
						long points = PreferenceHelper.getOnlinePoints(this, 1);
						// With 1200 stored points, the panel shows 1700, and 1700 is passed as the
						// new total.
						beatingPointsText.setText("Points: " + (500L + points));
						PreferenceHelper.awardOnlinePoints(mGoogleApiClient, this, 1, points + 500L);
					}

					buttonClose.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							hideHelpPanel();
							screenHelper.playSound(1);
							if (interstitialAd.isLoaded()) {
								adAction = 3;
								interstitialAd.show();
							} else {
								handleExitAction(3);
							}
						}
					});
					showInHelpPanel(scoreView, screenHelper.getScreenHeight() * 4 / 5,
							screenHelper.getScreenWidth() * 5 / 6);
				} catch (Exception ex) {
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Handled like onRoomCreated: status 0 opens the waiting room, and any other status shows the
	 * alert.
	 */
	@Override
	public void onJoinedRoom(int statusCode, Room room) {
		if (statusCode != 0) {
			showConnectionError();
		} else {
			openWaitingRoom(room);
		}
	}

	@Override
	public void onRoomAutoMatching(Room room) {
		handleRoomEvent(room);
	}

	@Override
	public void onPeerDeclined(Room room, List<String> list) {
		handleRoomEvent(room);
	}

	@Override
	public void onP2PConnected(String s) {
	}

	void showConnectionError() {
		DialogHelper.showAlert(this, getString(R.string.game_problem));
	}

	public void drawBoardStage(int eventNumber) {
		try {
			boardCanvas = new Canvas();
			if (eventNumber == 0) {
				// Draw the board.
				mSignInButton.setVisibility(View.GONE);
				boardView = new BoardView();
				boardView.draw(boardCanvas);
				// The board view spans the parent's width and is ten pixels taller than the square
				// board.
				boardView.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, boardSize + 10));
				boardLayout.addView(boardView);
				if (gameMode == 2) {
					playerOneName.setText("Player 1 : 0");
					playerTwoName.setText("Player 2 : 0");
				}
				// Online play shows the chat button and hides the clock until a turn starts it.
				if (gameMode == 1) {
					chatButton.setVisibility(View.VISIBLE);
					levelDisplay.setVisibility(View.GONE);
				}
			} else if (eventNumber == 1) {
				// I placed a disk.
				if (selectedPosition > 0 && playerOneDisks.get(selectedPosition + "").available) {
					// The new disk's view is stored in the map entry so that later slides and
					// captures can hide it.
					playerOneDisks.get(selectedPosition + "").view = new PieceView(this,
							playerOneDisks.get(selectedPosition + "").x,
							playerOneDisks.get(selectedPosition + "").y, myDice);
					playerOneDisks.get(selectedPosition + "").view.draw(boardCanvas);
					playerOneDisks.get(selectedPosition + "").view.setLayoutParams(
							new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
					boardLayout.addView(playerOneDisks.get(selectedPosition + "").view);
					showHighlightAt(playerOneDisks.get(selectedPosition + "").x,
							playerOneDisks.get(selectedPosition + "").y);
				}
			} else if (eventNumber == 2) {
				// I formed a mill, mark the opponent disks that may be picked.
				if (myMove != null && myMove.position1 > 0 && myMove.position2 > 0 && myMove.position3 > 0) {
					// A disk is pickable when it lies outside a mill, or when every disk of that
					// side is in a mill.
					playerTwoAligned = MillRules.getFormedMillPoints(playerTwoDisks);
					playerTwoFlying = MillRules.isEveryPieceInMill(playerTwoDisks);
					for (int i = 1; i <= 24; i++) {
						// A marker is created for every opponent disk but attached to the board
						// only for pickable ones; TurnUpdateTask later hides markers using the
						// same test.
						if (playerTwoDisks.get(i + "").available) {
							playerTwoDisks.get(i + "").captureMarker = new PieceView(this,
									playerTwoDisks.get(i + "").x,
									playerTwoDisks.get(i + "").y, 5);
							playerTwoDisks.get(i + "").captureMarker.draw(boardCanvas);
							playerTwoDisks.get(i + "").captureMarker.setLayoutParams(
									new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
											ViewGroup.LayoutParams.WRAP_CONTENT));
							if (playerTwoFlying || !playerTwoAligned.contains(i)) {
								boardLayout.addView(playerTwoDisks.get(i + "").captureMarker);
							}
						}
					}
					screenHelper.playSound(4);
				}
				// Set after marking, so the next ACTION_DOWN goes to the pick branch instead of a
				// normal turn.
				mustPickOpponentDisk = true;
			} else if (eventNumber == 3) {
				// I moved a disk.
				if (playerOneDisks.get(targetPosition + "").available
						&& targetPosition > 0 && selectedPosition > 0) {
					// onTouchEvent already switched the map flags before this call; here only the
					// views change: the old disk is hidden and a new one is drawn at the target.
					playerOneDisks.get(selectedPosition + "").view.setVisibility(View.GONE);
					playerOneDisks.get(targetPosition + "").view = new PieceView(this,
							playerOneDisks.get(targetPosition + "").x,
							playerOneDisks.get(targetPosition + "").y, myDice);
					playerOneDisks.get(targetPosition + "").view.draw(boardCanvas);
					playerOneDisks.get(targetPosition + "").view.setLayoutParams(
							new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
					boardLayout.addView(playerOneDisks.get(targetPosition + "").view);
					showHighlightAt(playerOneDisks.get(targetPosition + "").x,
							playerOneDisks.get(targetPosition + "").y);
				}
			} else if (eventNumber == 4) {
				// Show the move received from the remote opponent.
				if (opponentMove != null && opponentMove.position1 > 0) {
					// prePosition 0 means the opponent placed a new disk; a positive value means
					// it slid a disk from that point.
					if (opponentMove.prePosition == 0) {
						if (gameMode != 2) {
							screenHelper.playSound(1);
						}
						playerTwoDisks.get(opponentMove.position1 + "").view = new PieceView(this,
								playerTwoDisks.get(opponentMove.position1 + "").x,
								playerTwoDisks.get(opponentMove.position1 + "").y, opponentDice);
						playerTwoDisks.get(opponentMove.position1 + "").view.draw(boardCanvas);
						playerTwoDisks.get(opponentMove.position1 + "").view.setLayoutParams(
								new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
										ViewGroup.LayoutParams.WRAP_CONTENT));
						boardLayout.addView(playerTwoDisks.get(opponentMove.position1 + "").view);
						// Marks the point as holding an opponent disk in the opponent's own map.
						BoardPoint p = playerTwoDisks.get(opponentMove.position1 + "");
						p.available = true;
						playerTwoDisks.remove(opponentMove.position1 + "");
						playerTwoDisks.put(opponentMove.position1 + "", p);
						showHighlightAt(playerTwoDisks.get(opponentMove.position1 + "").x,
								playerTwoDisks.get(opponentMove.position1 + "").y);

						// A mill move arrives with its capture already chosen. My pickable disks
						// are marked, and TurnUpdateTask(2) removes the captured one after a short
						// delay and hands me the turn.
						if (opponentMove.success && opponentMove.position2 > 0 && opponentMove.position3 > 0) {
							playerOneFlying = MillRules.isEveryPieceInMill(playerOneDisks);
							playerOneAligned = MillRules.getFormedMillPoints(playerOneDisks);
							for (int i = 1; i <= 24; i++) {
								// A null aligned list counts as no protected points.
								if (playerOneDisks.get(i + "").available && (playerOneFlying
										|| playerOneAligned == null || !playerOneAligned.contains(i))) {
									playerOneDisks.get(i + "").captureMarker = new PieceView(this,
											playerOneDisks.get(i + "").x,
											playerOneDisks.get(i + "").y, 5);
									playerOneDisks.get(i + "").captureMarker.draw(boardCanvas);
									playerOneDisks.get(i + "").captureMarker.setLayoutParams(
											new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
													ViewGroup.LayoutParams.WRAP_CONTENT));
									boardLayout.addView(playerOneDisks.get(i + "").captureMarker);
								}
							}
							screenHelper.playSound(4);
							new TurnUpdateTask(2).executeOnExecutor(Executors.newCachedThreadPool(), new Integer[0]);
						} else {
							// With no mill, the turn passes straight to me.
							playerOneTurn.setVisibility(View.VISIBLE);
							playerOneTurnStatus.setVisibility(View.VISIBLE);
							playerTwoTurn.setVisibility(View.GONE);
							playerTwoTurnStatus.setVisibility(View.GONE);
							myTurn = true;
						}
					} else if (opponentMove.prePosition > 0) {
						// Animate the disk from its old position to the new one.
						new MoveAnimationTask(2,
								playerTwoDisks.get(opponentMove.prePosition + "").x,
								playerTwoDisks.get(opponentMove.prePosition + "").y,
								playerTwoDisks.get(opponentMove.position1 + "").x,
								playerTwoDisks.get(opponentMove.position1 + "").y)
								.executeOnExecutor(Executors.newCachedThreadPool(), new Integer[0]);
					}
				}
			} else if (eventNumber == 5) {
				// Second local player placed a disk.
				if (playerTwoDisks.get(selectedPosition + "").available && selectedPosition > 0) {
					playerTwoDisks.get(selectedPosition + "").view = new PieceView(this,
							playerTwoDisks.get(selectedPosition + "").x,
							playerTwoDisks.get(selectedPosition + "").y, opponentDice);
					playerTwoDisks.get(selectedPosition + "").view.draw(boardCanvas);
					playerTwoDisks.get(selectedPosition + "").view.setLayoutParams(
							new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
									ViewGroup.LayoutParams.WRAP_CONTENT));
					boardLayout.addView(playerTwoDisks.get(selectedPosition + "").view);
					showHighlightAt(playerTwoDisks.get(selectedPosition + "").x,
							playerTwoDisks.get(selectedPosition + "").y);
				}
			} else if (eventNumber == 6) {
				// Opponent formed a mill, mark my disks that may be picked.
				if (opponentMove != null && opponentMove.position1 > 0 && opponentMove.position2 > 0
						&& opponentMove.position3 > 0) {
					// Marks player one's pickable disks after a mill by the other side, in every
					// mode that reaches this event.
					playerOneAligned = MillRules.getFormedMillPoints(playerOneDisks);
					playerOneFlying = MillRules.isEveryPieceInMill(playerOneDisks);
					for (int i = 1; i <= 24; i++) {
						if (playerOneDisks.get(i + "").available) {
							playerOneDisks.get(i + "").captureMarker = new PieceView(this,
									playerOneDisks.get(i + "").x,
									playerOneDisks.get(i + "").y, 5);
							playerOneDisks.get(i + "").captureMarker.draw(boardCanvas);
							playerOneDisks.get(i + "").captureMarker.setLayoutParams(
									new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
											ViewGroup.LayoutParams.WRAP_CONTENT));
							// Protected disks get markers too when player one is flying, or when
							// opponentPiecesLeft equals the number of aligned points. With 3 left
							// and all 3 aligned, every disk gets a marker.
							if (playerOneFlying || opponentPiecesLeft == playerOneAligned.size()
									|| !playerOneAligned.contains(i)) {
								boardLayout.addView(playerOneDisks.get(i + "").captureMarker);
							}
						}
					}
					screenHelper.playSound(4);
					// Over the network the capture is already in opponentMove. On one device the
					// second player taps the disk, which opponentMustPickDisk routes in onTouchEvent.
					if (gameMode != 2) {
						new TurnUpdateTask(2).executeOnExecutor(Executors.newCachedThreadPool(), new Integer[0]);
					} else {
						opponentMustPickDisk = true;
					}
				}
			} else if (eventNumber == 7 && targetPosition > 0 && selectedPosition > 0
					&& playerTwoDisks.get(targetPosition + "").available) {
				// Second local player moved a disk.
				playerTwoDisks.get(selectedPosition + "").view.setVisibility(View.GONE);
				// Player two's slide: onTouchEvent updated the map flags before this call, so only
				// the views change here.
				playerTwoDisks.get(targetPosition + "").view = new PieceView(this,
						playerTwoDisks.get(targetPosition + "").x,
						playerTwoDisks.get(targetPosition + "").y, opponentDice);
				playerTwoDisks.get(targetPosition + "").view.draw(boardCanvas);
				playerTwoDisks.get(targetPosition + "").view.setLayoutParams(
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
				boardLayout.addView(playerTwoDisks.get(targetPosition + "").view);
				showHighlightAt(playerTwoDisks.get(targetPosition + "").x,
						playerTwoDisks.get(targetPosition + "").y);
			}
		} catch (Exception ex) {
		}
	}

	@Override
	public void onRoomConnected(int statusCode, Room room) {
		if (statusCode != 0) {
			showConnectionError();
		} else {
			handleRoomEvent(room);
		}
	}

	/**
	 * Stores the room id, the participant list and this player's id, the three values sendMessage
	 * needs.
	 */
	@Override
	public void onConnectedToRoom(Room room) {
		try {
			matchId = room.getRoomId();
			participants = room.getParticipants();
			myParticipantId = room.getParticipantId(Games.Players.getCurrentPlayerId(mGoogleApiClient));
		} catch (Exception ex) {
		}
	}

	@Override
	public void onPeerJoined(Room room, List<String> list) {
		handleRoomEvent(room);
	}

	@Override
	public void onP2PDisconnected(String s) {
	}

	/**
	 * Serializes myMove. A placement on point 5 without a mill and with score 0 gives
	 * "Case:2;score:0;isSuccess:false;position1:5;prePosition:0"; a mill adds position2, position3
	 * and the captured point under opponentDice before prePosition. Both parsers read these fields
	 * by index.
	 */
	String buildMoveMessage() {
		String message = "Case:2;";
		try {
			message = "Case:2;score:" + myMove.score;
			message = message + ";isSuccess:" + myMove.success;
			message = message + ";position1:" + myMove.position1;
			if (myMove != null && myMove.success) {
				message = message + ";position2:" + myMove.position2;
				message = message + ";position3:" + myMove.position3;
				message = message + ";opponentDice:" + myMove.capturedPosition;
			}
			message = message + ";prePosition:" + myMove.prePosition;
		} catch (Exception e) {
			ErrorReporter.logError(GamePlayActivity.class.getSimpleName(), e);
		}
		return message;
	}

	/**
	 * Slides the pick helper in from one own height below, over 500 ms, and sets its text by code:
	 * 1 and 2 announce a mill for each side, 3 says placing is over, 4 refuses an aligned disk,
	 * and 5 and 6 give the toss result. Other codes keep the previous text.
	 */
	public void showTurnBanner(int selection) {
		Animation translateAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		translateAnimation.setDuration(500L);
		translateAnimation.setFillAfter(true);
		translateAnimation.setFillEnabled(true);
		pickHelperLayout.startAnimation(translateAnimation);

		if (selection == 1) {
			pickHelperText.setText("Perfect Move. Pick a disk of " + opponentName);
		} else if (selection == 2) {
			pickHelperText.setText("Perfect Move. Pick a disk of " + myLabel);
		} else if (selection == 3) {
			pickHelperText.setText("All disk's are placed, Now start moving disk's");
		} else if (selection == 4) {
			pickHelperText.setText("Can not pick from aligned disk's");
		} else if (selection == 5) {
			pickHelperText.setText("You won toss.");
		} else if (selection == 6) {
			pickHelperText.setText("You lose the toss.");
		}

		pickHelperLayout.setVisibility(View.VISIBLE);
		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				pickHelperLayout.clearAnimation();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
	}

	/**
	 * Losing the room clears matchId, so later leave calls that check it are skipped.
	 */
	@Override
	public void onDisconnectedFromRoom(Room room) {
		matchId = null;
		showConnectionError();
	}

	/**
	 * A peer leaving is treated as a win for this player.
	 */
	@Override
	public void onPeerLeft(Room room, List<String> list) {
		handleExitAction(5);
	}

	void keepScreenOn() {
		try {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} catch (Exception ex) {
			ErrorReporter.logError(GamePlayActivity.class.getSimpleName(), ex);
		}
	}

	/**
	 * Opens the Play Games waiting room with Integer.MAX_VALUE as the number of participants
	 * needed to start. The outcome comes back to onActivityResult as request 10002.
	 */
	void openWaitingRoom(Room room) {
		try {
			startActivityForResult(Games.RealTimeMultiplayer.getWaitingRoomIntent(mGoogleApiClient, room, Integer.MAX_VALUE), 10002);
		} catch (Exception ex) {
		}
	}

	@Override
	public void onPeersConnected(Room room, List<String> list) {
		handleRoomEvent(room);
	}

	void allowScreenSleep() {
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Several room status callbacks forward here, and the body is empty, so those callbacks have
	 * no effect.
	 */
	void handleRoomEvent(Room room) {
	}

	@Override
	public void onPeersDisconnected(Room room, List<String> list) {
		handleExitAction(5);
	}

	/**
	 * Shows the result panel for the current mode. Same-device and Bluetooth games report a
	 * blocked player first, then compare myScore with maxScore, and Bluetooth also saves the
	 * result. Online games show points and, on a win, award them through ScoreTask.
	 */
	public void showGameOver() {
		try {
			gameEnded = true;
			// The online turn timer would otherwise leave the room and close the result.
			if (turnTimer != null) {
				turnTimer.cancel();
			}
			LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View scoreView = layoutInflater.inflate(R.layout.score_layout, null);

			TextView resultText = (TextView) scoreView.findViewById(R.id.result_text);
			UiHelper.setTextViewChillerFont(resultText, this);
			TextView resultSubText = (TextView) scoreView.findViewById(R.id.result_sub_text);
			levelRating = (RatingBar) scoreView.findViewById(R.id.level_rating);
			Button resumeLevelButton = (Button) scoreView.findViewById(R.id.play_again);
			TextView beatingPointsText = (TextView) scoreView.findViewById(R.id.beating_points);

			UiHelper.setButtonChillerFont(resumeLevelButton, this);
			UiHelper.setTextViewChillerFont(beatingPointsText, this);
			UiHelper.setTextViewChillerFont(resultSubText, this);
			// Play Again goes through the ad with adAction 4, or straight to restartGame when no
			// ad is loaded.
			resumeLevelButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					screenHelper.playSound(1);
					exitRequested = true;
					hideHelpPanel();
					if (interstitialAd.isLoaded()) {
						adAction = 4;
						interstitialAd.show();
					} else {
						restartGame();
					}
				}
			});
			if (gameMode == 2) {
				levelRating.setVisibility(View.GONE);
				showInHelpPanel(scoreView, screenHelper.getScreenHeight() * 3 / 4,
						screenHelper.getScreenWidth() * 5 / 6);
				// playerTwoBlocked is tested before playerOneBlocked. Without a block, myScore
				// equal to maxScore means player one won; any other score declares player two.
				if (playerTwoBlocked) {
					resultText.setText("Player One Won...");
					resultSubText.setText("Player two not have option to make move.");
				} else if (playerOneBlocked) {
					resultText.setText("Player Two Won...");
					resultSubText.setText("Player one not have option to make move.");
				} else if (myScore == maxScore) {
					resultText.setText("Player One Won...");
					resultSubText.setText("Won By " + maxScore + ":" + opponentScore);
				} else {
					resultText.setText("Player Two Won...");
					resultSubText.setText("Won By " + myScore + ":" + maxScore);
				}
			} else if (gameMode == 3) {
				levelRating.setVisibility(View.GONE);
				showInHelpPanel(scoreView, screenHelper.getScreenHeight() * 3 / 4,
						screenHelper.getScreenWidth() * 5 / 6);
				beatingPointsText.setVisibility(View.GONE);
				GameScore gameScore = new GameScore();
				gameScore.setOpponentName(opponentName);
				gameScore.setOpponentMacAddress(remoteAddress);
				if (playerTwoBlocked) {
					resultText.setText("Congratulations you won...");
					resultSubText.setText(opponentName + " not have option to make move.");
					gameScore.setGameResult(BluetoothGameScore.USER_WON);
					gameScore.setGameResultString("Opponent Blocked");
				} else if (playerOneBlocked) {
					resultText.setText("You loose this game...");
					resultSubText.setText("You not have option to make move.");
					gameScore.setGameResult(BluetoothGameScore.OPPONENT_WON);
					gameScore.setGameResultString("You Blocked");
				} else if (myScore == maxScore) {
					resultText.setText("Congratulations you won...");
					resultSubText.setText("Won By " + maxScore + ":" + opponentScore);
					gameScore.setGameResult(BluetoothGameScore.USER_WON);
					gameScore.setGameResultString("Won By " + maxScore + ":" + opponentScore);
				} else {
					resultText.setText("You loose this game...");
					resultSubText.setText("Loose By " + myScore + ":" + maxScore);
					gameScore.setGameResult(BluetoothGameScore.OPPONENT_WON);
					gameScore.setGameResultString("Loose By " + myScore + ":" + maxScore);
				}
				ScoreStore.saveScore(gameScore);
			} else if (gameMode == 1) {
				levelRating.setVisibility(View.GONE);
				showInHelpPanel(scoreView, screenHelper.getScreenHeight() * 3 / 4,
						screenHelper.getScreenWidth() * 5 / 6);
				beatingPointsText.setVisibility(View.VISIBLE);
				if (myScore == maxScore) {
					resultText.setText("Congratulations you won...");
					resultSubText.setText("Won By " + maxScore + ":" + opponentScore);
					beatingPointsText.setText("Points: "
							+ (PreferenceHelper.getOnlinePoints(this, 1) + beatingPoints));
				} else {
					resultText.setText("You loose this game...");
					beatingPointsText.setText("Points Left: "
							+ PreferenceHelper.getOnlinePoints(this, 1));
				}
				// A loss with no block on player two only refreshes the points when the stored
				// value reads 0. A win, or a blocked opponent, runs ScoreTask to add 500.
				if (myScore != maxScore && !playerTwoBlocked) {
					if (PreferenceHelper.getOnlinePoints(this, 1) == 0L) {
						PreferenceHelper.syncOnlinePoints(mGoogleApiClient, this, 1);
					}
				} else {
					new ScoreTask().executeOnExecutor(Executors.newCachedThreadPool(), new Integer[0]);
				}
			}

			// Closing goes through handleExitAction(3), which finishes because gameEnded is
			// already true.
			ImageView buttonClose = (ImageView) scoreView.findViewById(R.id.button_close);
			buttonClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hideHelpPanel();
					if (interstitialAd.isLoaded()) {
						adAction = 3;
						interstitialAd.show();
					} else {
						handleExitAction(3);
					}
				}
			});
		} catch (Exception ex) {
			ErrorReporter.logError(GamePlayActivity.class.getSimpleName(), ex);
		}
	}

	/**
	 * Same relaunch as restartActivity, without its exception guard. Reached from Play Again or
	 * from the ad closing with adAction 4.
	 */
	public void restartGame() {
		if (gameMode == 2) {
			Intent levelActivity = new Intent(this, GamePlayActivity.class);
			levelActivity.putExtra("game_method", 2);
			startActivity(levelActivity);
			finish();
		} else if (gameMode == 1) {
			Intent levelActivity = new Intent(this, GamePlayActivity.class);
			levelActivity.putExtra("game_method", 1);
			startActivity(levelActivity);
			finish();
		} else if (gameMode == 3) {
			Intent bluetoothActivity = new Intent(this, BluetoothActivity.class);
			bluetoothActivity.putExtra("game_method", 3);
			bluetoothActivity.putExtra("game_id", 1);
			startActivity(bluetoothActivity);
			finish();
		}
	}

	/**
	 * chatSender 1 fills my bubble and clears the opponent's; 2 does the reverse. When the panel
	 * is closed, its input is cleared and the panel slides up from below before the bubble is
	 * filled.
	 */
	public void showChatMessage() {
		if (chatLayout.getVisibility() == View.VISIBLE) {
			if (chatSender == 1) {
				opponentMessageText.setText("");
				myMessageText.setVisibility(View.VISIBLE);
				myMessageText.setText(chatText);
			} else {
				myMessageText.setText("");
				opponentMessageText.setVisibility(View.VISIBLE);
				opponentMessageText.setText(chatText);
			}
		} else {
			chatInput.setText("");
			Animation translateAnimation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
			translateAnimation.setDuration(500L);
			translateAnimation.setFillAfter(true);
			translateAnimation.setFillEnabled(true);
			chatLayout.startAnimation(translateAnimation);
			chatLayout.setVisibility(View.VISIBLE);

			if (chatSender == 1) {
				opponentMessageText.setText("");
				myMessageText.setVisibility(View.VISIBLE);
				myMessageText.setText(chatText);
			} else {
				myMessageText.setText("");
				opponentMessageText.setVisibility(View.VISIBLE);
				opponentMessageText.setText(chatText);
			}
			translateAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					chatLayout.clearAnimation();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
		}
	}

	/**
	 * Slides the chat panel down by its own height. Only when the animation ends is the panel
	 * hidden and the chat button brought back.
	 */
	public void hideChatPanel() {
		Animation translateAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
		translateAnimation.setDuration(500L);
		translateAnimation.setFillAfter(true);
		translateAnimation.setFillEnabled(true);
		chatLayout.startAnimation(translateAnimation);

		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				chatLayout.setVisibility(View.GONE);
				chatLayout.clearAnimation();
				showChatButton();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
	}

	/**
	 * Slides the chat button in from one own width to the right.
	 */
	public void showChatButton() {
		Animation translateAnimation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		translateAnimation.setDuration(500L);
		translateAnimation.setFillAfter(true);
		translateAnimation.setFillEnabled(true);
		chatButton.startAnimation(translateAnimation);
		chatButton.setVisibility(View.VISIBLE);

		translateAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				chatButton.clearAnimation();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
	}

	/**
	 * Acts only when the helper is visible: it slides down and is hidden at the end of the
	 * animation.
	 */
	public void hidePickHelper() {
		if (pickHelperLayout != null
				&& pickHelperLayout.getVisibility() == View.VISIBLE) {
			Animation translateAnimation = new TranslateAnimation(
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
			translateAnimation.setDuration(500L);
			translateAnimation.setFillAfter(true);
			translateAnimation.setFillEnabled(true);
			pickHelperLayout.startAnimation(translateAnimation);

			translateAnimation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationEnd(Animation animation) {
					pickHelperLayout.setVisibility(View.GONE);
					pickHelperLayout.clearAnimation();
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) {
				}
			});
		}
	}

	/**
	 * Hides the soft keyboard opened for the chat input.
	 */
	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(chatInput.getWindowToken(), 0);
	}

	/**
	 * Request 9001 is the sign-in resolution and 10002 is the waiting room. A successful sign-in
	 * reconnects the client, an accepted waiting room starts the game, and leaving or cancelling
	 * the waiting room exits with code 1.
	 */
	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		switch (requestCode) {
		case 9001:
			// Result of the sign-in flow.
			if (progressDialog != null) {
				progressDialog.dismiss();
			} else {
				progressDialog = new MessageDialog(this);
			}
			// The automatic prompt is already used up, so after both flags are cleared the next
			// failure opens a resolution only after another button press.
			signInRequested = false;
			signInInProgress = false;
			if (responseCode == Activity.RESULT_OK) {
				mGoogleApiClient.connect();
				break;
			}
			DialogHelper.showActivityResultError(progressDialog,
					new UiHelper(this).getScreenWidth() * 5 / 6,
					new UiHelper(this).getScreenHeight() / 2, this, requestCode,
					responseCode, R.string.signin_other_error);
			break;
		case 10002:
			// Result of the waiting room.
			if (responseCode == Activity.RESULT_OK) {
				try {
					progressDialog.dismiss();
					mSignInButton.setVisibility(View.GONE);
					// startGame called here sets multiplayerStarted; any exception falls back to
					// exit code 2.
					gameStarted = true;
					beatingPoints = 500L;
					winnerMessage = "Winner will earn " + beatingPoints + " points";
					levelDisplay.setText(winnerMessage);
					startGame(true);
					break;
				} catch (Exception ex) {
					handleExitAction(2);
					break;
				}
			}
			if (responseCode == 10005) {
				// Player left the room.
				handleExitAction(1);
				break;
			}
			if (responseCode == Activity.RESULT_CANCELED) {
				handleExitAction(1);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, responseCode, intent);
	}

	@Override
	public void onClick(View v) {
		// Routes the four buttons registered in onCreate.
		if (v == helpCloseButton) {
			hidePickHelper();
		} else if (v == chatCloseButton) {
			hideChatPanel();
		} else if (v == chatButton) {
			showChatMessage();
			screenHelper.playSound(1);
			chatButton.setVisibility(View.GONE);
		} else if (v == chatSendButton) {
			if (chatInput.getText() != null && chatInput.getText().length() > 0) {
				try {
					hideChatPanel();
					// A space is appended to the text before it is shown and sent.
					chatText = chatInput.getText() + " ";
					chatSender = 1;
					screenHelper.playSound(1);
					retryCount = 0;
					// The receiver shows everything after "Case:3;message:", so the text may
					// contain semicolons.
					sendMessage("Case:3;message:" + chatText, true);
				} catch (Exception ex) {
					ErrorReporter.logError(logTag, ex);
				}
			}
			hideKeyboard();
		}
	}

	/**
	 * Binds the views and ads, then picks the mode from the game_method extra or, when that is
	 * missing, from the intent action. Mode 1 builds the Play Games client and waits for sign-in,
	 * mode 2 shows the nine or twelve disk choice, and mode 3 starts at once over the socket in
	 * AppGlobals.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nine_disk_onlinegame);

		mSignInButton = (Button) findViewById(R.id.button_sign_in);
		gameLayout = (LinearLayout) findViewById(R.id.game_layout);
		adView = (AdView) findViewById(R.id.adView);
		boardLayout = (RelativeLayout) findViewById(R.id.three_dices_view_layout);
		modeSelectionLayout = (RelativeLayout) findViewById(R.id.rl_game_mode_selection);
		userStatusLayout = (RelativeLayout) findViewById(R.id.user_status_layout);

		nineManButton = (Button) findViewById(R.id.nine_man);
		twelveManButton = (Button) findViewById(R.id.twelve_man);

		playerOneDice = (TextView) findViewById(R.id.player_one_image);
		playerTwoDice = (TextView) findViewById(R.id.player_two_image);

		playerOneTurn = (ImageView) findViewById(R.id.player_one_turn);
		playerTwoTurn = (ImageView) findViewById(R.id.player_two_turn);

		helpLayout = (RelativeLayout) findViewById(R.id.rl_help_layout);
		helpInnerLayout = (RelativeLayout) findViewById(R.id.rl_help_inner_layout);

		playerOneTurnStatus = (ImageView) findViewById(R.id.player_one_turn_status);
		playerTwoTurnStatus = (ImageView) findViewById(R.id.player_two_turn_status);
		playerTwoTurn.setBackgroundDrawable(getResources().getDrawable(R.drawable.turn));
		playerOneTurn.setBackgroundDrawable(getResources().getDrawable(R.drawable.turn));

		playerOneName = (TextView) findViewById(R.id.player_one_name);

		chatLayout = (RelativeLayout) findViewById(R.id.chat_layout);
		myMessageText = (TextView) findViewById(R.id.my_message);
		pickHelperLayout = (RelativeLayout) findViewById(R.id.pick_helper);
		pickHelperText = (TextView) findViewById(R.id.pick_helper_text);
		UiHelper.setTextViewChillerFont(pickHelperText, this);
		UiHelper.setTextViewChillerFont(myMessageText, this);
		opponentMessageText = (TextView) findViewById(R.id.opponent_message);
		UiHelper.setTextViewChillerFont(opponentMessageText, this);

		chatInput = (EditText) findViewById(R.id.chat_text_edit);
		UiHelper.setEditTextChillerFont(chatInput, this);

		chatButton = (RelativeLayout) findViewById(R.id.chat_button);

		helpCloseButton = (ImageButton) findViewById(R.id.help_close);
		helpCloseButton.setOnClickListener(this);
		chatCloseButton = (ImageButton) findViewById(R.id.chat_close);
		chatCloseButton.setOnClickListener(this);
		chatButton.setOnClickListener(this);
		chatSendButton = (ImageButton) findViewById(R.id.chat_send_button);
		chatSendButton.setOnClickListener(this);

		setupAds();

		try {
			UiHelper.setTextViewChillerFont(playerOneName, this);
			UiHelper.setButtonChillerFont(nineManButton, this);
			UiHelper.setButtonChillerFont(twelveManButton, this);
			UiHelper.setTextViewChillerFont((TextView) findViewById(R.id.tv_mode_heading), this);

			playerTwoName = (TextView) findViewById(R.id.player_two_name);
			levelDisplay = (TextView) findViewById(R.id.level_display);
			UiHelper.setTextViewChillerFont(levelDisplay, this);
			UiHelper.setTextViewChillerFont(playerTwoName, this);
			screenHelper = new UiHelper(this);
			Intent intent = getIntent();

			gameMode = intent.getIntExtra("game_method", 0);
			// 0 is the default for a missing extra; the action name then selects online or
			// same-device mode.
			if (gameMode == 0) {
				String activityName = intent.getAction();
				if (activityName != null) {
					if (activityName.equals(ActivityTarget.ONLINE_MODE_ACTIVITY.getActivityClassName())) {
						gameMode = 1;
					} else if (activityName.equals(ActivityTarget.MULTIPLAYER_MODE_ACTIVITY.getActivityClassName())) {
						gameMode = 2;
					}
				}
			}
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			levelId = intent.getIntExtra("level_id", 0);
			levelType = intent.getIntExtra("level_type", 1);
			// Keeps the screen on for the session; handleExitAction and onStop release the flag.
			keepScreenOn();

			if (gameMode == 1) {
				AnalyticsHelper.trackEvent(this, "Online QuickGame");
				mGoogleApiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(this)
						.addConnectionCallbacks(this)
						.addOnConnectionFailedListener(this)
						.addApi(com.google.android.gms.plus.Plus.API)
						.addScope(com.google.android.gms.plus.Plus.SCOPE_PLUS_LOGIN)
						.addApi(Games.API)
						.addScope(Games.SCOPE_GAMES)
						.build();
				myStoredName = PreferenceHelper.getGooglePlusTokenId(this);
				mSignInButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!DialogHelper.verifySetup(GamePlayActivity.this, new int[] { R.string.app_id })) {
						}
						// Marks the connection as user requested, so a failure opens a resolution.
						signInRequested = true;
						if (progressDialog == null) {
							progressDialog = new MessageDialog(GamePlayActivity.this);
						}
						progressDialog.showProgressAlert("Connecting to server...",
								new UiHelper(GamePlayActivity.this).getScreenWidth() * 5 / 6,
								new UiHelper(GamePlayActivity.this).getScreenHeight() / 3);
						mGoogleApiClient.connect();
					}
				});
			} else if (gameMode == 2) {
				AnalyticsHelper.trackEvent(this, "Multi Player");
				myLabel = "player 1";
				opponentName = "Player 2";
				setupModeSelection();
			} else if (gameMode == 3) {
				AnalyticsHelper.trackEvent(this, "Bluetooth");
				userPosition = intent.getIntExtra("user_position", 1);
				opponentName = intent.getStringExtra("player_two_name");
				levelDisplay.setVisibility(View.GONE);
				// Same trimming as the online name: longer than 7 characters is cut to 6.
				if (opponentName.length() > 7) {
					opponentName = opponentName.substring(0, 6);
				}
				// With TOSS_ENABLED, the toss banner follows the assigned position.
				if (intent.getBooleanExtra("TOSS_ENABLED", false)) {
					if (userPosition == 1) {
						showTurnBanner(5);
					} else {
						showTurnBanner(6);
					}
				}

				// AppGlobals.socket must already hold the connected socket here; its remote
				// address identifies the opponent in saved scores.
				remoteAddress = AppGlobals.socket.getRemoteDevice().getAddress();

				myLabel = "You";
				playerOneName.setText(myLabel + " : 0");
				playerTwoName.setText(opponentName + " : 0");
				gameStarted = true;
				startGame(true);
			}

			// The counters show nine disks unless a mode changes them.
			playerOneDice.setText("" + myPiecesToPlace);
			playerTwoDice.setText("" + opponentPiecesToPlace);

		} catch (Exception e) {
			ErrorReporter.logError(GamePlayActivity.class.getSimpleName(), e);
		}
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Back opens the leave dialog instead of closing the activity, and the key is consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean value;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleExitAction(3);
			value = true;
		} else {
			value = super.onKeyDown(keyCode, event);
		}
		return value;
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	public void onStart() {
		// Runs only while AppGlobals.connectOnStart is set. The flag is cleared first, so later starts
		// skip the dialog and the connect call.
		if (AppGlobals.connectOnStart) {
			try {
				AppGlobals.connectOnStart = false;
				progressDialog = new MessageDialog(this);
				progressDialog.showProgressAlert("Connecting to server...",
						new UiHelper(this).getScreenWidth() * 5 / 6,
						new UiHelper(this).getScreenHeight() / 4);
				if (mGoogleApiClient != null && !mGoogleApiClient.isConnected()) {
					mGoogleApiClient.connect();
				}
			} catch (Exception ex) {
				ErrorReporter.logError(logTag, ex);
			}
		}
		super.onStart();
	}

	/**
	 * Only online games react here: the clock stops, exit code 2 leaves the room and finishes, and
	 * the client disconnects.
	 */
	@Override
	public void onStop() {
		try {
			if (gameMode == 1) {
				cancelTurnTimer();
				handleExitAction(2);
				allowScreenSleep();
				if (mGoogleApiClient != null) {
					mGoogleApiClient.disconnect();
				}
			}
		} catch (Exception ex) {
			ErrorReporter.logError(logTag, ex);
		}
		super.onStop();
	}

	/* Animates a remote opponent's disk moving from one point to another. */
	public class MoveAnimationTask extends AsyncTask {
		/**
		 * Style 4 piece drawn at the destination and slid in from the source point.
		 */
		PieceView animatedDisk;
		int animationType;
		float x1;
		float y1;
		float x2;
		float y2;

		public MoveAnimationTask(int animationType, float x1, float y1,
				float x2, float y2) {
			this.animationType = animationType;
			this.x1 = x1;
			this.y1 = y1;
			this.x2 = x2;
			this.y2 = y2;
		}

		/**
		 * Runs in the background. Type 2 sleeps 1200 ms, longer than the 1000 ms slide, so the
		 * real disk is drawn after the animation; type 1 waits only when gameMode is 0.
		 */
		protected Integer waitForAnimation(Integer... params) {
			try {
				if (animationType == 1 && gameMode == 0) {
					Thread.sleep(1200L);
				} else if (animationType == 2) {
					Thread.sleep(1200L);
				}
			} catch (Exception e) {
				ErrorReporter.logError(GamePlayActivity.class.getSimpleName(), e);
			}
			return null;
		}

		/**
		 * Runs on the UI thread after the wait. In the remote modes it hides the old disk, draws
		 * the disk at position1, marks prePosition free and position1 occupied, then either
		 * prepares my disk to be picked or hands me the turn.
		 */
		protected void applyMoveAnimation(Integer result) {
			if (animatedDisk != null) {
				animatedDisk.setVisibility(View.GONE);
			}
			if (gameMode == 1 || gameMode == 3) {
				playerTwoDisks.get(opponentMove.prePosition + "").view.setVisibility(View.GONE);
				playerTwoDisks.get(opponentMove.position1 + "").view = new PieceView(GamePlayActivity.this,
						playerTwoDisks.get(opponentMove.position1 + "").x,
						playerTwoDisks.get(opponentMove.position1 + "").y, opponentDice);
				playerTwoDisks.get(opponentMove.position1 + "").view.draw(boardCanvas);
				playerTwoDisks.get(opponentMove.position1 + "").view.setLayoutParams(
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
				boardLayout.addView(playerTwoDisks.get(opponentMove.position1 + "").view);

				BoardPoint p = playerTwoDisks.get(opponentMove.prePosition + "");
				p.available = false;
				playerTwoDisks.remove(opponentMove.prePosition + "");
				playerTwoDisks.put(opponentMove.prePosition + "", p);

				BoardPoint target = playerTwoDisks.get(opponentMove.position1 + "");
				target.available = true;
				playerTwoDisks.remove(opponentMove.position1 + "");
				playerTwoDisks.put(opponentMove.position1 + "", target);
				showHighlightAt(playerTwoDisks.get(opponentMove.position1 + "").x,
						playerTwoDisks.get(opponentMove.position1 + "").y);

				if (opponentMove.success && opponentMove.position2 > 0 && opponentMove.position3 > 0) {
					// My opponent formed a mill and will pick one of my disks.
					screenHelper.playSound(4);
					playerOneFlying = MillRules.isEveryPieceInMill(playerOneDisks);
					playerOneAligned = MillRules.getFormedMillPoints(playerOneDisks);
					for (int i = 1; i <= 24; i++) {
						if (playerOneDisks.get(i + "").available && (playerOneFlying
								|| playerOneAligned == null || !playerOneAligned.contains(i))) {
							playerOneDisks.get(i + "").captureMarker = new PieceView(GamePlayActivity.this,
									playerOneDisks.get(i + "").x,
									playerOneDisks.get(i + "").y, 5);
							playerOneDisks.get(i + "").captureMarker.draw(boardCanvas);
							playerOneDisks.get(i + "").captureMarker.setLayoutParams(
									new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
											ViewGroup.LayoutParams.WRAP_CONTENT));
							boardLayout.addView(playerOneDisks.get(i + "").captureMarker);
						}
					}
					new TurnUpdateTask(2).executeOnExecutor(Executors.newCachedThreadPool(), new Integer[0]);
				} else {
					playerOneTurn.setVisibility(View.VISIBLE);
					playerTwoTurn.setVisibility(View.GONE);
					playerTwoTurnStatus.setVisibility(View.GONE);
					playerOneTurnStatus.setVisibility(View.VISIBLE);
					myTurn = true;
					if (myPiecesToPlace == 0 && MillRules.hasNoMoves(playerOneDisks, playerTwoDisks)) {
						playerOneBlocked = true;
						playerTwoBlocked = false;
						showGameOver();
					}
				}
			}
		}

		/**
		 * Raw AsyncTask callbacks; each one forwards to the typed helper above.
		 */
		@Override
		protected Object doInBackground(Object[] params) {
			return waitForAnimation((Integer[]) params);
		}

		@Override
		protected void onPostExecute(Object o) {
			applyMoveAnimation((Integer) o);
		}

		@Override
		public void onPreExecute() {
			if (animationType == 2) {
				// The piece starts offset by the source minus the destination and ends at offset
				// 0. Moving from (100, 200) to (300, 200), it begins 200 pixels to the left, at
				// the source.
				animatedDisk = new PieceView(GamePlayActivity.this, x2, y2, 4);
				animatedDisk.draw(new Canvas());
				animatedDisk.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
				boardLayout.addView(animatedDisk);
				TranslateAnimation anim = new TranslateAnimation(-(x2 - x1), 0.0F, -(y2 - y1), 0.0F);
				anim.setDuration(1000L);
				animatedDisk.startAnimation(anim);
				screenHelper.playSound(3);
			}
		}
	}

	/* Sends a message over the bluetooth socket and waits for the opponent's reply. */
	public class BluetoothTask extends AsyncTask {
		private InputStream inStream;
		private OutputStream outStream;
		/**
		 * Set by a leave notice or by any failure while reading or parsing; onReadFinished then
		 * shows the opponent-left panel.
		 */
		boolean opponentLeft = false;
		/**
		 * Result of the last read: positive for data, -1 at end of stream.
		 */
		int bytesRead = 0;
		String outGoingMessage;
		private final BluetoothSocket socket;

		/**
		 * Runs on the caller's thread. When both sides have placed all disks and player two has no move,
		 * both blocked flags are set. showGameOver checks playerTwoBlocked first, so this reports
		 * my win.
		 */
		BluetoothTask(String message) {
			outGoingMessage = message;
			socket = AppGlobals.socket;
			if (myPiecesToPlace == 0 && opponentPiecesToPlace == 0
					&& MillRules.hasNoMoves(playerTwoDisks, playerOneDisks)) {
				playerTwoBlocked = true;
				playerOneBlocked = true;
				showGameOver();
			}
		}

		/**
		 * Background step for one exchange: write the outgoing message when it is not empty, block
		 * until the opponent's reply arrives, then parse it into opponentMove using the same field
		 * layout as online moves.
		 */
		protected Integer readBluetooth(Integer... params) {
			try {
				if (!socket.isConnected()) {
				}
				inStream = socket.getInputStream();
				outStream = socket.getOutputStream();
				if (!outGoingMessage.equals("")) {
					byte[] msgBuffer = outGoingMessage.getBytes();
					outStream.write(msgBuffer);
				}
				// A single read of up to 1 MiB is taken as one whole message.
				byte[] buffer = new byte[1048576];
				boolean waitingForData = true;
				while (waitingForData) {
					// read returns -1 at end of stream, which also ends the loop. bytesRead then
					// stays -1, nothing is parsed, and onReadFinished shows the lost-connection
					// panel.
					bytesRead = inStream.read(buffer);
					// Stop on data or at the end of the stream.
					if (bytesRead != 0) {
						waitingForData = false;
					}
				}
				if (bytesRead > 0) {
					byte[] readBuffer = new byte[bytesRead];
					for (int i = 0; i < bytesRead; i++) {
						readBuffer[i] = buffer[i];
					}

					String message = new String(readBuffer, "UTF-8");
					String[] fields = message.split(";");
					int scoreValue = 0;
					boolean isSuccessValue = false;
					int position1 = 0, position2 = 0, position3 = 0, capturedPositionValue = 0, prePosition = 0;
					String[] scoreTypeBits = fields[1].split(":");
					// "Case:2;leave:1" puts "leave:1" in field 1, which marks the opponent as
					// gone.
					if (scoreTypeBits[0].equals("leave")) {
						opponentLeft = true;
					} else {
						if (scoreTypeBits[0].equals("score")) {
							scoreValue = new Integer(scoreTypeBits[1]);
						}
						String[] isSuccessStringBits = fields[2].split(":");
						if (isSuccessStringBits[0].equals("isSuccess")) {
							isSuccessValue = new Boolean(isSuccessStringBits[1]);
						}
						String[] position1Bits = fields[3].split(":");
						if (position1Bits[0].equals("position1")) {
							position1 = new Integer(position1Bits[1]);
						}
						if (isSuccessValue) {
							String[] position2Bits = fields[4].split(":");
							if (position2Bits[0].equals("position2")) {
								position2 = new Integer(position2Bits[1]);
							}
							String[] position3Bits = fields[5].split(":");
							if (position3Bits[0].equals("position3")) {
								position3 = new Integer(position3Bits[1]);
							}
							String[] opponentDiceBits = fields[6].split(":");
							if (opponentDiceBits[0].equals("opponentDice")) {
								capturedPositionValue = new Integer(opponentDiceBits[1]);
							}
							String[] prePositionBits = fields[7].split(":");
							if (prePositionBits[0].equals("prePosition")) {
								prePosition = new Integer(prePositionBits[1]);
							}
						} else {
							String[] prePositionBits = fields[4].split(":");
							if (prePositionBits[0].equals("prePosition")) {
								prePosition = new Integer(prePositionBits[1]);
							}
						}
						MoveResult receivedMove = new MoveResult(scoreValue, isSuccessValue, position1, position2, position3, prePosition);
						receivedMove.capturedPosition = capturedPositionValue;
						if (!isValidRemoteMove(receivedMove)) {
							// Throwing sends an out-of-range move to the catch below, which treats
							// it like the opponent leaving.
							throw new IllegalArgumentException("Unexpected move message");
						}
						opponentMove = receivedMove;

						// The count changes here on the background thread; onReadFinished updates
						// the text view later on the UI thread.
						if (opponentPiecesToPlace > 0) {
							opponentPiecesToPlace = opponentPiecesToPlace - 1;
						} else {
							opponentMoveCount = opponentMoveCount + 1;
						}
					}
				}
			} catch (Exception e) {
				ErrorReporter.logError(GamePlayActivity.class.getSimpleName(), e);
				opponentLeft = true;
			}
			return null;
		}

		/**
		 * Runs on the UI thread. Unless this player already left, a leave notice or failure shows
		 * the opponent-left panel, a parsed move is drawn, and anything else counts as a lost
		 * connection. If this player left, the socket is closed instead.
		 */
		protected void onReadFinished(Integer result) {
			try {
				if (!leftMatch) {
					if (opponentLeft) {
						handleExitAction(5);
					} else if (bytesRead > 0 && opponentMove != null) {
						playerTwoDice.setText("" + opponentPiecesToPlace);
						drawBoardStage(4);
					} else {
						handleExitAction(4);
					}
				} else if (AppGlobals.socket != null) {
					AppGlobals.socket.close();
				}
			} catch (Exception ex) {
				ErrorReporter.logError(GamePlayActivity.class.getSimpleName(), ex);
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return readBluetooth((Integer[]) params);
		}

		@Override
		protected void onPostExecute(Object o) {
			onReadFinished((Integer) o);
		}

		@Override
		public void onPreExecute() {
		}
	}

	/* Awards the points of a won online game. */
	public class ScoreTask extends AsyncTask {

		/**
		 * Nothing to do in the background; the award happens on the UI thread.
		 */
		protected Integer runInBackground(Integer... params) {
			return null;
		}

		/**
		 * Online games only: adds 500 to the stored points and passes the new total to the award
		 * call.
		 */
		protected void updatePoints(Integer result) {
			if (gameMode == 1) {
				long points = PreferenceHelper.getOnlinePoints(GamePlayActivity.this, 1);
				PreferenceHelper.awardOnlinePoints(mGoogleApiClient, GamePlayActivity.this,
						1, points + 500L);
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return runInBackground((Integer[]) params);
		}

		@Override
		protected void onPostExecute(Object o) {
			updatePoints((Integer) o);
		}

		@Override
		public void onPreExecute() {
		}
	}

	/* Removes a picked disk and passes the turn; 1 = picked by me, 2 = picked by the opponent. */
	public class TurnUpdateTask extends AsyncTask {
		int messageType;

		public TurnUpdateTask(int messageType) {
			this.messageType = messageType;
		}

		/**
		 * Waits 500 ms, has uiHandler remove the picked disk, then waits another second. Counters
		 * and turn arrows therefore change about 1.5 seconds after the pick.
		 */
		protected Integer notifyHandler(Integer... params) {
			try {
				Thread.sleep(500L);
				Message msg = new Message();
				msg.arg1 = messageType;
				uiHandler.sendMessage(msg);
				Thread.sleep(1000L);
			} catch (Exception e) {
				ErrorReporter.logError(GamePlayActivity.class.getSimpleName(), e);
			}
			return null;
		}

		/**
		 * UI thread step after the delay: updates the score, counters, arrows and markers for the
		 * side that picked, then either continues play or ends the game.
		 */
		protected void updateTurnCounters(Integer result) {
			if (messageType == 1) {
				try {
					myScore = myScore + 1;
					if (selectionHighlight != null) {
						selectionHighlight.setVisibility(View.GONE);
					}
					playerTwoTurn.setVisibility(View.VISIBLE);
					playerTwoTurnStatus.setVisibility(View.VISIBLE);
					playerOneTurn.setVisibility(View.GONE);
					playerOneTurnStatus.setVisibility(View.GONE);
					playerOneName.setText(myLabel + " : " + myScore);
					myPiecesLeft = myPiecesLeft - 1;
					if (highlightDisk != null) {
						highlightDisk.setVisibility(View.GONE);
					}
					// Hides the markers that drawBoardStage attached, using the same test it used
					// to attach them.
					for (int i = 1; i <= 24; i++) {
						if (playerTwoDisks.get(i + "").available && (playerTwoFlying
								|| playerTwoAligned == null || !playerTwoAligned.contains(i))) {
							playerTwoDisks.get(i + "").captureMarker.setVisibility(View.GONE);
						}
					}
					// Play goes on while more than 2 disks remain; in same-device mode player two
					// moves next, while the remote modes wait for the network. The seventh pick
					// from nine (9 - 7 = 2) ends the game with myScore equal to maxScore.
					if (myPiecesLeft > 2) {
						if (gameMode == 2) {
							opponentTurn = true;
						}
					} else {
						showGameOver();
					}
				} catch (Exception ex) {
					ErrorReporter.logError(GamePlayActivity.class.getSimpleName(), ex);
				}
			} else if (messageType == 2) {
				try {
					opponentScore = opponentScore + 1;
					playerOneTurn.setVisibility(View.VISIBLE);
					playerOneTurnStatus.setVisibility(View.VISIBLE);
					playerTwoTurn.setVisibility(View.GONE);
					playerTwoTurnStatus.setVisibility(View.GONE);
					if (selectionHighlight != null) {
						selectionHighlight.setVisibility(View.GONE);
					}
					playerTwoName.setText(opponentName + " : " + opponentScore);
					if (highlightDisk != null) {
						highlightDisk.setVisibility(View.GONE);
					}
					opponentPiecesLeft = opponentPiecesLeft - 1;
					for (int i = 1; i <= 24; i++) {
						if (playerOneDisks.get(i + "").available && (playerOneFlying
								|| playerOneAligned == null || !playerOneAligned.contains(i))) {
							playerOneDisks.get(i + "").captureMarker.setVisibility(View.GONE);
						}
					}
					if (opponentPiecesLeft > 2) {
						myTurn = true;
						if (myPiecesToPlace == 0 && MillRules.hasNoMoves(playerOneDisks, playerTwoDisks)) {
							playerOneBlocked = true;
							playerTwoBlocked = false;
							showGameOver();
						}
					} else {
						showGameOver();
					}
					// Clears the selection so the next touch starts fresh.
					targetPosition = 0;
					selectedPosition = 0;
				} catch (Exception ex) {
					ErrorReporter.logError(GamePlayActivity.class.getSimpleName(), ex);
				}
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return notifyHandler((Integer[]) params);
		}

		@Override
		protected void onPostExecute(Object o) {
			updateTurnCounters((Integer) o);
		}

		@Override
		public void onPreExecute() {
		}
	}

	/**
	 * Draws the static board from coordinates held in BoardLayout: three nested squares, four
	 * connectors between their midpoints and, on the twelve disk board, four corner diagonals. It
	 * also receives every touch on the board.
	 */
	public class BoardView extends View {

		public BoardView() {
			super(GamePlayActivity.this);
			linePaint = new Paint();
		}

		@Override
		public void onDraw(Canvas canvas) {
			try {
				// Outer square
				linePaint.setColor(getResources().getColor(R.color.line2));
				linePaint.setStrokeWidth(AppGlobals.outerLineWidth);
				// Each edge extends half a stroke past the corners so the squares close without a
				// notch. At 1080 pixels the outer stroke is 24, so each end extends 12 pixels.
				canvas.drawLine(BoardLayout.outerTopLeftX - AppGlobals.outerLineWidth / 2.0F, BoardLayout.outerTopLeftY,
						BoardLayout.outerTopRightX + AppGlobals.outerLineWidth / 2.0F, BoardLayout.outerTopRightY, linePaint);
				canvas.drawLine(BoardLayout.outerBottomRightX + AppGlobals.outerLineWidth / 2.0F, BoardLayout.outerBottomRightY,
						BoardLayout.outerBottomLeftX - AppGlobals.outerLineWidth / 2.0F, BoardLayout.outerBottomLeftY, linePaint);
				canvas.drawLine(BoardLayout.outerTopRightX, BoardLayout.outerTopRightY - AppGlobals.outerLineWidth / 2.0F,
						BoardLayout.outerBottomRightX, BoardLayout.outerBottomRightY + AppGlobals.outerLineWidth / 2.0F, linePaint);
				canvas.drawLine(BoardLayout.outerTopLeftX, BoardLayout.outerTopLeftY + AppGlobals.outerLineWidth / 2.0F,
						BoardLayout.outerBottomLeftX, BoardLayout.outerBottomLeftY + AppGlobals.outerLineWidth / 2.0F, linePaint);

				// Middle square
				linePaint.setStrokeWidth(AppGlobals.middleLineWidth);
				canvas.drawLine(BoardLayout.middleBottomLeftX, BoardLayout.middleBottomLeftY + AppGlobals.middleLineWidth / 2.0F,
						BoardLayout.middleTopLeftX, BoardLayout.middleTopLeftY + AppGlobals.middleLineWidth / 2.0F,
						linePaint);
				canvas.drawLine(BoardLayout.middleTopRightX, BoardLayout.middleTopRightY - AppGlobals.middleLineWidth / 2.0F,
						BoardLayout.middleBottomRightX, BoardLayout.middleBottomRightY + AppGlobals.middleLineWidth / 2.0F, linePaint);
				canvas.drawLine(BoardLayout.middleTopLeftX - AppGlobals.middleLineWidth / 2.0F, BoardLayout.middleTopLeftY,
						BoardLayout.middleTopRightX + AppGlobals.middleLineWidth / 2.0F, BoardLayout.middleTopRightY,
						linePaint);
				canvas.drawLine(BoardLayout.middleBottomRightX + AppGlobals.middleLineWidth / 2.0F, BoardLayout.middleBottomRightY,
						BoardLayout.middleBottomLeftX - AppGlobals.middleLineWidth / 2.0F, BoardLayout.middleBottomLeftY, linePaint);

				// Inner square
				linePaint.setStrokeWidth(AppGlobals.innerLineWidth);
				canvas.drawLine(BoardLayout.innerBottomRightX + AppGlobals.innerLineWidth / 2.0F, BoardLayout.innerBottomRightY,
						BoardLayout.innerBottomLeftX - AppGlobals.innerLineWidth / 2.0F, BoardLayout.innerBottomLeftY, linePaint);
				canvas.drawLine(BoardLayout.innerTopLeftX - AppGlobals.innerLineWidth / 2.0F, BoardLayout.innerTopLeftY,
						BoardLayout.innerTopRightX + AppGlobals.innerLineWidth / 2.0F, BoardLayout.innerTopRightY,
						linePaint);
				canvas.drawLine(BoardLayout.innerTopRightX, BoardLayout.innerTopRightY - AppGlobals.innerLineWidth / 2.0F,
						BoardLayout.innerBottomRightX, BoardLayout.innerBottomRightY + AppGlobals.innerLineWidth / 2.0F, linePaint);
				canvas.drawLine(BoardLayout.innerBottomLeftX, BoardLayout.innerBottomLeftY + AppGlobals.innerLineWidth / 2.0F,
						BoardLayout.innerTopLeftX, BoardLayout.innerTopLeftY + AppGlobals.innerLineWidth / 2.0F, linePaint);

				// Diagonals and connectors share the middle stroke width.
				linePaint.setStrokeWidth(AppGlobals.middleLineWidth);
				// Corner diagonals exist only on the twelve disk board.
				if (boardVariant != 1) {
					// This diagonal's outer end is pulled a third of the outer stroke further out
					// than the other three.
					canvas.drawLine(BoardLayout.innerTopLeftX, BoardLayout.innerTopLeftY,
							BoardLayout.outerTopLeftX - AppGlobals.outerLineWidth / 3.0F,
							BoardLayout.outerTopLeftY - AppGlobals.outerLineWidth / 3.0F, linePaint);
					canvas.drawLine(BoardLayout.innerTopRightX, BoardLayout.innerTopRightY,
							BoardLayout.outerTopRightX, BoardLayout.outerTopRightY, linePaint);
					canvas.drawLine(BoardLayout.innerBottomRightX, BoardLayout.innerBottomRightY,
							BoardLayout.outerBottomRightX, BoardLayout.outerBottomRightY, linePaint);
					canvas.drawLine(BoardLayout.innerBottomLeftX, BoardLayout.innerBottomLeftY,
							BoardLayout.outerBottomLeftX, BoardLayout.outerBottomLeftY, linePaint);
				}
				// Lines joining the squares
				canvas.drawLine(BoardLayout.outerTopMiddleX, BoardLayout.outerTopMiddleY,
						BoardLayout.innerTopMiddleX, BoardLayout.innerTopMiddleY, linePaint);
				canvas.drawLine(BoardLayout.innerMiddleRightX, BoardLayout.innerMiddleRightY,
						BoardLayout.outerMiddleRightX, BoardLayout.outerMiddleRightY, linePaint);
				canvas.drawLine(BoardLayout.innerBottomMiddleX, BoardLayout.innerBottomMiddleY,
						BoardLayout.outerBottomMiddleX, BoardLayout.outerBottomMiddleY, linePaint);
				canvas.drawLine(BoardLayout.innerMiddleLeftX, BoardLayout.innerMiddleLeftY,
						BoardLayout.outerMiddleLeftX, BoardLayout.outerMiddleLeftY, linePaint);
			} catch (Exception ex) {
				ErrorReporter.logError(logTag, ex);
			}
		}

		/**
		 * ACTION_DOWN picks a disk after a mill, places a disk, or selects one to slide; ACTION_UP
		 * finishes a slide at the release point. Returning true keeps the gesture coming, so
		 * ACTION_UP reaches this view.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			try {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					try {
						// Any touch first closes the online chat panel and the pick helper.
						if (gameMode == 1
								&& chatLayout.getVisibility() == View.VISIBLE) {
							hideChatPanel();
						}
						hidePickHelper();
						downX = event.getX();
						downY = event.getY();

						// The order matters: a pending pick by me comes first, then a pending pick
						// by player two, then my turn, then player two's turn on one device.
						if (mustPickOpponentDisk) {
							// I formed a mill: pick an opponent disk.
							selectedPosition = MillRules.nearestPoint(event.getX(),
									event.getY(), playerOneDisks);
							// nearestPoint uses playerOneDisks' coordinates, which are valid for
							// both maps because they share a layout. The point must hold an
							// opponent disk.
							if (playerOneDisks != null && selectedPosition > 0
									&& playerTwoDisks != null
									&& playerTwoDisks.get(selectedPosition + "").available) {
								// Aligned disks are refused with banner 4 unless the opponent is
								// flying, and the pick stays pending.
								if (!playerTwoFlying && playerTwoAligned != null
										&& playerTwoAligned.contains(selectedPosition)) {
									hidePickHelper();
									showTurnBanner(4);
								} else {
									mustPickOpponentDisk = false;
									screenHelper.playSound(2);
									// The capture is stored in myMove before it is serialized, so
									// one message carries both the mill and the pick;
									// TurnUpdateTask(1) removes the disk locally.
									myMove.capturedPosition = selectedPosition;
									new TurnUpdateTask(1).executeOnExecutor(Executors.newCachedThreadPool(),
											new Integer[0]);
									if (gameMode == 1) {
										retryCount = 0;
										sendMessage(buildMoveMessage(), false);
									}
									if (gameMode == 3) {
										new BluetoothTask(buildMoveMessage())
												.executeOnExecutor(Executors.newCachedThreadPool(), new Integer[0]);
									}
								}
							}
						} else if (opponentMustPickDisk) {
							// Second local player formed a mill: pick one of my disks.
							selectedPosition = MillRules.nearestPoint(event.getX(),
									event.getY(), playerOneDisks);
							if (playerTwoDisks != null && selectedPosition > 0
									&& playerOneDisks != null
									&& playerOneDisks.get(selectedPosition + "").available) {
								if (!playerOneFlying && playerOneAligned != null
										&& playerOneAligned.contains(selectedPosition)) {
									hidePickHelper();
									showTurnBanner(4);
								} else {
									opponentMustPickDisk = false;
									screenHelper.playSound(2);
									// Stored in opponentMove so that uiHandler's code 2 branch
									// removes this disk of mine.
									opponentMove.capturedPosition = selectedPosition;
									new TurnUpdateTask(2).executeOnExecutor(Executors.newCachedThreadPool(),
											new Integer[0]);
									hidePickHelper();
								}
							}
						} else if (myTurn) {
							selectedPosition = MillRules.nearestPoint(event.getX(),
									event.getY(), playerOneDisks);
							if (playerOneDisks != null && myTurn && selectedPosition > 0
									&& playerTwoDisks != null) {
								// A placement needs disks left in hand and a point free in both
								// maps. Touching an occupied point only leaves selectedPosition
								// set, for a slide that ACTION_UP allows once placing is over.
								if (myPiecesToPlace != 0
										&& !playerOneDisks.get(selectedPosition + "").available
										&& !playerTwoDisks.get(selectedPosition + "").available) {
									// Place a new disk on a free point.
									myTurn = false;
									screenHelper.playSound(1);
									// The entry must be marked before drawBoardStage(1), which
									// checks the flag before drawing.
									BoardPoint p = playerOneDisks.get(selectedPosition + "");
									p.available = true;
									playerOneDisks.remove(selectedPosition + "");
									playerOneDisks.put(selectedPosition + "", p);
									myPiecesToPlace = myPiecesToPlace - 1;
									playerOneDice.setText("" + myPiecesToPlace);
									drawBoardStage(1);
									// A placement passes 0 as the previous point; the result
									// becomes the move that is sent.
									myMove = MillRules.checkMill(playerOneDisks, myScore,
											selectedPosition, 0, false);
									// After a mill the turn is not passed and nothing is sent yet;
									// the message goes out together with the capture.
									if (myMove.success) {
										drawBoardStage(2);
										showTurnBanner(1);
									} else {
										playerOneTurn.setVisibility(View.GONE);
										playerOneTurnStatus.setVisibility(View.GONE);
										playerTwoTurn.setVisibility(View.VISIBLE);
										playerTwoTurnStatus.setVisibility(View.VISIBLE);
										opponentTurn = true;
										// A move without a mill goes out at once: online through
										// sendMessage, and over Bluetooth through a task that also
										// waits for the reply.
										if (gameMode == 1) {
											retryCount = 0;
											sendMessage(buildMoveMessage(), false);
										}
										if (gameMode == 3) {
											new BluetoothTask(buildMoveMessage())
													.executeOnExecutor(Executors.newCachedThreadPool(),
															new Integer[0]);
										}
									}
								}
								touchedDisk = playerTwoDisks.get(selectedPosition + "").view;
							}
						} else if (opponentTurn && gameMode == 2) {
							selectedPosition = MillRules.nearestPoint(event.getX(),
									event.getY(), playerTwoDisks);
							if (playerOneDisks != null && opponentTurn && selectedPosition > 0
									&& playerTwoDisks != null) {
								// Player two places under the same rules, using its own map and
								// count.
								if (opponentPiecesToPlace != 0
										&& !playerOneDisks.get(selectedPosition + "").available
										&& !playerTwoDisks.get(selectedPosition + "").available) {
									// Second local player places a new disk.
									opponentTurn = false;
									screenHelper.playSound(1);
									BoardPoint p = playerTwoDisks.get(selectedPosition + "");
									p.available = true;
									playerTwoDisks.remove(selectedPosition + "");
									playerTwoDisks.put(selectedPosition + "", p);
									opponentPiecesToPlace = opponentPiecesToPlace - 1;
									playerTwoDice.setText("" + opponentPiecesToPlace);
									drawBoardStage(5);
									opponentMove = MillRules.checkMill(playerTwoDisks, opponentScore,
											selectedPosition, 0, false);
									if (opponentMove.success) {
										if (myScore != 0 || opponentScore != 0) {
											opponentMustPickDisk = true;
										}
										showTurnBanner(2);
										drawBoardStage(6);
									} else {
										playerOneTurn.setVisibility(View.VISIBLE);
										playerOneTurnStatus.setVisibility(View.VISIBLE);
										playerTwoTurn.setVisibility(View.GONE);
										playerTwoTurnStatus.setVisibility(View.GONE);
										myTurn = true;
									}
									if (gameMode == 1) {
										retryCount = 0;
										sendMessage(buildMoveMessage(), false);
									}
								}
								touchedDisk = playerTwoDisks.get(selectedPosition + "").view;
							}
						}
					} catch (Exception ex) {
						ErrorReporter.logError(GamePlayActivity.class.getSimpleName(), ex);
					}
					break;
				case MotionEvent.ACTION_UP:
					try {
						if (myTurn) {
							if (myPiecesToPlace == 0 && selectedPosition > 0 && myTurn) {
								if (playerOneDisks.get(selectedPosition + "").available) {
									// Move my disk to the touched neighbour point.
									float tappedX = event.getX();
									float tappedY = event.getY();
									// The release point selects the target; it must be free in
									// both maps and equal one of the selected point's four
									// neighbour fields.
									targetPosition = MillRules.findAdjacentTarget(
											selectedPosition, tappedX, tappedY, playerOneDisks);
									Log.v("GamePlay", selectedPosition + " " + targetPosition);
									if (targetPosition != 0
											&& !playerOneDisks.get(targetPosition + "").available
											&& !playerTwoDisks.get(targetPosition + "").available
											&& (targetPosition == playerOneDisks.get(selectedPosition + "").neighbour0
											|| targetPosition == playerOneDisks.get(selectedPosition + "").neighbour1
											|| targetPosition == playerOneDisks.get(selectedPosition + "").neighbour2
											|| targetPosition == playerOneDisks.get(selectedPosition + "").neighbour3)) {
										myTurn = false;
										hidePickHelper();
										screenHelper.playSound(3);

										// The target is marked before the source is cleared and
										// before drawBoardStage(3), which checks the target's
										// flag.
										BoardPoint point = playerOneDisks.get(targetPosition + "");
										point.available = true;
										playerOneDisks.remove(targetPosition + "");
										playerOneDisks.put(targetPosition + "", point);

										BoardPoint p = playerOneDisks.get(selectedPosition + "");
										p.available = false;
										playerOneDisks.remove(selectedPosition + "");
										playerOneDisks.put(selectedPosition + "", p);
										myMoveCount = myMoveCount + 1;
										drawBoardStage(3);
										myMove = MillRules.checkMill(playerOneDisks, myScore, targetPosition,
												selectedPosition, false);

										// As with placing, a mill holds back the message until the
										// capture is chosen.
										if (myMove.success) {
											drawBoardStage(2);
											showTurnBanner(1);
										} else {
											playerOneTurn.setVisibility(View.GONE);
											playerOneTurnStatus.setVisibility(View.GONE);
											playerTwoTurn.setVisibility(View.VISIBLE);
											playerTwoTurnStatus.setVisibility(View.VISIBLE);
											opponentTurn = true;
											if (gameMode == 1) {
												retryCount = 0;
												sendMessage(buildMoveMessage(), false);
												targetPosition = 0;
												selectedPosition = 0;
											} else if (gameMode == 3) {
												new BluetoothTask(buildMoveMessage())
														.executeOnExecutor(Executors.newCachedThreadPool(),
																new Integer[0]);
												targetPosition = 0;
												selectedPosition = 0;
											}
										}
										// On one device, a move that leaves player two without a
										// slide ends the game.
										if (gameMode == 2
												&& MillRules.hasNoMoves(playerTwoDisks, playerOneDisks)) {
											playerTwoBlocked = true;
											showGameOver();
										}
									}
								} else {
									showTurnBanner(3);
								}
							}
						} else if (opponentTurn && gameMode == 2 && opponentPiecesToPlace == 0
								&& selectedPosition > 0 && opponentTurn) {
							// Player two's slide mirrors mine using its own map, then checks
							// whether player one can still move.
							if (playerTwoDisks.get(selectedPosition + "").available) {
								// Move the second local player's disk to the touched neighbour point.
								float tappedX = event.getX();
								float tappedY = event.getY();
								targetPosition = MillRules.findAdjacentTarget(
										selectedPosition, tappedX, tappedY, playerTwoDisks);
								if (targetPosition != 0
										&& !playerOneDisks.get(targetPosition + "").available
										&& !playerTwoDisks.get(targetPosition + "").available
										&& (targetPosition == playerTwoDisks.get(selectedPosition + "").neighbour0
										|| targetPosition == playerTwoDisks.get(selectedPosition + "").neighbour1
										|| targetPosition == playerTwoDisks.get(selectedPosition + "").neighbour2
										|| targetPosition == playerTwoDisks.get(selectedPosition + "").neighbour3)) {
									opponentTurn = false;
									hidePickHelper();
									screenHelper.playSound(3);

									BoardPoint point = playerTwoDisks.get(targetPosition + "");
									point.available = true;
									playerTwoDisks.remove(targetPosition + "");
									playerTwoDisks.put(targetPosition + "", point);

									BoardPoint p = playerTwoDisks.get(selectedPosition + "");
									p.available = false;
									playerTwoDisks.remove(selectedPosition + "");
									playerTwoDisks.put(selectedPosition + "", p);
									opponentMoveCount = opponentMoveCount + 1;
									drawBoardStage(7);
									opponentMove = MillRules.checkMill(playerTwoDisks, opponentScore,
											targetPosition, selectedPosition, false);

									if (opponentMove.success) {
										if (myScore != 0 || opponentScore != 0) {
											opponentMustPickDisk = true;
										}
										showTurnBanner(2);
										drawBoardStage(6);
									} else {
										playerOneTurn.setVisibility(View.VISIBLE);
										playerOneTurnStatus.setVisibility(View.VISIBLE);
										playerTwoTurn.setVisibility(View.GONE);
										playerTwoTurnStatus.setVisibility(View.GONE);
										myTurn = true;
									}
									if (gameMode == 1) {
										retryCount = 0;
										sendMessage(buildMoveMessage(), false);
									}
									targetPosition = 0;
									selectedPosition = 0;
									// A move that leaves player one with no slide ends the game in
									// player two's favour.
									if (MillRules.hasNoMoves(playerOneDisks, playerTwoDisks)) {
										playerOneBlocked = true;
										showGameOver();
									}
								}
							} else {
								showTurnBanner(3);
							}
						}
					} catch (Exception ex) {
						ErrorReporter.logError(GamePlayActivity.class.getSimpleName(), ex);
					}
					break;
				default:
					break;
				}
			} catch (Exception ex) {
				ErrorReporter.logError(GamePlayActivity.class.getSimpleName(), ex);
			}
			return true;
		}
	}
}
