/*
 * Runs a game that the user only watches: two AiPlayer objects share one Board and take turns,
 * with no touch input involved. On each turn the search runs on a background thread and posts the
 * chosen Move to the main thread. There BoardMoveListener applies the move to the Board and
 * animates it with PieceView overlays inside boardContainer. Turns chain through Handler posts
 * rather than a loop: each move ends in a continue method or a capture sequence, and that in turn
 * starts the other side's turn. firstPlayerPoints and secondPlayerPoints track screen coordinates
 * and drawn pieces per position. When the game ends, showResultDialog leads, through an optional
 * interstitial ad, to exitOrRestart, which either relaunches the activity with the same extras or
 * closes it.
 */
package com.lanvedor.alignit.view.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.lanvedor.alignit.R;
import com.lanvedor.alignit.ai.AiPlayer;
import com.lanvedor.alignit.board.BoardLayout;
import com.lanvedor.alignit.board.BoardPoint;
import com.lanvedor.alignit.board.MillRules;
import com.lanvedor.alignit.board.PieceView;
import com.lanvedor.alignit.common.AlignTables;
import com.lanvedor.alignit.common.AnalyticsHelper;
import com.lanvedor.alignit.common.AppGlobals;
import com.lanvedor.alignit.common.ErrorReporter;
import com.lanvedor.alignit.common.UiHelper;
import com.lanvedor.alignit.listener.MoveListener;
import com.lanvedor.alignit.game.Board;
import com.lanvedor.alignit.game.Move;

import java.util.HashMap;
import java.util.Map;

/**
 * Game state lives in fields that are read and written both on the main thread and inside the
 * background Runnables below. The order between those accesses comes from the chain of Handler
 * posts that hands each turn on. It does not come from locks, which appear only on
 * BoardMoveListener's two methods.
 */
public class DemoGameActivity extends Activity implements View.OnClickListener {

	AdView adView;
	/**
	* Logging tag.
	*/
	private static String TAG = "DemoGameActivity";

	/**
	 * Player ids passed to Board.getHandCount, Board.allInMills and AiPlayer.countEmptyNeighbours.
	 * The first player is 0, which matches the firstTurn == 0 check in startGame and the
	 * getCurrentPlayer() == 0 branch in onMove.
	 */
	private int secondPlayerId = 1;
	private int firstPlayerId = 0;
	/**
	 * Handed to PieceView as the kind argument when placeFirstPlayerPiece and
	 * placeSecondPlayerPiece draw each side's pieces.
	 */
	private int firstPlayerType = 1;
	private int secondPlayerType = 2;
	/**
	 * Written by the search thread in the two start-turn methods and read in the Runnable that
	 * thread posts to the main thread. A null value there means the search returned no move, and
	 * that side loses.
	 */
	private Move pendingMove;
	/**
	 * Pieces each side has lost to captures. The count rises only at the end of a remove sequence
	 * and is compared with targetScore to end the game.
	 */
	int firstPlayerPiecesLost = 0;
	int secondPlayerPiecesLost = 0;
	/**
	 * Pieces each side still holds in hand. The count goes down on each placement (from == -1) and
	 * is shown in firstPlayerImage or secondPlayerImage.
	 */
	int firstPlayerPieces = 9;
	int secondPlayerPieces = 9;
	/**
	 * Assigned again in onCreate for both morris modes, so this initial value is overwritten
	 * before any turn starts.
	 */
	int targetScore = 7;

	private Board board;
	private MoveListener moveListener;
	private AiPlayer secondPlayerAi;
	private AiPlayer firstPlayerAi;
	private Paint linePaint;
	private UiHelper uiHelper;
	/**
	 * baseDepth is the search depth chosen in onCreate. currentDepth is one value shared by both
	 * sides; in gameMode 1 it is toggled on every turn of either player.
	 */
	private int baseDepth;
	private int currentDepth;

	/**
	 * Passed to each AiPlayer through setTimeLimit at the start of every turn. When morrisMode is
	 * not 1, onCreate sets it to 3 * 1000.
	 */
	private int timeLimit;
	/**
	 * gameMode indexes the AlignTables depth and time arrays, and a value of 1 also turns on depth
	 * toggling and an 800 ms pause per turn. morrisMode selects which tables are read, is passed
	 * to MillRules.initBoard and Board, and decides whether GridLinesView draws the corner
	 * diagonals.
	 */
	private int gameMode,morrisMode;
	private int levelId;
	private int screenWidth;
	private int screenHeight;
	/**
	 * The single marker kept by showPickHighlight. Each call hides the previous one before adding
	 * a new one.
	 */
	private View highlightView;
	/**
	 * Each map is looked up with string keys "0" to "23", one BoardPoint per position.
	 * MillRules.initBoard fills the map and uiHelper.layoutBoardCells gives it coordinates.
	 * available marks where that side has a piece, and view holds the PieceView drawn there.
	 */
	Map<String, BoardPoint> firstPlayerPoints = new HashMap<String, BoardPoint>();
	Map<String, BoardPoint> secondPlayerPoints = new HashMap<String, BoardPoint>();
	LinearLayout gameLayout;
	/**
	 * Shared by the result dialog and the back-press confirmation. onBackPressed dismisses
	 * whatever it holds before reusing the field.
	 */
	private Dialog resultDialog;
	RelativeLayout boardContainer;
	RelativeLayout userStatusLayout;
	RelativeLayout pickHelperLayout;
	private RatingBar ratingBar;
	TextView firstPlayerImage;
	TextView secondPlayerImage;
	private TextView secondPlayerName;
	private TextView firstPlayerName;
	private TextView pickHelperText;
	private GridLinesView gridView;
	private boolean finished = false;
	private boolean secondPlayerWon = false;
	private boolean firstPlayerWon = false;
	private boolean hintsEnabled = true;
	private boolean paused = false;
	/**
	 * Set only by the REPLAY button, and cleared each time showResultDialog builds a dialog.
	 * exitOrRestart reads it to choose between relaunching and closing.
	 */
	private boolean replayRequested = false;
	private boolean turnPending;
	/**
	 * A blank Canvas created in startGame and passed to draw() on each new overlay view. The views
	 * become visible by being added to boardContainer.
	 */
	private Canvas canvas;
	/**
	 * 0 lets the first player open the game; any other value lets the second player open. It is
	 * copied into the relaunch intent, so a replay keeps the same opener.
	 */
	private int firstTurn;
	/**
	 * A temporary overlay for slide animations and removal markers. Each new move or capture
	 * overwrites it, and the delayed Runnables hide whatever view it holds when they run.
	 */
	private View movingView;
	Button signInButton;

	ImageView firstTurnIndicator;
	ImageView secondTurnIndicator;
	ImageView firstTurnStatus;
	ImageView secondTurnStatus;
	ImageButton helpCloseButton;
	/**
	 * Compared with moveLimit when a side reaches targetScore. moveLimit and scoreLimit are looked
	 * up per levelId in onCreate.
	 */
	private int movesUsed = 0;
	private int moveLimit = 7;
	private int scoreLimit = 9;
	InterstitialAd interstitialAd;
	private int selectedPoint = -1;
	/**
	 * Set whenever an interstitial is shown. After that, a back press skips the confirmation
	 * dialog and goes straight to exitOrRestart.
	 */
	private boolean adShown = false;
	private TextView levelDisplay;

	/**
	 * Places a piece for the first player using the info in <code>move</code>
	 * 
	 * @param move
	 *            The move thats should be played.
	 */
	private void placeFirstPlayerPiece(final Move move) {
		// The point is marked occupied before its view is drawn, so the capture-marker loops in
		// removeFirstPlayerPiece count this new piece.
		firstPlayerPoints.get("" + move.getTo()).available = true;
		// A new PieceView is placed at the destination's coordinates. For a slide, the caller has
		// already hidden the view at the source point.
		firstPlayerPoints.get("" + move.getTo()).view = new PieceView(DemoGameActivity.this,
				firstPlayerPoints.get("" + move.getTo()).x, firstPlayerPoints.get("" + move.getTo()).y,
				firstPlayerType);
		firstPlayerPoints.get("" + move.getTo()).view.draw(canvas);
		firstPlayerPoints.get("" + move.getTo()).view.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		boardContainer.addView(firstPlayerPoints.get("" + move.getTo()).view);
		// Moves the single highlight onto the point just played.
		showPickHighlight(secondPlayerPoints.get("" + move.getTo()).x,
				secondPlayerPoints.get("" + move.getTo()).y);

	}

	/**
	 * Marks the removable pieces of the first player, then removes the piece
	 * given in <code>move</code> and counts the capture.
	 * 
	 * @param move
	 *            The move thats should be played.
	 */
	private void removeFirstPlayerPiece(final Move move) {
		// The removal runs as three steps, each started 500 ms after the previous, with all view
		// work posted to the main looper. First it marks the removable pieces. Then it clears
		// those marks, removes the chosen piece and shows a marker in its place. Finally it hides
		// that marker, counts the capture and hands the turn on.
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(500);
					// Views may only be changed on the main thread, so each delayed step is posted
					// through a Handler bound to the main Looper.
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {

						@Override
						public void run() {
							uiHelper.playSound(4);
							int i = 0;
							// Scans all 24 points and builds a marker for each occupied one. A
							// marker is added to the board for every occupied point when
							// board.allInMills reports all the first player's pieces in mills;
							// otherwise it is added only for points where isInMill is false.
							while (i <= 23) {
								if (firstPlayerPoints.get("" + i).available) {
									firstPlayerPoints.get("" + i).captureMarker = new PieceView(
											DemoGameActivity.this, firstPlayerPoints.get("" + i).x,
											firstPlayerPoints.get("" + i).y, 5);
									firstPlayerPoints.get("" + i).captureMarker.draw(canvas);
									firstPlayerPoints.get("" + i).captureMarker
											.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
													LayoutParams.WRAP_CONTENT));
									if (board.allInMills(firstPlayerId)) {
										boardContainer.addView(firstPlayerPoints.get("" + i).captureMarker);
									} else {
										// Example: with three occupied points for which isInMill
										// is true and one for which it is false, only the last one
										// shows a marker, unless allInMills is true.
										if (!board.isInMill(i)) {
											boardContainer.addView(firstPlayerPoints.get("" + i).captureMarker);
										}
									}
								}
								i++;
							}
							new Thread(new Runnable() {
								public void run() {

									try {
										Thread.sleep(500);
										Handler handler = new Handler(Looper.getMainLooper());
										handler.post(new Runnable() {

											@Override
											public void run() {
												uiHelper.playSound(2);
												int i = 0;
												while (i <= 23) {
													// Hides every marker from the first step. captureMarker
													// stays null on points that were never marked.
													if (firstPlayerPoints.get("" + i).available
															&& firstPlayerPoints.get("" + i).captureMarker != null) {
														firstPlayerPoints.get("" + i).captureMarker
																.setVisibility(View.GONE);
													}
													i++;
												}
												// Hides the captured piece and marks its point free,
												// so later scans of available and new placements
												// treat the point as empty.
												firstPlayerPoints.get("" + move.getRemoved()).view
														.setVisibility(View.GONE);
												firstPlayerPoints.get("" + move.getRemoved()).available = false;
												// A separate marker stands where the captured piece
												// was during the last 500 ms step. It is stored in
												// movingView so that the final step can hide it.
												movingView = new PieceView(DemoGameActivity.this,
														firstPlayerPoints.get("" + move.getRemoved()).x,
														firstPlayerPoints.get("" + move.getRemoved()).y,
														4);
												movingView.draw(new Canvas());
												movingView.setLayoutParams(new LayoutParams(
														LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
												boardContainer.addView(movingView);
												new Thread(new Runnable() {
													public void run() {
														try {
															Thread.sleep(500);
															Handler handler = new Handler(Looper
																	.getMainLooper());
															handler.post(new Runnable() {

																@Override
																public void run() {
																	// firstPlayerPiecesLost counts pieces the first player
																	// has lost, so it is shown beside the Computer2 name
																	// as that side's captures.
																	if (movingView != null) {
																		movingView.setVisibility(View.GONE);
																	firstPlayerPiecesLost++;
																	secondPlayerName.setText("Computer2 : "+ firstPlayerPiecesLost);
																	// The turn passes on only after the count has risen,
																	// so continueWithFirstPlayer compares the updated
																	// value with targetScore.
																	continueWithFirstPlayer();
																
																	}
																

																}
															});
														} catch (Exception ex) {
															ErrorReporter.logError(TAG, ex);
														}
													}

												}).start();
											}
										});
									} catch (Exception ex) {
										ErrorReporter.logError(TAG, ex);
									}
								}

							}).start();
						}

					});
				} catch (Exception ex) {
					ErrorReporter.logError(TAG, ex);
				}
			}

		}).start();
	}
	/**
	 * Marks the removable pieces of the second player, then removes the piece
	 * given in <code>move</code> and counts the capture.
	 * 
	 * @param move
	 *            The move thats should be played.
	 */
	private void removeSecondPlayerPiece(final Move move) {
		// Mirror of removeFirstPlayerPiece, working on secondPlayerPoints and secondPlayerPiecesLost.
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(500);
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {

						@Override
						public void run() {
							uiHelper.playSound(4);
							int i = 0;
							while (i <= 23) {
								if (secondPlayerPoints.get("" + i).available) {
									secondPlayerPoints.get("" + i).captureMarker = new PieceView(
											DemoGameActivity.this, secondPlayerPoints.get("" + i).x,
											secondPlayerPoints.get("" + i).y, 5);
									secondPlayerPoints.get("" + i).captureMarker.draw(canvas);
									secondPlayerPoints.get("" + i).captureMarker
											.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
													LayoutParams.WRAP_CONTENT));
									if (board.allInMills(secondPlayerId)) {
										boardContainer.addView(secondPlayerPoints.get("" + i).captureMarker);
									} else {
										if (!board.isInMill(i)) {
											boardContainer.addView(secondPlayerPoints.get("" + i).captureMarker);
										}
									}
								}
								i++;
							}
							new Thread(new Runnable() {
								public void run() {

									try {
										Thread.sleep(500);
										Handler handler = new Handler(Looper.getMainLooper());
										handler.post(new Runnable() {

											@Override
											public void run() {
												uiHelper.playSound(2);
												int i = 0;
												while (i <= 23) {
													if (secondPlayerPoints.get("" + i).available
															&& secondPlayerPoints.get("" + i).captureMarker != null) {
														secondPlayerPoints.get("" + i).captureMarker
																.setVisibility(View.GONE);
													}
													i++;
												}
												secondPlayerPoints.get("" + move.getRemoved()).view
														.setVisibility(View.GONE);
												secondPlayerPoints.get("" + move.getRemoved()).available = false;
												movingView = new PieceView(DemoGameActivity.this,
														secondPlayerPoints.get("" + move.getRemoved()).x,
														secondPlayerPoints.get("" + move.getRemoved()).y,
														4);
												movingView.draw(new Canvas());
												movingView.setLayoutParams(new LayoutParams(
														LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
												boardContainer.addView(movingView);
												new Thread(new Runnable() {
													public void run() {
														try {
															Thread.sleep(500);
															Handler handler = new Handler(Looper
																	.getMainLooper());
															handler.post(new Runnable() {

																@Override
																public void run() {
																	if (movingView != null) {
																		movingView.setVisibility(View.GONE);
																	secondPlayerPiecesLost++;
																	// Shown beside the Computer1 name because
																	// secondPlayerPiecesLost is the number of pieces the
																	// first player has taken.
																	firstPlayerName.setText("Computer1 : "+ secondPlayerPiecesLost);
																	// As in the first player's sequence, the turn passes
																	// on only after the new count is stored.
																	continueWithSecondPlayer();
																
																	}
																	

																}
															});
														} catch (Exception ex) {
															ErrorReporter.logError(TAG, ex);
														}
													}

												}).start();
											}
										});
									} catch (Exception ex) {
										ErrorReporter.logError(TAG, ex);
									}
								}

							}).start();
						}

					});
				} catch (Exception ex) {
					ErrorReporter.logError(TAG, ex);
				}
			}

		}).start();
	}

	/**
	 * Loads an {@link InterstitialAd}; closing it ends or restarts the game.
	 */
	private void loadInterstitial() {
		try {

			// Called after startGame in onCreate. The result dialog and the back-press dialog both
			// call interstitialAd.isLoaded() in their click handlers, so they depend on this field
			// having been set here.
			interstitialAd = new InterstitialAd(this);
			interstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");

			UiHelper.loadInterstitialAd(DemoGameActivity.this, interstitialAd);
			// Closing the ad routes through exitOrRestart, where replayRequested decides between a
			// relaunch and a plain close. This holds whether the ad was shown from the result
			// dialog or from the Finish button.
			interstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdClosed() {
					exitOrRestart();
				}
			});
		} catch (Exception ex) {
			ErrorReporter.logError(TAG, ex);
		}

	}

	/**
	 * Makes the first player turn indicator visible.
	 */
	private void showFirstTurnIndicator() {
		// The other side's pair is hidden before this one is shown, so only one player's indicator
		// and status are visible at a time.
		secondTurnIndicator.setVisibility(View.GONE);
		secondTurnStatus.setVisibility(View.GONE);
		firstTurnIndicator.setVisibility(View.VISIBLE);
		firstTurnStatus.setVisibility(View.VISIBLE);
	}

	/**
	 * Makes the second player turn indicator visible.
	 */
	private void showSecondTurnIndicator() {
		firstTurnIndicator.setVisibility(View.GONE);
		firstTurnStatus.setVisibility(View.GONE);
		secondTurnIndicator.setVisibility(View.VISIBLE);
		secondTurnStatus.setVisibility(View.VISIBLE);
	}

	/**
	 * Starts an move for the first player.
	 */
	private void startFirstPlayerTurn() {
			// firstPlayerPiecesLost reaching targetScore means the first player has lost 7 of 9 pieces,
			// leaving 2. The second player is credited only within moveLimit and scoreLimit.
			// Otherwise neither flag is set and the dialog reports a failed level.
			if (firstPlayerPiecesLost == targetScore) {
				// Both flags are cleared first, so a win is recorded only when the limit check
				// below passes.
				secondPlayerWon = false;
				firstPlayerWon = false;
				if((movesUsed <= moveLimit)&&(secondPlayerPiecesLost <= scoreLimit)){
					secondPlayerWon = true;
				}
				showResultDialog();
			} else {
				showFirstTurnIndicator();
		// The search and the optional 800 ms pause run on a background thread so the main thread
		// keeps drawing. Only the outcome is posted back.
		new Thread(new Runnable() {
			public void run() {
				if (gameMode == 1) {
					// Example: with baseDepth 4 and currentDepth 4 this turn searches at 5. On the
					// next turn of either side, 5 differs from 4, so the depth drops back to 4,
					// and the two values keep alternating.
					if (currentDepth == baseDepth) {
						currentDepth = currentDepth + 1;
					} else {
						currentDepth = currentDepth - 1;
					}
					firstPlayerAi.setMaxDepth(currentDepth);
				} else {
					// Outside gameMode 1 the depth stays fixed at baseDepth, and currentDepth is
					// left untouched.
					firstPlayerAi.setMaxDepth(baseDepth);
				}
				firstPlayerAi.setTimeLimit(timeLimit);
				// With nothing left in hand and countEmptyNeighbours at zero, the first player is
				// treated as lost without searching.
				if ((board.getHandCount(firstPlayerId) == 0)
						&& (firstPlayerAi.countEmptyNeighbours(firstPlayerId)) == 0) {
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						public void run() {
							secondPlayerWon = true;
							firstPlayerWon = false;
							showResultDialog();
						}
					});
				} else {
					// Searches the Board shared with the other AiPlayer and with
					// BoardMoveListener, so it sees every move applied so far.
					pendingMove = firstPlayerAi.findBestMove();
				
					try {
						if (gameMode == 1) {
							// Only gameMode 1 adds an 800 ms pause between the end of the search
							// and the move being shown.
							Thread.sleep(800);
						}
					} catch (Exception e) {
						ErrorReporter.logError(TAG, e);
					}

					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						public void run() {
							// A null move from the search means the first player could not move,
							// so the second player is declared the winner.
							if (pendingMove != null ) {
								// onMove applies and animates the move and then starts the other
								// side's turn itself, which keeps the chain of turns going.
								moveListener.onMove(pendingMove);
							} else {
								secondPlayerWon = true;
								firstPlayerWon = false;
								showResultDialog();
							}
						}
					});

				}
			}
		}).start();
			}
	}

	/**
	 * Starts an move for the second player.
	 */
	private void startSecondPlayerTurn() {
		// Mirror of startFirstPlayerTurn. Here secondPlayerPiecesLost reaching targetScore ends the
		// game in the first player's favour, again only within the limits.
		if (secondPlayerPiecesLost == targetScore) {
			secondPlayerWon = false;
			firstPlayerWon = false;
			if((movesUsed <= moveLimit)&&(firstPlayerPiecesLost <= scoreLimit)){
				firstPlayerWon = true;
			}
			showResultDialog();
		} else {
			showSecondTurnIndicator();
		new Thread(new Runnable() {
			public void run() {
				if (gameMode == 1) {
					if (currentDepth == baseDepth) {
						currentDepth = currentDepth + 1;
					} else {
						currentDepth = currentDepth - 1;
					}
					// Shares currentDepth with the first player, so in gameMode 1 the toggle
					// alternates across both sides' turns rather than per side.
					secondPlayerAi.setMaxDepth(currentDepth);
				} else {
					secondPlayerAi.setMaxDepth(baseDepth);
				}
				secondPlayerAi.setTimeLimit(timeLimit);
				if ((board.getHandCount(secondPlayerId) == 0)
						&& (secondPlayerAi.countEmptyNeighbours(secondPlayerId)) == 0) {
					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						public void run() {
							firstPlayerWon = true;
							secondPlayerWon = false;
							showResultDialog();
						}
					});
				} else {
					// Result read by the Runnable posted below. A null result hands the win to the
					// first player.
					pendingMove = secondPlayerAi.findBestMove();
					
					try {
						if (gameMode == 1) {
							Thread.sleep(800);
						}
					} catch (Exception e) {
						ErrorReporter.logError(TAG, e);
					}

					Handler handler = new Handler(Looper.getMainLooper());
					handler.post(new Runnable() {
						public void run() {
							if (pendingMove != null) {
								moveListener.onMove(pendingMove);
							} else {
								firstPlayerWon = true;
								secondPlayerWon = false;
								showResultDialog();
							}
						}
					});

				}

			}
		}).start();
		}
	}
	/**
	 * Called from the result dialog when no ad is loaded, from onAdClosed after an ad, and from a
	 * back press once an ad has been shown. A replay starts a fresh DemoGameActivity with the same
	 * four extras and finishes this one, so all state is rebuilt by onCreate. Otherwise the
	 * keep-screen-on flag is cleared and the activity finishes.
	 */
	public void exitOrRestart() {
		if (replayRequested) {
			Intent newIntent = new Intent(DemoGameActivity.this, DemoGameActivity.class);
			newIntent.putExtra("first_turn", firstTurn);
			newIntent.putExtra("game_mode", gameMode);
			newIntent.putExtra("GameMorrisMode", morrisMode);
			// With FLAG_ACTIVITY_CLEAR_TOP and the finish() call below, the current instance is
			// removed rather than left beneath the new one.
			newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			newIntent.putExtra("level_id", levelId);
			startActivity(newIntent);
			finish();
		} else {
			allowScreenSleep();
			finish();
		}
	}
	/**
	 * Shows the highlight marker at the given position, replacing the previous one.
	 * 
	 * @param x
	 * @param y
	 */
	public void showPickHighlight(float x, float y) {
		// The previous highlight is hidden before the new one is added, so only the latest
		// highlight is visible.
		if (highlightView != null) {
			highlightView.setVisibility(View.GONE);
		}
		highlightView = new PieceView(DemoGameActivity.this, x, y, 3);
		highlightView.draw(canvas);
		highlightView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		boardContainer.addView(highlightView);
	}

	/**
	 * Places a piece for the second player using the info in <code>move</code>
	 * 
	 * @param move
	 *            The move thats should be played.
	 */
	public void placeSecondPlayerPiece(final Move move) {
		// Same steps as placeSecondPlayerPiece's mirror for the first player, applied to the
		// second player's map and piece kind.
		secondPlayerPoints.get("" + move.getTo()).available = true;
		secondPlayerPoints.get("" + move.getTo()).view = new PieceView(DemoGameActivity.this,
				secondPlayerPoints.get("" + move.getTo()).x, secondPlayerPoints.get("" + move.getTo()).y,
				secondPlayerType);
		secondPlayerPoints.get("" + move.getTo()).view.draw(canvas);
		secondPlayerPoints.get("" + move.getTo()).view.setLayoutParams(new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		boardContainer.addView(secondPlayerPoints.get("" + move.getTo()).view);
		showPickHighlight(secondPlayerPoints.get("" + move.getTo()).x,
				secondPlayerPoints.get("" + move.getTo()).y);
	}

	/**
	 * Starts a new game.
	 */
	public void startGame() {
		try{
		// Stops any search linked to an earlier listener before the board is rebuilt. On the first
		// call from onCreate, moveListener is still null and this step is skipped.
		if (moveListener != null) {
			moveListener.onReset();
		}
		gameLayout.setVisibility(View.VISIBLE);
		canvas = new Canvas();
		
		uiHelper = new UiHelper(DemoGameActivity.this);
		screenWidth = uiHelper.getScreenWidth();
		// Height is set equal to width, so the board and its point layout form a square.
		screenHeight =screenWidth;
		// These divide the integer width: for 720 px they give 16, 13, 11 and 28, and touchRadius
		// is 90. The first three are the stroke widths used by GridLinesView.
		AppGlobals.outerLineWidth = (screenWidth / 45);
		AppGlobals.middleLineWidth = (screenWidth / 55);
		AppGlobals.innerLineWidth = (screenWidth / 65);
		AppGlobals.pieceRadius = (screenWidth / 25);
		BoardLayout.touchRadius = screenWidth / 8;
		// Both maps are built and laid out with the same arguments. Each side keeps its own map
		// because available and view describe only that side's pieces.
		MillRules.initBoard(firstPlayerPoints, true,morrisMode);
		uiHelper.layoutBoardCells(screenWidth, screenHeight, firstPlayerPoints, true);
		MillRules.initBoard(secondPlayerPoints, true,morrisMode);
		uiHelper.layoutBoardCells(screenWidth, screenHeight, secondPlayerPoints, true);
		// The grid view is added before any piece, so pieces added later are drawn above the
		// lines.
		gridView = new GridLinesView();
		gridView.draw(canvas);
		gridView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, (screenHeight + 10)));
		boardContainer.addView(gridView);
		// Board.piecesPerPlayer is assigned in onCreate before this constructor runs.
		board = new Board(firstTurn, morrisMode);

		moveListener = new BoardMoveListener();
		// Both AiPlayers receive the same Board instance that onMove updates.
		secondPlayerAi = new AiPlayer(board, baseDepth, timeLimit);
		firstPlayerAi = new AiPlayer(board, baseDepth, timeLimit);
		firstPlayerImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.player_one_dice));
		secondPlayerImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.player_two_dice));
		// firstTurn decides which start-turn method opens the chain. That method then hands turns
		// back and forth through onMove.
		if (firstTurn == 0) {
			showFirstTurnIndicator();
			startFirstPlayerTurn();
		} else {
			showSecondTurnIndicator();
			startSecondPlayerTurn();
		}
		UiHelper.loadAdView(DemoGameActivity.this, adView);
		}catch(Exception e){
			ErrorReporter.logError(TAG, e);
		}

	}

	/**
	 * Continues the game with the first player's turn, after the second player has moved.
	 */
	public void continueWithFirstPlayer() { 
		// Checked again here because the remove sequences call this right after raising the lost
		// count. Reaching targetScore here ends the game without the moveLimit and scoreLimit
		// checks made in startFirstPlayerTurn.
		if(firstPlayerPiecesLost == targetScore){
			secondPlayerWon = true;
			firstPlayerWon = false;
			showResultDialog();
			
		}else{
			showFirstTurnIndicator();
		turnPending = true;
		// Movement is checked only once the hand is empty. hasNoMoves receives the first player's
		// map and then the opponent's, and a first player with no move loses.
		if (board.getHandCount(firstPlayerId) == 0) {
			if (MillRules
					.hasNoMoves(firstPlayerPoints, secondPlayerPoints)) {
				secondPlayerWon = true;
				firstPlayerWon = false;
				showResultDialog();
			} else {
				startFirstPlayerTurn();
			}
		} else {
			startFirstPlayerTurn();
		}
		}}

	/**
	 * Continues the game with the second player's turn, after the first player has moved.
	 */
	public void continueWithSecondPlayer() {
		
		// Mirror of continueWithFirstPlayer for the second player's turn.
		if(secondPlayerPiecesLost == targetScore){
			firstPlayerWon = true;
			secondPlayerWon = false;
			showResultDialog();
			
		}else{
			showSecondTurnIndicator();
		turnPending = true;
		if (board.getHandCount(secondPlayerId) == 0) {
			// Arguments are swapped relative to continueWithFirstPlayer: the mover's map comes
			// first, then the opponent's.
			if (MillRules
					.hasNoMoves(secondPlayerPoints, firstPlayerPoints)) {
				firstPlayerWon = true;
				secondPlayerWon = false;
				showResultDialog();
			} else {
				startSecondPlayerTurn();
			}
		} else {
			startSecondPlayerTurn();
		}
		}
	}

	/**
	 * Add keep screen on to prevent screen turning off while playing
	 */
	void addKeepScreenOn() {
		// Called from onCreate. It is undone by allowScreenSleep when exitOrRestart closes the
		// activity without a replay.
		try {
			getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} catch (Exception e) {
			ErrorReporter.logError(TAG, e);
		}
	}

	/**
	 * Clear keep screen on to allow turning off screen
	 */
	void allowScreenSleep() {
		getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Shows the result dialog.
	 */
	public void showResultDialog() {
		try{
		// The dialog is built fresh from score_layout on each call. The outcome flags, set by
		// whichever method ended the game, choose the texts.
		resultDialog = new Dialog(DemoGameActivity.this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.score_layout, null);
		TextView winText = ((TextView) view.findViewById(R.id.result_text));
		UiHelper.setTextViewChillerFont(winText, DemoGameActivity.this);
		TextView subWinText = (TextView) view.findViewById(R.id.result_sub_text);
		ratingBar = (RatingBar) view.findViewById(R.id.level_rating);
		Button button = (Button) view.findViewById(R.id.play_again);
		TextView beatingPoints = (TextView) view.findViewById(R.id.beating_points);
		UiHelper.setButtonChillerFont(button, DemoGameActivity.this);
		UiHelper.setTextViewChillerFont(beatingPoints, DemoGameActivity.this);
		resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		UiHelper.setTextViewChillerFont(subWinText, DemoGameActivity.this);
		// Cleared here so that only pressing REPLAY in this dialog makes exitOrRestart relaunch.
		replayRequested = false;
		// If firstPlayerWon is not set, Computer2 is named as winner. secondPlayerWon then
		// separates a full win from the failed-level case, where neither flag is set.
		if (firstPlayerWon) {
			winText.setText("Computer1 won");
			button.setText("REPLAY");
			// secondPlayerPiecesLost comes first because it counts what the first player captured.
			// Example: 7 taken against 3 lost reads "Won by 7-3".
			subWinText.setText("Won by " +secondPlayerPiecesLost + "-" + firstPlayerPiecesLost );
			AnalyticsHelper.trackDetailedEvent(DemoGameActivity.this,"DemoUserWon", "DemoUserWon", "DemoUserWon");
		} else {
			winText.setText("Computer2 won");
			button.setText("REPLAY");
			if(secondPlayerWon){
				// Here firstPlayerPiecesLost, the second player's captures, comes first.
				subWinText.setText("Won by "+firstPlayerPiecesLost + "-" + secondPlayerPiecesLost);
				AnalyticsHelper.trackDetailedEvent(DemoGameActivity.this,"DemoUseLoose", "DemoUseLoose", "DemoUseLoose");
			}else{
				winText.setText("Computer2 won. But level failed.");
				subWinText.setText("Won by "+firstPlayerPiecesLost + "-" + secondPlayerPiecesLost);
				AnalyticsHelper.trackDetailedEvent(DemoGameActivity.this,"DemoUserWonLevelFail", "DemoUserWonLevelFail", "DemoUserWonLevelFail");
			}
			
		}
		ratingBar.setVisibility(View.GONE);
		// REPLAY sets replayRequested before showing the ad, so onAdClosed later relaunches the
		// game. If no ad is loaded, exitOrRestart relaunches at once.
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				uiHelper.playSound(1);
				replayRequested = true;
				resultDialog.dismiss();
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
					adShown = true;

				} else {
					exitOrRestart();
				}
			}
		});

		// The dialog is sized to 5/6 of the screen width and 3/4 of the height. Example: a 720 by
		// 1280 screen gives 600 by 960.
		resultDialog.setContentView(view, new LayoutParams((new UiHelper(DemoGameActivity.this)
				.getScreenWidth() * 5 / 6), (new UiHelper(DemoGameActivity.this).getScreenHeight()) * 3 / 4));

		ImageView close = (ImageView) view.findViewById(R.id.button_close);
		// Close leaves replayRequested false, so it ends in finish() instead of a relaunch.
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				resultDialog.dismiss();
				if (interstitialAd.isLoaded()) {
					interstitialAd.show();
					adShown = true;

				} else {
					exitOrRestart();
				}
			}
		});
		resultDialog.show();
	}catch(Exception e){
		ErrorReporter.logError(TAG, e);
	}

	}
/**
* On back pressed, confirm for exit.
*/
@Override
public void onBackPressed() {

	// Once an ad has been shown, whether from the result dialog or the Finish button, back goes
	// straight to exitOrRestart.
	if (adShown) {
		exitOrRestart();
	} else {
		// The field is reused for this confirmation, so any dialog it holds, including the result
		// dialog, is dismissed first.
		if (resultDialog != null) {
			resultDialog.dismiss();
		}
		resultDialog = new Dialog(DemoGameActivity.this);

		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.alert_dialog_with_redirect_layout, null);
		TextView textView = ((TextView) view.findViewById(R.id.message));
		UiHelper.setTextViewChillerFont(textView, DemoGameActivity.this);
		Button button = (Button) view.findViewById(R.id.button_ok);
		UiHelper.setButtonChillerFont(button, DemoGameActivity.this);
		final ImageView close = (ImageView) view.findViewById(R.id.button_close);
		textView.setText("Do you wants to leave game. Press finish to leave game");
		button.setText("Finish");
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {
					resultDialog.dismiss();
					// Stops both searches and marks the listener stopped, so a move that arrives
					// in onMove afterwards is ignored.
					secondPlayerAi.requestStop();
					firstPlayerAi.requestStop();
					moveListener.onReset();
					uiHelper.playSound(1);
					// With a loaded ad, onAdClosed later calls exitOrRestart. Without one, the
					// activity finishes directly.
					if (interstitialAd.isLoaded()) {
						interstitialAd.show();
						adShown = true;

						Log.v("examplestudio", "ad loaded now displaying");
					} else {
						Log.v("examplestudio", "ad not loaded");
						finish();
					}
					AnalyticsHelper.trackDetailedEvent(DemoGameActivity.this, "DemoGameFinishInMiddle", "DemoGameFinishInMiddle", "DemoGameFinishInMiddle");
				} catch (Exception e) {
					ErrorReporter.logError(TAG, e);
				}
			}
		});
		// Close only dismisses the dialog. Nothing was stopped, so the game keeps playing
		// underneath.
		close.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				resultDialog.dismiss();
				uiHelper.playSound(1);
			}
		});
		resultDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		resultDialog.setContentView(view);

		// This second setContentView call fixes the size at 4/5 of the width and 2/3 of the
		// height. Example: a 720 by 1280 screen gives 576 by 853.
		resultDialog.setContentView(view, new LayoutParams((new UiHelper(DemoGameActivity.this)
				.getScreenWidth() * 4 / 5), (new UiHelper(DemoGameActivity.this).getScreenHeight()) * 2 / 3));
		resultDialog.show();
	}
}

	/**
	 * Applies the moves chosen by the AI players and animates them on the board.
	 */
	private class BoardMoveListener implements MoveListener {
		/**
		 * Once true, onMove ignores every later move. It is set by onReset, which startGame and
		 * the back-press Finish button call.
		 */
		private boolean stopped = false;

		@Override
		public synchronized void onReset() {
			stopped = true;
			secondPlayerAi.requestStop();
			firstPlayerAi.requestStop();

		}

		@Override
		public synchronized void onMove(final Move move) {
			if (!stopped) {
				// The Board is updated first. The code then takes getCurrentPlayer() == 0 to mean
				// the second player made this move, so that player's pieces are drawn and the
				// first player goes next.
				board.applyMove(move);
				if(board.getCurrentPlayer() == 0){
				// from == -1 marks a placement from hand. The hand count goes down, the piece is
				// drawn, and then the turn either passes on or, when removed is not -1, the
				// capture sequence runs.
				if (move.getFrom() == -1) {
					uiHelper.playSound(1);
					secondPlayerPieces--;
					secondPlayerImage.setText("" + secondPlayerPieces);
					placeSecondPlayerPiece(move);
					if (move.getRemoved() == -1) {
						
						continueWithFirstPlayer();
					} else {
						removeFirstPlayerPiece(move);
					}

				} else {

					// For a slide, the overlay is created at the destination and animated in from
					// the source. Example: from x 100 to x 300 gives a start offset of -200, which
					// is x 100, and it reaches offset 0 after 1000 ms.
					movingView = new PieceView(DemoGameActivity.this,
							secondPlayerPoints.get("" + move.getTo()).x, secondPlayerPoints.get("" + move.getTo()).y,
							4);
					movingView.draw(new Canvas());
					movingView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
					boardContainer.addView(movingView);
					TranslateAnimation translate = new TranslateAnimation(
							-(secondPlayerPoints.get("" + move.getTo()).x - secondPlayerPoints.get("" + move.getFrom()).x),
							0,
							-(secondPlayerPoints.get("" + move.getTo()).y - secondPlayerPoints.get("" + move.getFrom()).y),
							0);
					translate.setDuration(1000);
					movingView.startAnimation(translate);
					uiHelper.playSound(3);

					new Thread(new Runnable() {
						public void run() {

							try {
								// Waits 1200 ms, longer than the 1000 ms animation, so the overlay
								// is hidden only after it has finished moving.
								Thread.sleep(1200);
								Handler handler = new Handler(
										Looper.getMainLooper());
								handler.post(new Runnable() {

									@Override
									public void run() {
										if (movingView != null) {
											movingView.setVisibility(View.GONE);
										}
										
										// draw the point at the final
										// destination

										secondPlayerPoints.get("" + move.getFrom()).view
												.setVisibility(View.GONE);
										secondPlayerPoints.get("" + move.getFrom()).available = false;
										placeSecondPlayerPiece(move);
										if (move.getRemoved() == -1) {
											continueWithFirstPlayer();
										} else {
											removeFirstPlayerPiece(move);
										}
									}
								});
							} catch (Exception e) {
								ErrorReporter.logError(TAG, e);
							}
						}

					}).start();

				}
				}else {
					// Mirror of the branch above for a move made by the first player. It ends with
					// the second player's turn or with the capture of a second player's piece.
					if (move.getFrom() == -1) {
						uiHelper.playSound(1);
						firstPlayerPieces--;
						firstPlayerImage.setText("" + firstPlayerPieces);
						placeFirstPlayerPiece(move);
						if (move.getRemoved() == -1) {
							
							continueWithSecondPlayer();
						} else {
							removeSecondPlayerPiece(move);
						}

					} else {

						movingView = new PieceView(DemoGameActivity.this,
								firstPlayerPoints.get("" + move.getTo()).x, firstPlayerPoints.get("" + move.getTo()).y,
								4);
						movingView.draw(new Canvas());
						movingView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
						boardContainer.addView(movingView);
						TranslateAnimation translate = new TranslateAnimation(
								-(firstPlayerPoints.get("" + move.getTo()).x - firstPlayerPoints.get("" + move.getFrom()).x),
								0,
								-(firstPlayerPoints.get("" + move.getTo()).y - firstPlayerPoints.get("" + move.getFrom()).y),
								0);
						translate.setDuration(1000);
						movingView.startAnimation(translate);
						uiHelper.playSound(3);

						new Thread(new Runnable() {
							public void run() {

								try {
									Thread.sleep(1200);
									Handler handler = new Handler(
											Looper.getMainLooper());
									handler.post(new Runnable() {

										@Override
										public void run() {
											if (movingView != null) {
												movingView.setVisibility(View.GONE);
											}
											
											// draw the point at the final
											// destination

											firstPlayerPoints.get("" + move.getFrom()).view
													.setVisibility(View.GONE);
											firstPlayerPoints.get("" + move.getFrom()).available = false;
											placeFirstPlayerPiece(move);
											if (move.getRemoved() == -1) {
												continueWithSecondPlayer();
											} else {
												removeSecondPlayerPiece(move);
											}
										}
									});
								} catch (Exception e) {
									ErrorReporter.logError(TAG, e);
								}
							}

						}).start();

					}
				}
			} 
		}
	}

	/**
	 * A View that paints the board lines from the static BoardLayout coordinates and the
	 * AppGlobals stroke widths set in startGame. startGame adds it to boardContainer before any
	 * piece is placed.
	 */
	public class GridLinesView extends View {

		/**
		 * Basic constructor.
		 */
		public GridLinesView() {
			super(DemoGameActivity.this);
			// Writes the activity's linePaint field. onDraw sets its colour and width before each
			// group of lines.
			linePaint = new Paint();
		}

		@Override
		public void onDraw(Canvas canvas) {
			try {
				linePaint.setColor(getResources().getColor(R.color.line2));
				linePaint.setStrokeWidth(AppGlobals.outerLineWidth);
				// Line ends are shifted by half the stroke width beyond the corner points, so the
				// thick strokes overlap at the corners. Example: an outer width of 16 shifts each
				// end by 8.
				canvas.drawLine(BoardLayout.outerTopLeftX - (AppGlobals.outerLineWidth / 2.0F), BoardLayout.outerTopLeftY,
						BoardLayout.outerTopRightX + (AppGlobals.outerLineWidth / 2.0F), BoardLayout.outerTopRightY, linePaint);
				canvas.drawLine(BoardLayout.outerBottomRightX + (AppGlobals.outerLineWidth / 2.0F),
						BoardLayout.outerBottomRightY,
						BoardLayout.outerBottomLeftX - (AppGlobals.outerLineWidth / 2.0F),
						BoardLayout.outerBottomLeftY, linePaint);
				canvas.drawLine(BoardLayout.outerTopRightX, BoardLayout.outerTopRightY - (AppGlobals.outerLineWidth / 2.0F),
						BoardLayout.outerBottomRightX, BoardLayout.outerBottomRightY + (AppGlobals.outerLineWidth / 2.0F), linePaint);
				canvas.drawLine(BoardLayout.outerTopLeftX, BoardLayout.outerTopLeftY + (AppGlobals.outerLineWidth / 2.0F),
						BoardLayout.outerBottomLeftX, BoardLayout.outerBottomLeftY + (AppGlobals.outerLineWidth / 2.0F), linePaint);
				// The middle square uses its own narrower width, with its ends shifted by half
				// that width.
				linePaint.setStrokeWidth(AppGlobals.middleLineWidth);
				canvas.drawLine(BoardLayout.middleBottomLeftX, BoardLayout.middleBottomLeftY + (AppGlobals.middleLineWidth / 2.0F), BoardLayout.middleTopLeftX,
						BoardLayout.middleTopLeftY + (AppGlobals.middleLineWidth / 2.0F), linePaint);
				canvas.drawLine(BoardLayout.middleTopRightX, BoardLayout.middleTopRightY - (AppGlobals.middleLineWidth / 2.0F),
						BoardLayout.middleBottomRightX, BoardLayout.middleBottomRightY + (AppGlobals.middleLineWidth / 2.0F), linePaint);
				canvas.drawLine(BoardLayout.middleTopLeftX - (AppGlobals.middleLineWidth / 2.0F), BoardLayout.middleTopLeftY,
						BoardLayout.middleTopRightX + (AppGlobals.middleLineWidth / 2.0F), BoardLayout.middleTopRightY, linePaint);
				canvas.drawLine(BoardLayout.middleBottomRightX + (AppGlobals.middleLineWidth / 2.0F), BoardLayout.middleBottomRightY,
						BoardLayout.middleBottomLeftX - (AppGlobals.middleLineWidth / 2.0F), BoardLayout.middleBottomLeftY, linePaint);
				linePaint.setStrokeWidth(AppGlobals.innerLineWidth);
				canvas.drawLine(BoardLayout.innerBottomRightX + (AppGlobals.innerLineWidth / 2.0F), BoardLayout.innerBottomRightY,
						BoardLayout.innerBottomLeftX - (AppGlobals.innerLineWidth / 2.0F), BoardLayout.innerBottomLeftY, linePaint);
				canvas.drawLine(BoardLayout.innerTopLeftX - (AppGlobals.innerLineWidth / 2.0F), BoardLayout.innerTopLeftY,
						BoardLayout.innerTopRightX + (AppGlobals.innerLineWidth / 2.0F), BoardLayout.innerTopRightY, linePaint);
				canvas.drawLine(BoardLayout.innerTopRightX, BoardLayout.innerTopRightY - (AppGlobals.innerLineWidth / 2.0F),
						BoardLayout.innerBottomRightX, BoardLayout.innerBottomRightY + (AppGlobals.innerLineWidth / 2.0F), linePaint);
				canvas.drawLine(BoardLayout.innerBottomLeftX, BoardLayout.innerBottomLeftY + (AppGlobals.innerLineWidth / 2.0F),
						BoardLayout.innerTopLeftX, BoardLayout.innerTopLeftY + (AppGlobals.innerLineWidth / 2.0F), linePaint);
				// Lines that link the squares use the middle width.
				linePaint.setStrokeWidth(AppGlobals.middleLineWidth);
				// Diagonals joining inner and outer corners are drawn only when morrisMode is not
				// 1.
				if(morrisMode != 1){
					canvas.drawLine(BoardLayout.innerTopLeftX, BoardLayout.innerTopLeftY, BoardLayout.outerTopLeftX
							- (AppGlobals.outerLineWidth / 3.0F), BoardLayout.outerTopLeftY - (AppGlobals.outerLineWidth / 3.0F), linePaint);
					canvas.drawLine(BoardLayout.innerTopRightX, BoardLayout.innerTopRightY, BoardLayout.outerTopRightX,
							BoardLayout.outerTopRightY, linePaint);
					canvas.drawLine(BoardLayout.innerBottomRightX, BoardLayout.innerBottomRightY, BoardLayout.outerBottomRightX, BoardLayout.outerBottomRightY,
							linePaint);
					canvas.drawLine(BoardLayout.innerBottomLeftX, BoardLayout.innerBottomLeftY, BoardLayout.outerBottomLeftX,
							BoardLayout.outerBottomLeftY, linePaint);
				}

				// The four connectors from the outer square's side midpoints to the inner square's
				// are drawn in every mode.
				canvas.drawLine(BoardLayout.outerTopMiddleX, BoardLayout.outerTopMiddleY,
						BoardLayout.innerTopMiddleX, BoardLayout.innerTopMiddleY, linePaint);
				canvas.drawLine(BoardLayout.outerMiddleRightX, BoardLayout.outerMiddleRightY,
						BoardLayout.innerMiddleRightX, BoardLayout.innerMiddleRightY, linePaint);
				canvas.drawLine(BoardLayout.outerBottomMiddleX, BoardLayout.outerBottomMiddleY,
						BoardLayout.innerBottomMiddleX, BoardLayout.innerBottomMiddleY, linePaint);
				canvas.drawLine(BoardLayout.outerMiddleLeftX, BoardLayout.outerMiddleLeftY,
						BoardLayout.innerMiddleLeftX, BoardLayout.innerMiddleLeftY, linePaint);
			} catch (Exception e) {
				ErrorReporter.logError(TAG, e);
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every findViewById below depends on this layout being set first.
		setContentView(R.layout.nine_disk_onlinegame);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		addKeepScreenOn();
		AnalyticsHelper.trackEvent(DemoGameActivity.this, "Single Player Game");
		userStatusLayout = (RelativeLayout) findViewById(R.id.user_status_layout);
		adView = (AdView) findViewById(R.id.adView);
		firstPlayerImage = (TextView) findViewById(R.id.player_one_image);
		secondPlayerImage = (TextView) findViewById(R.id.player_two_image);
		firstTurnIndicator = (ImageView) findViewById(R.id.player_one_turn);
		secondTurnIndicator = (ImageView) findViewById(R.id.player_two_turn);
		firstTurnStatus = (ImageView) findViewById(R.id.player_one_turn_status);
		secondTurnStatus = (ImageView) findViewById(R.id.player_two_turn_status);
		firstTurnIndicator.setBackgroundDrawable(getResources().getDrawable(R.drawable.turn));
		secondTurnIndicator.setBackgroundDrawable(getResources().getDrawable(R.drawable.turn));
		pickHelperLayout = (RelativeLayout) findViewById(R.id.pick_helper);
		pickHelperText = (TextView) findViewById(R.id.pick_helper_text);
		UiHelper.setTextViewChillerFont(pickHelperText, DemoGameActivity.this);
		helpCloseButton = (ImageButton) findViewById(R.id.help_close);
		helpCloseButton.setOnClickListener(this);
		firstPlayerName = (TextView) findViewById(R.id.player_one_name);
		UiHelper.setTextViewChillerFont(firstPlayerName, DemoGameActivity.this);
		secondPlayerName = (TextView) findViewById(R.id.player_two_name);
		levelDisplay  = (TextView) findViewById(R.id.level_display);
		UiHelper.setTextViewChillerFont(levelDisplay, DemoGameActivity.this);
		levelDisplay.setVisibility(View.VISIBLE);
		UiHelper.setTextViewChillerFont(secondPlayerName, DemoGameActivity.this);
		Intent intent = getIntent();
		// Defaults apply when the launching intent lacks an extra: game_mode 2, level_id 3,
		// GameMorrisMode 2 and, further down, first_turn 1.
		gameMode = intent.getIntExtra("game_mode", 2);
		levelId = intent.getIntExtra("level_id", 3);
		morrisMode = intent.getIntExtra("GameMorrisMode", 2);
		// levelId indexes the level-limit tables and gameMode the depth and time tables, so both
		// must be in range for AlignTables or the lookup throws.
		if(morrisMode == 1){
			secondPlayerPieces = 9;
			firstPlayerPieces = 9;
			targetScore = 7;
			// Board.piecesPerPlayer is static and is set here, before startGame constructs the
			// Board that follows it.
			Board.piecesPerPlayer = 9;
			moveLimit =  AlignTables.levelLimits[levelId][0];
			scoreLimit = AlignTables.levelLimits[levelId][1];
			// currentDepth starts at the gameMode 1 entry. When gameMode is 1 it therefore equals
			// baseDepth, and the first toggle in a turn method raises it.
			currentDepth = AlignTables.searchDepths[1];
			baseDepth = AlignTables.searchDepths[gameMode];
			timeLimit = AlignTables.searchTimeLimits[gameMode];
		}else{
			secondPlayerPieces = 9;
			firstPlayerPieces = 9;
			targetScore = 7;
			Board.piecesPerPlayer = 9;
			moveLimit =  AlignTables.levelLimitsAlt[levelId][0];
			scoreLimit =  AlignTables.levelLimitsAlt[levelId][1];
			currentDepth = AlignTables.searchDepthsAlt[1];
			// In this branch depth and time are fixed at 5 and 3 * 1000 whatever the gameMode.
			// Only the level limits come from the alternate table.
			baseDepth = 5;
			timeLimit = 3 * 1000;
		}
		firstPlayerImage.setText("" + firstPlayerPieces);
		secondPlayerImage.setText("" + secondPlayerPieces);
		firstTurn = intent.getIntExtra("first_turn", 1);
		signInButton = (Button) findViewById(R.id.button_sign_in);
		signInButton.setVisibility(View.GONE);
		gameLayout = (LinearLayout) findViewById(R.id.game_layout);
		boardContainer = (RelativeLayout) findViewById(R.id.three_dices_view_layout);
		// The counts start at zero, so the labels read "Computer1 : 0" and "Computer2 : 0" until
		// the first capture.
		firstPlayerName.setText("Computer1 : "+firstPlayerPiecesLost);
		secondPlayerName.setText("Computer2 : "+secondPlayerPiecesLost);
		AnalyticsHelper.trackEvent(DemoGameActivity.this, "Single Player Modern Mode");
		// Must follow the findViewById calls above, since startGame uses gameLayout,
		// boardContainer, the name and image views and the turn indicators.
		startGame();
		loadInterstitial();
	}

	@Override
	public void onDestroy() {
		// The AdView lifecycle is forwarded here: destroyed before super.onDestroy, paused before
		// super.onPause and resumed after super.onResume.
		if (adView != null) {
			adView.destroy();

		}
		super.onDestroy();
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
	public void onClick(View v) {
	}
}
