/*
 * Runs one single-player level of a mill-style board game, with the user as player 0 against a
 * search-based computer as player 1. onCreate reads the level, board mode and AI settings from the
 * intent and lookup tables, then initGame builds the square board view, two point maps (one for
 * the user's piece views, one for the computer's), the Board state and the AI. Touches on the
 * board view build Move objects. Once legal, these go through AiMoveListener.onMove, which applies
 * them to the Board, redraws pieces and calls advanceTurn. advanceTurn runs the computer's search
 * on a worker thread and posts the reply back to the main looper, and beginPlayerTurn reopens
 * input. Timed help panels, a result panel with stars, stored level progress and interstitial ads
 * surround the game.
 */
package com.lanvedor.alignit.view.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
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
import com.lanvedor.alignit.common.PreferenceHelper;
import com.lanvedor.alignit.common.UiHelper;
import com.lanvedor.alignit.game.Board;
import com.lanvedor.alignit.game.Move;
import com.lanvedor.alignit.listener.MoveListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class SinglePlayerActivity extends Activity implements View.OnClickListener {

    /**
     * Board drawing and touch surface. initGame creates a new one each time it runs and adds it to
     * diceContainer.
     */
    private BoardView boardView;
    LinearLayout gameLayout;
    RelativeLayout diceContainer;
    RelativeLayout userStatusLayout;
    RelativeLayout pickHelperLayout;
    RelativeLayout helpLayout;
    RelativeLayout helpOverlay;
    RelativeLayout helpInnerLayout;
    private TextView pickHelperText;
    private Paint linePaint;
    private TextView levelDisplay;
    AdView adView;

    TextView playerOneDiceText;
    TextView playerTwoDiceText;

    /**
     * currentDepth is the search depth that game mode 1 alternates in advanceTurn. searchDepth and
     * searchTimeLimit come from the tables picked in onCreate, and advanceTurn applies them to the
     * engine before every computer search.
     */
    private int currentDepth ;
    private int searchDepth;
    private int searchTimeLimit;

    ImageView playerOneTurnView;
    ImageView playerTwoTurnView;
    ImageView playerOneTurnStatus;
    ImageView playerTwoTurnStatus;

    /**
     * Pieces still in hand for each side, shown in the two dice texts and lowered on each
     * placement. winningScore is the capture count that ends the game: advanceTurn checks it for
     * the user and beginPlayerTurn for the computer.
     */
    int playerTwoDice = 9;
    int playerOneDice = 9;
    int winningScore = 7;

    private RatingBar ratingBar;
    private TextView playerOneScoreText;
    private TextView playerTwoScoreText;
    private int stars;
    /**
     * helperPieceView and hintPiece are the demo pieces of the help panels. highlightView is the
     * single last-move marker that showHighlightAt replaces. movingView is the temporary piece
     * shown while a computer piece slides or is captured.
     */
    PieceView helperPieceView = null;
    private View highlightView = null;
    private View movingView = null;

    private int gameMode;

    private int screenWidth;
    private int screenHeight;

    /**
     * Recorded on each accepted ACTION_DOWN. The hit test itself reads the event coordinates
     * directly.
     */
    float touchX;
    float touchY;

    /**
     * Capture counts. playerOneScore rises when the user's capture move is accepted in
     * onTouchEvent. playerTwoScore rises at the end of the computer's capture animation.
     */
    int playerOneScore = 0;
    int playerTwoScore = 0;

    private static String TAG = "SinglePlayerActivity";
    private AiPlayer gameEngine;
    private Board gameState;
    /**
     * Both flags false at the end of a game means the user reached winningScore but missed a level
     * limit. showHelp lets the moving-phase help run once. exitFromEnd tells exitGame whether the
     * result panel's main button was pressed.
     */
    private boolean lostGame = false;
    private boolean wonGame = false;
    private boolean showHelp = true;
    private boolean helpVisible = false;
    private boolean exitFromEnd = false;
    /**
     * moveCount counts legal moves built on ACTION_UP. moveLimit and scoreLimit come from the
     * level table row in onCreate, and advanceTurn uses them to decide whether a user win passes
     * the level.
     */
    private int moveCount =  0;
    private int moveLimit = 7;
    private int scoreLimit = 9;
    /**
     * -1 means no point is selected. Otherwise it holds the index of the point the user picked as
     * the source of a move.
     */
    private int pickedPoint = -1;

    private MoveListener listener;
    /**
     * listenerActive gates ACTION_DOWN: lockInput clears it after the user's move, and
     * beginPlayerTurn sets it. removing picks the slide sound in placePlayerPiece. proposedMove
     * holds the move under construction and must survive from the mill-forming touch to the
     * capture touch.
     */
    private boolean listenerActive;
    private boolean removing = false;
    private Move proposedMove;
    /**
     * Player indices used with Board: 0 is the user and 1 the computer, and a point's value is the
     * owner's index + 1. styleA and styleB are the piece styles of the user and the computer.
     * Style 3 marks the last move, 4 is used for hints and temporary pieces, and 5 for capture
     * markers.
     */
    private int currentPlayer = 0;
    private int opponentPlayer = 1;
    private int styleA = 1;
    private int styleB = 2;
    /**
     * 0 lets the user start. Any other value lets the computer start, and the intent default is 1.
     */
    private int firstTurn;

    private UiHelper uiHelper;
    /**
     * True from the moment a mill-forming user move is drawn until the user's capture is accepted.
     * While it is set, taps on computer pieces choose the capture and the turn does not pass.
     */
    private boolean hasPendingMove;
    /**
     * Board mode from the intent. 1 selects the primary tables and a board without diagonals, and
     * any other value selects the alternate tables and draws diagonals. The value is also passed
     * to initBoard, Board and the stored results.
     */
    private int modernBoard;

    /**
     * Point maps keyed by the decimal string of a point index; the loops below walk keys 0 to 23.
     * Map A holds the user's piece views and drives hit-testing. Map B holds the computer's piece
     * views and capture markers. Both maps are built by the same initBoard and layout calls, and
     * "available" marks a point where that map currently shows a piece.
     */
    Map<String, BoardPoint> modernBoardDataA = new HashMap<String, BoardPoint>();
    Map<String, BoardPoint> modernBoardDataB = new HashMap<String, BoardPoint>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById lookups below, which would otherwise
        // return null.
        setContentView(R.layout.nine_disk_onlinegame);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // The keep-screen-on flag is cleared again by allowScreenOff before the activity finishes.
        keepScreenOn();
        AnalyticsHelper.trackEvent(this, "Single Player Game");

        userStatusLayout =(RelativeLayout) findViewById(R.id.user_status_layout);
        adView = (AdView) findViewById(R.id.adView);
        playerOneDiceText  = (TextView) findViewById(R.id.player_one_image);
        playerTwoDiceText = (TextView) findViewById(R.id.player_two_image);
        playerOneTurnView=(ImageView) findViewById(R.id.player_one_turn);
        playerTwoTurnView=(ImageView) findViewById(R.id.player_two_turn);
        helpOverlay=(RelativeLayout) findViewById(R.id.rl_help_layout);
        helpInnerLayout=(RelativeLayout) findViewById(R.id.rl_help_inner_layout);
        playerOneTurnStatus=(ImageView) findViewById(R.id.player_one_turn_status);
        playerTwoTurnStatus=(ImageView) findViewById(R.id.player_two_turn_status);
        playerOneTurnView.setBackgroundDrawable(getResources().getDrawable(R.drawable.turn));
        playerTwoTurnView.setBackgroundDrawable(getResources().getDrawable(R.drawable.turn));
        pickHelperLayout=(RelativeLayout) findViewById(R.id.pick_helper);

        /* Help.*/
        pickHelperText=(TextView) findViewById(R.id.pick_helper_text);
        UiHelper.setTextViewChillerFont(pickHelperText, this);
        helpCloseButton=(ImageButton)findViewById(R.id.help_close);
        helpCloseButton.setOnClickListener(this);

        /* player name layout.*/
        playerOneScoreText=(TextView) findViewById(R.id.player_one_name);
        UiHelper.setTextViewChillerFont(playerOneScoreText, this);
        playerTwoScoreText=(TextView) findViewById(R.id.player_two_name);
        levelDisplay =(TextView) findViewById(R.id.level_display);
        UiHelper.setTextViewChillerFont(levelDisplay, this);
        levelDisplay.setVisibility(View.VISIBLE);
        UiHelper.setTextViewChillerFont(playerTwoScoreText, this);


        /**
         * Receive the level settings from the starting intent.
         */
        Intent intent = getIntent();
        // Defaults apply when an extra is absent: game mode 2, level 0, board mode 2. exitGame
        // puts the same keys back when it restarts a level, so these keys must stay in step with
        // it.
        gameMode = intent.getIntExtra("game_mode", 2);
        levelId = intent.getIntExtra("level_id", 0);
        modernBoard= intent.getIntExtra("GameMorrisMode", 2);
        // Board mode 1 reads its limits and AI settings from one set of tables, and any other mode
        // from the alternate set. currentDepth is where the alternating depth of game mode 1
        // starts.
        if (modernBoard == 1){
            playerTwoDice = 9;
            playerOneDice = 9;
            winningScore = 7;
            // piecesPerPlayer is a static field assigned before initGame constructs the Board.
            Board.piecesPerPlayer = 9;
            // Row levelId of the table holds the move limit in column 0 and the capture limit in
            // column 1. levelId must therefore be a valid row index, or onCreate throws before the
            // game is built.
            moveLimit = AlignTables.levelLimits[levelId][0];
            scoreLimit = AlignTables.levelLimits[levelId][1];
            currentDepth = AlignTables.searchDepths[1];
            // Both the depth and the time limit are indexed by gameMode, so the game mode must
            // fall inside these tables.
            searchDepth = AlignTables.searchDepths[gameMode];
            searchTimeLimit = AlignTables.searchTimeLimits[gameMode];
        }else {
            playerTwoDice = 9;
            playerOneDice = 9;
            winningScore = 7;
            Board.piecesPerPlayer = 9;
            moveLimit = AlignTables.levelLimitsAlt[levelId][0];
            scoreLimit = AlignTables.levelLimitsAlt[levelId][1];
            currentDepth = AlignTables.searchDepthsAlt[1];
            searchDepth = AlignTables.searchDepthsAlt[gameMode];
            searchTimeLimit = AlignTables.searchTimeLimitsAlt[gameMode];
        }
        // The counters start at the full hand and fall as pieces are placed.
        playerOneDiceText.setText("" + playerOneDice);
        playerTwoDiceText.setText("" + playerTwoDice);
        firstTurn=intent.getIntExtra("first_turn", 1);
        signInButton = (Button) findViewById(R.id.button_sign_in);
        signInButton.setVisibility(View.GONE);
        gameLayout= (LinearLayout) findViewById(R.id.game_layout);
        diceContainer= (RelativeLayout) findViewById(R.id.three_dices_view_layout);
        // Score labels start at 0. onTouchEvent and animateComputerMove rewrite them in the same
        // "You : n" and "Computer : n" form.
        playerOneScoreText.setText("You : " + 0);
        playerTwoScoreText.setText("Computer : " + 0);
        AnalyticsHelper.trackEvent(this, "Single Player Modern Mode");
        // initGame reads views and settings assigned above (gameLayout, diceContainer, firstTurn,
        // searchDepth, searchTimeLimit), so it must run after them.
        initGame();

        // The interstitial that the result and leave panels show is created in loadAds, after the
        // game is already running.
        loadAds();

    }

    /**
     * Loads the banner, then creates and loads the interstitial. Closing the interstitial calls
     * exitGame, so the restart-or-finish decision happens after the ad. An exception here is
     * logged, and the game goes on.
     */
    private void loadAds() {
        try {
            UiHelper.loadAdView(SinglePlayerActivity.this, adView);
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            UiHelper.loadInterstitialAd(SinglePlayerActivity.this, interstitialAd);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    exitGame();
                }
            });
        }catch(Exception ex){
            ErrorReporter.logError(TAG, ex);
        }
    }

    /**
     * Waits for single player steps.
     */
    public class MoveAnimTask extends AsyncTask<Integer, Integer, Integer>
    {

        /**
         * stepType selects the help step that started this task. onPreExecute hides firstPiece
         * and, for steps 2 and 3, secondPiece.
         */
        private int stepType=1;
        PieceView firstPiece;
        PieceView secondPiece;
        public MoveAnimTask(int type, PieceView first, PieceView second){
            this.stepType=type;
            this.firstPiece = first;
            this.secondPiece = second;
        }

        @Override
        protected Integer doInBackground(Integer... params){

            try	{

                if (stepType == 1) {
                    Thread.sleep(1000);
                } else if (stepType == 2) {
                    Thread.sleep(1000);
                } else if (stepType == 3) {
                    Thread.sleep(1000);
                }
            }
            catch (Exception ex) {
                ErrorReporter.logError(TAG, ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result){

            if (this.stepType==1){
                hideHelpPanel();
                beginPlayerTurn();
            }else if (this.stepType==2){
                hideHelpPanel();
                beginPlayerTurn();
            }else if (this.stepType==3){
                hideHelpPanel();
                beginPlayerTurn();
            }
        }

        @Override
        public void onPreExecute(){
            // Runs on the main thread before the pause and updates the open help panel. Step 1
            // hides the hint at point 3 and draws a user-style piece there. Steps 2 and 3 hide
            // both given pieces and draw a style-4 piece at point 6. It writes into helpLayout,
            // which the HelpTask that started it set up.
            try {

                if (this.stepType == 1) {
                    this.firstPiece.setVisibility(View.GONE);
                    helperPieceView = new PieceView(SinglePlayerActivity.this, modernBoardDataA.get("3").x, modernBoardDataA.get("3").y, styleA);
                    helperPieceView.draw(canvas);
                    helperPieceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    helpLayout.addView(helperPieceView);
                } else if (this.stepType == 2) {
                    this.secondPiece.setVisibility(View.GONE);
                    this.firstPiece.setVisibility(View.GONE);
                    helperPieceView = new PieceView(SinglePlayerActivity.this, modernBoardDataA.get("6").x, modernBoardDataA.get("6").y, 4);
                    helperPieceView.draw(canvas);
                    helperPieceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    helpLayout.addView(helperPieceView);
                } else if (this.stepType == 3) {
                    this.secondPiece.setVisibility(View.GONE);
                    this.firstPiece.setVisibility(View.GONE);
                    helperPieceView = new PieceView(SinglePlayerActivity.this, modernBoardDataA.get("6").x, modernBoardDataA.get("6").y, 4);
                    helperPieceView.draw(canvas);
                    helperPieceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    helpLayout.addView(helperPieceView);
                }
            }catch (Exception ex){
                ErrorReporter.logError(TAG, ex);
            }

        }

    }

    /**
     * Shows a timed help panel for one of three steps: 1 placing a piece, 2 moving a piece once
     * hands are empty, 3 capturing after a mill. onPreExecute builds the panel and doInBackground
     * waits 3, 4 or 3 seconds. onPostExecute then starts a MoveAnimTask for steps 1 and 3, or ends
     * the help directly for step 2.
     */
    public class HelpTask extends AsyncTask<Integer, Integer, Integer>
    {

        private int stepType=1;
        PieceView hintPiece;
        /**
         * Set by the panel's close button. onPostExecute then does nothing, because the close
         * handler has already hidden the panel and begun the turn. The background wait still runs
         * to its end.
         */
        boolean cancelled =false;

        public HelpTask(int type){
            this.stepType=type;
        }

        @Override
        protected Integer doInBackground(Integer... params){

            try	{

                // Step 2 waits one second longer, which leaves room for its 1.5 second slide
                // animation.
                if (stepType == 1) {
                    Thread.sleep(3000);
                } else if (stepType == 2) {
                    Thread.sleep(4000);
                } else if (stepType == 3) {
                    Thread.sleep(3000);
                }
            }
            catch (Exception ex) {
                ErrorReporter.logError(TAG, ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result){

            try {
                // Each follow-up MoveAnimTask gets a new cached thread pool through
                // executeOnExecutor, so it does not queue behind other tasks on AsyncTask's
                // default serial executor.
                if (!cancelled) {
                    if (this.stepType == 1) {
                        MoveAnimTask moveTaskNew = new MoveAnimTask(1, hintPiece, null);
                        moveTaskNew.executeOnExecutor(Executors.newCachedThreadPool());
                    } else if (this.stepType == 2) {
                        hideHelpPanel();
                        beginPlayerTurn();
                    } else if (this.stepType == 3) {
                        MoveAnimTask moveTaskNew = new MoveAnimTask(2, hintPiece, helperPieceView);
                        moveTaskNew.executeOnExecutor(Executors.newCachedThreadPool());
                    }
                }
            }catch (Exception ex){
                ErrorReporter.logError(TAG, ex);
            }
        }

        @Override
        public void onPreExecute(){
            // Builds the panel: it inflates the help layout, wires the close button, draws a board
            // into the panel and adds the step's demo pieces at points of map A. Keys "3" to "6"
            // must exist in modernBoardDataA, because get returns null for an absent key and the
            // field access then throws.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View fragmentView = inflater.inflate(R.layout.help_board_layout, null);
            TextView helpText = (TextView) fragmentView
                    .findViewById(R.id.help_text);
            helpLayout = (RelativeLayout) fragmentView
                    .findViewById(R.id.help_layout);
            ImageView buttonClose = (ImageView) fragmentView
                    .findViewById(R.id.button_close);

            // Closing early hides the panel, marks the task cancelled so the chained animation is
            // skipped, and starts the user's turn at once.
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideHelpPanel();
                    cancelled=true;
                    beginPlayerTurn();
                }
            });

            // A second BoardView for the panel. Its constructor replaces the shared linePaint that
            // the main board also draws with.
            BoardView bv =new BoardView();
            bv.draw(new Canvas());
            helpLayout.addView(bv);
            UiHelper.setTextViewChillerFont(helpText, SinglePlayerActivity.this);
            if (stepType==1){
                helpText.setText("Put your disk like this");

                // Style-4 hint at point 3, which MoveAnimTask(1) later hides and replaces with a
                // user piece.
                hintPiece = new PieceView(SinglePlayerActivity.this, modernBoardDataA.get("3").x, modernBoardDataA.get("3").y, 4);
                hintPiece.draw(canvas);
                hintPiece.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                helpLayout.addView(hintPiece);

            }else if (stepType==3){
                helpText.setText("Perfect Move. Pick a disk of opponent.");

                // Draws computer-style pieces at points 3, 5 and 6, each covered by a style-5
                // marker, the style showCapturablePieces uses. helperPieceView and hintPiece end
                // up holding the piece and marker at point 6, which MoveAnimTask(2) later hides.
                helperPieceView = new PieceView(SinglePlayerActivity.this, modernBoardDataA.get("3").x, modernBoardDataA.get("3").y, styleB);
                helperPieceView.draw(canvas);
                helperPieceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                helpLayout.addView(helperPieceView);

                hintPiece = new PieceView(SinglePlayerActivity.this, modernBoardDataA.get("3").x, modernBoardDataA.get("3").y, 5);
                hintPiece.draw(canvas);
                hintPiece.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                helpLayout.addView(hintPiece);


                helperPieceView = new PieceView(SinglePlayerActivity.this, modernBoardDataA.get("5").x, modernBoardDataA.get("5").y, styleB);
                helperPieceView.draw(canvas);
                helperPieceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                helpLayout.addView(helperPieceView);

                hintPiece = new PieceView(SinglePlayerActivity.this, modernBoardDataA.get("5").x, modernBoardDataA.get("5").y, 5);
                hintPiece.draw(canvas);
                hintPiece.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                helpLayout.addView(hintPiece);

                helperPieceView = new PieceView(SinglePlayerActivity.this, modernBoardDataA.get("6").x, modernBoardDataA.get("6").y, styleB);
                helperPieceView.draw(canvas);
                helperPieceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                helpLayout.addView(helperPieceView);

                hintPiece = new PieceView(SinglePlayerActivity.this, modernBoardDataA.get("6").x, modernBoardDataA.get("6").y, 5);
                hintPiece.draw(canvas);
                hintPiece.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                helpLayout.addView(hintPiece);

            }else if (stepType==2){

                helpText.setText("No dices left. Now start moving dice like this...");

                // A user piece at point 3 and a style-4 hint at point 4, which the animation below
                // slides between.
                helperPieceView = new PieceView(SinglePlayerActivity.this, modernBoardDataA.get("3").x, modernBoardDataA.get("3").y, styleA);
                helperPieceView.draw(canvas);
                helperPieceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                helpLayout.addView(helperPieceView);

                hintPiece = new PieceView(SinglePlayerActivity.this, modernBoardDataA.get("4").x, modernBoardDataA.get("4").y, 4);
                hintPiece.draw(canvas);
                hintPiece.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                helpLayout.addView(hintPiece);

                // The hint sits at point 4, and the animation starts it offset back by the x
                // distance to point 3, then slides it to zero offset over 1.5 seconds. Example:
                // with x 300 at point 3 and 540 at point 4, fromXDelta is -240, so the hint
                // appears at 300 and glides to 540.
                TranslateAnimation anim = new TranslateAnimation(-(modernBoardDataA.get("4").x - modernBoardDataA.get("3").x),0, 0, 0);
                anim.setDuration(1500);
                anim.setAnimationListener(new TranslateAnimation.AnimationListener(){

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // At the end, the piece at point 3 is redrawn in the user's style and the
                        // slid hint is hidden.
                        helperPieceView.setVisibility(View.GONE);
                        helperPieceView = new PieceView(SinglePlayerActivity.this, modernBoardDataA.get("3").x, modernBoardDataA.get("3").y, styleA);
                        helperPieceView.draw(canvas);
                        helperPieceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        helpLayout.addView(helperPieceView);
                        hintPiece.setVisibility(View.GONE);

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });

                hintPiece.startAnimation(anim);

            }
            // The help panel takes half the screen height and four fifths of the width.
            showHelpPanel(fragmentView, uiHelper.getScreenHeight() / 2, uiHelper.getScreenWidth() * 4 / 5);
        }

    }



    public void initGame() {
        try {
            // Stops any earlier listener first, so a search result from a previous game is dropped
            // instead of applied to the new board.
            if (listener != null) {
                listener.onReset();
            }
            gameLayout.setVisibility(View.VISIBLE);
            // Shared Canvas passed to the explicit draw calls of pieces. What appears on screen
            // comes from adding those views to a layout.
            canvas = new Canvas();
            uiHelper = new UiHelper(this);
            screenWidth = uiHelper.getScreenWidth();
            // The board area is square: its height is set equal to the screen width.
            screenHeight = screenWidth;
            // These are int divisions stored for later use as stroke widths. For a 1080 px wide
            // screen they give 24, 19, 16 and 43, and touchRadius is 135.
            AppGlobals.outerLineWidth = screenWidth/45;
            AppGlobals.middleLineWidth = screenWidth/55;
            AppGlobals.innerLineWidth = screenWidth/65;
            AppGlobals.pieceRadius = screenWidth/25;
            BoardLayout.touchRadius = screenWidth/8;
            // Both maps go through the same initBoard and layout calls, so each point index gets
            // the same key in both maps.
            MillRules.initBoard(modernBoardDataA, true, modernBoard);
            uiHelper.layoutBoardCells(this.screenWidth, screenHeight, modernBoardDataA, true);
            MillRules.initBoard(modernBoardDataB, true, modernBoard);
            uiHelper.layoutBoardCells(this.screenWidth, screenHeight, modernBoardDataB, true);
            boardView =new BoardView();
            boardView.draw(canvas);
            // The board view is given 10 px more height than the square board area.
            boardView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight + 10));
            diceContainer.addView(boardView);
            // The Board is built before the listener and the engine, because the engine is
            // constructed on it. The listener's onReset later calls requestStop on gameEngine.
            gameState = new Board(firstTurn, modernBoard);
            listener =new AiMoveListener();
            gameEngine = new AiPlayer(gameState, searchDepth, searchTimeLimit);
            playerOneDiceText.setBackgroundDrawable(getResources().getDrawable(R.drawable.player_one_dice));
            playerTwoDiceText.setBackgroundDrawable(getResources().getDrawable(R.drawable.player_two_dice));

            // When the user starts, the placement help runs first. listenerActive is still false
            // at this point, so touches only take effect once that help ends or is closed and
            // beginPlayerTurn runs.
            if (firstTurn == 0) {
                new HelpTask(1).executeOnExecutor(Executors.newCachedThreadPool());
                showPlayerOneTurn();
            } else {
                showPlayerTwoTurn();
                // The computer opens with a random point after one second. The sleep runs on a new
                // thread, and the move is posted to the main looper because onMove changes views.
                // It goes through the same listener as searched moves, so it is applied and drawn
                // the same way.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(1000);
                            Handler mainHandler = new Handler(Looper.getMainLooper());
                            Runnable myRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    proposedMove = new Move(MillRules.randomPoint());
                                    listener.onMove(proposedMove);
                                }
                            };
                            mainHandler.post(myRunnable);
                        } catch (InterruptedException ex) {
                            ErrorReporter.logError(TAG, ex);
                        }
                    }
                }).start();
            }

            UiHelper.loadAdView(this, adView);
        }catch (Exception ex){

            ErrorReporter.logError(TAG, ex);
        }
    }

    /**
     * Keeps the display awake for the whole game. A failure is only logged.
     */
    void keepScreenOn(){
        try
        {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        catch (Exception ex)
        {
            ErrorReporter.logError(TAG, ex);
        }
    }

    void allowScreenOff()  {
        // Clears the flag set by keepScreenOn. The restart path in exitGame does not clear it, and
        // the new instance sets it again in onCreate.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Restarts the level after a failed result, otherwise closes the game.
     */
    public void exitGame(){



        // Only the result panel's main button sets exitFromEnd. After it, a failed or lost level
        // restarts this activity with the same extras and clears the activities above it, while a
        // passed level just finishes. Every other path clears the keep-screen-on flag and
        // finishes.
        if (exitFromEnd){
            if (!wonGame){
                Intent i = new Intent(this,SinglePlayerActivity.class);
                i.putExtra("first_turn", firstTurn);
                i.putExtra("game_mode",gameMode);
                i.putExtra("GameMorrisMode", modernBoard);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("level_id", levelId);
                startActivity(i);
                finish();
            }else {
                allowScreenOff();
                finish();
            }
        }else{
            allowScreenOff();
            finish();
        }

    }

    /**
     * Stores the level result in the background.
     */
    public class ResultTask extends AsyncTask<Integer, Integer, Integer>
    {

        /**
         * Runs off the main thread and stores the result. A won level unlocks index levelId + 1.
         * The level result is recorded with flag 1 whenever lostGame is false and 0 otherwise. It
         * reads stars, which showResult sets before starting this task.
         */
        @Override
        public void onPreExecute(){
        }

        @Override
        protected Integer doInBackground(Integer... params){

            try	{
                if (wonGame){
                    PreferenceHelper.markLevelUnlocked(SinglePlayerActivity.this,gameMode, 1,levelId+1, modernBoard);
                }

                if (!lostGame){
                    PreferenceHelper.recordLevelResult(SinglePlayerActivity.this, gameMode, stars, 1, levelId, 1, modernBoard);
                }else {
                    PreferenceHelper.recordLevelResult(SinglePlayerActivity.this, gameMode, stars, 1, levelId, 0, modernBoard);
                }

            }
            catch (Exception ex) {
                ErrorReporter.logError(TAG, ex);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Integer result){

        }

    }

    /**
     * Draws the board lines and turns touches into moves. Each construction replaces the
     * activity's shared linePaint.
     */
    public class BoardView extends View {
        public BoardView() {
            super(SinglePlayerActivity.this);
            linePaint = new Paint();
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Coordinates come from static fields of BoardLayout and stroke widths from
            // AppGlobals, which initGame sets from the screen width. Each square is four lines,
            // and its stroke narrows from the outer square to the inner one.
            try {
                linePaint.setColor(getResources().getColor(R.color.line2));
                linePaint.setStrokeWidth(AppGlobals.outerLineWidth);
                // The ends are extended by half the stroke so that butt-capped lines close the
                // corners. Example: with a 24 px outer stroke, each end reaches 12 px past the
                // corner point.
                canvas.drawLine(BoardLayout.outerTopLeftX - AppGlobals.outerLineWidth / 2.0F, BoardLayout.outerTopLeftY, BoardLayout.outerTopRightX + AppGlobals.outerLineWidth / 2.0F, BoardLayout.outerTopRightY, linePaint);
                canvas.drawLine(BoardLayout.outerBottomRightX + AppGlobals.outerLineWidth / 2.0F, BoardLayout.outerBottomRightY, BoardLayout.outerBottomLeftX - AppGlobals.outerLineWidth / 2.0F, BoardLayout.outerBottomLeftY, linePaint);
                canvas.drawLine(BoardLayout.outerTopRightX, BoardLayout.outerTopRightY - AppGlobals.outerLineWidth / 2.0F, BoardLayout.outerBottomRightX, BoardLayout.outerBottomRightY + AppGlobals.outerLineWidth / 2.0F, linePaint);
                canvas.drawLine(BoardLayout.outerTopLeftX, BoardLayout.outerTopLeftY + AppGlobals.outerLineWidth / 2.0F, BoardLayout.outerBottomLeftX, BoardLayout.outerBottomLeftY + AppGlobals.outerLineWidth / 2.0F, linePaint);
                linePaint.setStrokeWidth(AppGlobals.middleLineWidth);
                canvas.drawLine(BoardLayout.middleBottomLeftX, BoardLayout.middleBottomLeftY + AppGlobals.middleLineWidth / 2.0F, BoardLayout.middleTopLeftX, BoardLayout.middleTopLeftY + AppGlobals.middleLineWidth / 2.0F, linePaint);
                canvas.drawLine(BoardLayout.middleTopRightX, BoardLayout.middleTopRightY - AppGlobals.middleLineWidth / 2.0F, BoardLayout.middleBottomRightX, BoardLayout.middleBottomRightY + AppGlobals.middleLineWidth / 2.0F, linePaint);
                canvas.drawLine(BoardLayout.middleTopLeftX - AppGlobals.middleLineWidth / 2.0F, BoardLayout.middleTopLeftY, BoardLayout.middleTopRightX + AppGlobals.middleLineWidth / 2.0F, BoardLayout.middleTopRightY, linePaint);
                canvas.drawLine(BoardLayout.middleBottomRightX + AppGlobals.middleLineWidth / 2.0F, BoardLayout.middleBottomRightY, BoardLayout.middleBottomLeftX - AppGlobals.middleLineWidth / 2.0F, BoardLayout.middleBottomLeftY, linePaint);
                linePaint.setStrokeWidth(AppGlobals.innerLineWidth);
                canvas.drawLine(BoardLayout.innerBottomRightX + AppGlobals.innerLineWidth / 2.0F, BoardLayout.innerBottomRightY, BoardLayout.innerBottomLeftX - AppGlobals.innerLineWidth / 2.0F, BoardLayout.innerBottomLeftY, linePaint);
                canvas.drawLine(BoardLayout.innerTopLeftX - AppGlobals.innerLineWidth / 2.0F, BoardLayout.innerTopLeftY, BoardLayout.innerTopRightX + AppGlobals.innerLineWidth / 2.0F, BoardLayout.innerTopRightY, linePaint);
                canvas.drawLine(BoardLayout.innerTopRightX, BoardLayout.innerTopRightY - AppGlobals.innerLineWidth / 2.0F, BoardLayout.innerBottomRightX, BoardLayout.innerBottomRightY + AppGlobals.innerLineWidth / 2.0F, linePaint);
                canvas.drawLine(BoardLayout.innerBottomLeftX, BoardLayout.innerBottomLeftY + AppGlobals.innerLineWidth / 2.0F, BoardLayout.innerTopLeftX, BoardLayout.innerTopLeftY + AppGlobals.innerLineWidth / 2.0F, linePaint);
                linePaint.setStrokeWidth(AppGlobals.middleLineWidth);

                // Diagonal lines are drawn for every board mode except 1.
                if (modernBoard != 1) {
                    canvas.drawLine(BoardLayout.innerTopLeftX, BoardLayout.innerTopLeftY, BoardLayout.outerTopLeftX - AppGlobals.outerLineWidth / 3.0F, BoardLayout.outerTopLeftY - AppGlobals.outerLineWidth / 3.0F, linePaint);
                    canvas.drawLine(BoardLayout.innerTopRightX, BoardLayout.innerTopRightY, BoardLayout.outerTopRightX, BoardLayout.outerTopRightY, linePaint);
                    canvas.drawLine(BoardLayout.innerBottomRightX, BoardLayout.innerBottomRightY, BoardLayout.outerBottomRightX, BoardLayout.outerBottomRightY, linePaint);
                    canvas.drawLine(BoardLayout.innerBottomLeftX, BoardLayout.innerBottomLeftY, BoardLayout.outerBottomLeftX, BoardLayout.outerBottomLeftY, linePaint);
                }

                // Connectors between the midpoints of the outer and inner squares, drawn with the
                // middle stroke.
                canvas.drawLine(BoardLayout.outerTopMiddleX, BoardLayout.outerTopMiddleY, BoardLayout.innerTopMiddleX, BoardLayout.innerTopMiddleY, linePaint);
                canvas.drawLine(BoardLayout.innerMiddleRightX, BoardLayout.innerMiddleRightY, BoardLayout.outerMiddleRightX, BoardLayout.outerMiddleRightY, linePaint);
                canvas.drawLine(BoardLayout.innerBottomMiddleX, BoardLayout.innerBottomMiddleY, BoardLayout.outerBottomMiddleX, BoardLayout.outerBottomMiddleY, linePaint);
                canvas.drawLine(BoardLayout.innerMiddleLeftX, BoardLayout.innerMiddleLeftY, BoardLayout.outerMiddleLeftX, BoardLayout.outerMiddleLeftY, linePaint);

            }catch(Exception ex){
                ErrorReporter.logError(TAG, ex);
            }

        }

        /**
         * Returns true for every event so this view keeps receiving the later events of the
         * gesture, including ACTION_UP. ACTION_DOWN places, picks or chooses a capture, and
         * ACTION_UP finishes a drag from the picked point. Exceptions are logged and the touch is
         * ignored.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            try{
                switch (event.getAction())
                {
                    case MotionEvent.ACTION_DOWN :

                        try	{
                            // Only touches during the user's enabled turn of an unfinished game
                            // count. Otherwise break leaves the switch for this event.
                            if (!listenerActive || gameState.getCurrentPlayer()!=0|| gameState.isGameOver())
                            {
                                break;
                            }


                            touchX = event.getX();
                            touchY = event.getY();


                            // Index of the board point nearest the touch, found with map A's
                            // positions.
                            int point = MillRules.nearestPoint(event.getX(), event.getY(), modernBoardDataA);


                            // Placement phase while the user still has pieces in hand. The else
                            // branch below is the moving phase.
                            if (gameState.getHandCount(currentPlayer)>0){

                                if (hasPendingMove){

                                    // A point holds the owner's index + 1 and 0 when empty, so
                                    // this matches only the computer's pieces.
                                    if (gameState.getPoint(point) == gameState.getOpponent() + 1) {
                                        boolean allOpponentInMills  = gameState.allInMills(gameState.getOpponent());
                                        // An opponent piece may be taken only if it is not in a
                                        // mill, or if every opponent piece is in a mill.
                                        // showCapturablePieces marks the same set.
                                        if (allOpponentInMills  == true || !gameState.wouldFormMill(-1, point, gameState.getOpponent())) {
                                            // The capture keeps the from and to of the pending
                                            // mill move and adds the removed point. The listener
                                            // applies the whole move to the Board in one step, and
                                            // because the piece is already drawn, onMove only
                                            // shows the capture.
                                            proposedMove =new Move(proposedMove.getFrom(), proposedMove.getTo(), point);
                                            if (gameState.isLegal(proposedMove)){
                                                // The score goes up before onMove because
                                                // advanceTurn, called inside it, tests
                                                // playerOneScore. Example: at 6 captures, the
                                                // seventh makes it 7 first, so advanceTurn sees 7
                                                // and ends the game.
                                                playerOneScore ++;
                                                listener.onMove(proposedMove);
                                                playerOneScoreText.setText("You : " + playerOneScore);
                                                proposedMove =null;
                                                hasPendingMove=false;
                                            }
                                        }
                                    }

                                }
                                else {
                                    // Tapping an empty point makes a placement if nothing is
                                    // picked, and otherwise a move from the picked point.
                                    if (gameState.getPoint(point) == 0) {
                                        if (pickedPoint == -1) {
                                            proposedMove = new Move(point);
                                        } else {
                                            proposedMove = new Move(pickedPoint, point);
                                        }
                                    } else if (gameState.getPoint(point) == gameState.getCurrentPlayer() + 1) {

                                        // Tapping one's own piece picks it. Tapping it again
                                        // clears the pick, and tapping another own piece switches
                                        // the pick.
                                        if (pickedPoint == -1) {
                                            pickedPoint = point;
                                        } else if (pickedPoint == point) {
                                            pickedPoint = -1;
                                        } else {
                                            pickedPoint = point;
                                        }

                                    }
                                    if (proposedMove != null) {
                                        if (gameState.isLegal(proposedMove)) {
                                            pickedPoint = -1;
                                            // A mill-forming move is drawn now but not sent, so
                                            // the turn stays with the user until a capture is
                                            // chosen. The hand counter drops here, and onMove will
                                            // not drop it again because the finished move carries
                                            // a removed point.
                                            if (gameState.wouldFormMill(proposedMove.getFrom(), proposedMove.getTo(), gameState.getCurrentPlayer())) {
                                                hasPendingMove=true;
                                                playerOneDice--;
                                                playerOneDiceText.setText("" + playerOneDice);
                                                placePlayerPiece(proposedMove);
                                                showCapturablePieces();
                                                // The capture help appears only before the user's
                                                // first capture.
                                                if (playerOneScore ==0){
                                                    new HelpTask(3).executeOnExecutor(Executors.newCachedThreadPool());
                                                }
                                            } else {
                                                // A move without a mill goes straight to the
                                                // listener, which draws it, lowers the hand for
                                                // placements and passes the turn.
                                                listener.onMove(proposedMove);
                                                proposedMove = null;
                                            }
                                        } else {
                                            proposedMove = null;
                                        }
                                    }

                                }

                            }else {

                                // Moving phase: a pending capture is chosen with the same rule as
                                // in the placement phase.
                                if (hasPendingMove){

                                    if (gameState.getPoint(point) == gameState.getOpponent() + 1) {
                                        boolean allOpponentInMills  = gameState.allInMills(gameState.getOpponent());
                                        if (allOpponentInMills == true || !gameState.wouldFormMill(-1, point, gameState.getOpponent())) {
                                            proposedMove =new Move(proposedMove.getFrom(), proposedMove.getTo(), point);
                                            if (gameState.isLegal(proposedMove)){
                                                playerOneScore ++;
                                                listener.onMove(proposedMove);
                                                playerOneScoreText.setText("You : " + playerOneScore);
                                                proposedMove =null;
                                                hasPendingMove=false;
                                            }
                                        }
                                    }

                                }
                                else {
                                    // Any touched point is picked here. ACTION_UP checks whether
                                    // the move it builds from this point is legal.
                                    pickedPoint = point;
                                }

                            }



                        }catch(Exception ex){
                            ErrorReporter.logError(TAG, ex);
                        }


                        break;

                    case MotionEvent.ACTION_UP :
                        try{
                            // Finishes a drag during the user's turn. Only the current-player
                            // check guards this branch.
                            if (gameState.getCurrentPlayer()==0) {
                                if (pickedPoint != -1) {
                                    float finalX = event.getX();
                                    float finalY = event.getY();
                                    // findAdjacentTarget gives the point reached from pickedPoint
                                    // at the release position, or a negative value when there is
                                    // none, which leaves no move.
                                    final int endPoint = MillRules.findAdjacentTarget(pickedPoint, finalX, finalY, modernBoardDataA);
                                    proposedMove = endPoint < 0 ? null : new Move(pickedPoint, endPoint);
                                    if (proposedMove!=null) {
                                        if (gameState.isLegal(proposedMove)) {
                                            pickedPoint = -1;
                                            // A mill-forming slide is drawn through
                                            // movePendingPiece and waits for the capture tap, as
                                            // in the placement phase.
                                            if (gameState.wouldFormMill(proposedMove.getFrom(), proposedMove.getTo(), gameState.getCurrentPlayer())) {
                                                hasPendingMove=true;
                                                movePendingPiece();
                                                showCapturablePieces();
                                                if (playerOneScore ==0){
                                                    new HelpTask(3).executeOnExecutor(Executors.newCachedThreadPool());
                                                }
                                            } else {
                                                // proposedMove must still be set while onMove runs,
                                                // because movePendingPiece reads it. It is cleared
                                                // only afterwards.
                                                listener.onMove(proposedMove);
                                                proposedMove = null;
                                            }
                                            // Counted after every legal drag move, whether it
                                            // forms a mill or not. Example: with moveLimit 7, the
                                            // eighth counted move turns the counter red, and a
                                            // user win can then no longer pass the level.
                                            moveCount ++;
                                            if (moveCount > moveLimit){
                                                levelDisplay.setTextColor(getResources().getColor(R.color.red));
                                            }
                                            levelDisplay.setText("Move count: " + moveCount + "/" + moveLimit);
                                        }else {
                                            proposedMove = null;
                                        }
                                    }
                                }
                            }

                        }catch(Exception ex){
                            ErrorReporter.logError(TAG, ex);
                        }
                        break;

                    default:
                        break;
                }
            }catch(Exception e){
                ErrorReporter.logError(TAG, e);
            }
            return true;
        }

    }

    /**
     * Shows the result panel of the finished game.
     */
    public void showResult(){
        // Builds the result panel from the game-end flags. wonGame means the level passed,
        // lostGame means the computer won, and neither means the user won on captures but the
        // level still failed, which is shown as "Won by". Then it sets the stars, wires the
        // buttons, shows the panel and stores the result.
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View fragmentView = inflater.inflate(R.layout.score_layout, null);
            TextView result = (TextView) fragmentView
                    .findViewById(R.id.result_text);
            UiHelper.setTextViewChillerFont(result, this);
            TextView resultSub = (TextView)fragmentView.findViewById(R.id.result_sub_text);

            ratingBar = (RatingBar) fragmentView.findViewById(R.id.level_rating);
            Button playAgain =(Button)fragmentView.findViewById(R.id.play_again);
            TextView beatingPoints =(TextView)fragmentView.findViewById(R.id.beating_points);

            UiHelper.setButtonChillerFont(playAgain, this);
            UiHelper.setTextViewChillerFont(beatingPoints, this);
            UiHelper.setTextViewChillerFont(resultSub, this);
            // Reset so that only the main button below makes exitGame restart the level.
            exitFromEnd = false;
            if (wonGame) {
                result.setText("Level Successful");
                playAgain.setText("NEXT LEVEL");
                resultSub.setText("Won by "+playerOneScore +"-"+playerTwoScore);
                AnalyticsHelper.trackDetailedEvent(this, "SinglePlayerUserWon", "SinglePlayerUserWon", "SinglePlayerUserWon");
            } else {
                result.setText("Level Failed");
                playAgain.setText("RETRY");
                if (lostGame){
                    resultSub.setText("Lost by "+playerOneScore +"-"+playerTwoScore);
                    AnalyticsHelper.trackDetailedEvent(this, "SinglePlayerUseLoose", "SinglePlayerUseLoose", "SinglePlayerUseLoose");
                }else {
                    resultSub.setText("Won by "+playerOneScore +"-"+playerTwoScore);
                    AnalyticsHelper.trackDetailedEvent(this, "SinglePlayerUserWonLevelFail", "SinglePlayerUserWonLevelFail", "SinglePlayerUserWonLevelFail");
                }

            }

            // Computed before ResultTask starts, because that task stores this value.
            stars = computeStars();
            ratingBar.setRating(stars);


            // The main button marks the exit as coming from the result, then shows the
            // interstitial if it is ready, whose close callback calls exitGame. Otherwise it calls
            // exitGame at once. adShown makes a later Back press go straight to exitGame.
            playAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    uiHelper.playSound(1);
                    exitFromEnd = true;
                    hideHelpPanel();
                    if(interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        adShown=true;
                    }else{
                        exitGame();
                    }
                }
            });



            // The result panel takes three quarters of the height and five sixths of the width.
            showHelpPanel(fragmentView, uiHelper.getScreenHeight() * 3 / 4, uiHelper.getScreenWidth() * 5 / 6);
            ImageView buttonClose = (ImageView) fragmentView
                    .findViewById(R.id.button_close);
            // Closing leaves exitFromEnd false, so exitGame finishes without restarting, right
            // away or after the ad.
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideHelpPanel();
                    if(interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        adShown=true;
                    }else{
                        exitGame();
                    }
                }
            });

            ResultTask resultTask = new ResultTask();
            resultTask.executeOnExecutor(Executors.newCachedThreadPool());


        }catch(Exception ex){
            ErrorReporter.logError(TAG, ex);
        }
    }

    ImageButton helpCloseButton;

    /**
     * Starts the user's turn after a computer move or a help step. If the computer's capture count
     * equals winningScore, for example 7 of 7, the game ends as a loss before input is enabled.
     * Otherwise touches are enabled. In the moving phase, an empty move list ends the game as a
     * loss, and the move help runs the first time this phase is reached. showHelp is cleared so
     * the beginPlayerTurn call at the end of that help does not start it again.
     */
    public void beginPlayerTurn(){
        if(playerTwoScore == winningScore) {
            lostGame = true;
            wonGame = false;
            showResult();
            return;
        }else{
            showPlayerOneTurn();
            listenerActive = true;
            if (gameState.getHandCount(currentPlayer) == 0) {
                if (gameState.generateMoves(null).isEmpty()) {
                    lostGame = true;
                    wonGame = false;
                    showResult();
                } else if (showHelp){
                    HelpTask helpTask = new HelpTask(2);
                    helpTask.executeOnExecutor(Executors.newCachedThreadPool());
                    this.showHelp = false;
                }
            }
        }


    }

    /**
     * Back has three outcomes. After an interstitial was shown it calls exitGame. With a panel
     * open it closes the panel. Otherwise it opens a leave-confirmation panel.
     */
    @Override
    public void onBackPressed() {

        if (adShown) {
            exitGame();
        } else if (helpOverlay.getVisibility() == View.VISIBLE) {
            hideHelpPanel();

        } else {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View fragmentView = inflater.inflate(R.layout.alert_dialog_with_redirect_layout, null);
            TextView title = (TextView) fragmentView
                    .findViewById(R.id.message);
            UiHelper.setTextViewChillerFont(title, this);
            Button buttonYes = (Button) fragmentView
                    .findViewById(R.id.button_ok);
            UiHelper.setButtonChillerFont(buttonYes, this);
            ImageView buttonClose = (ImageView) fragmentView
                    .findViewById(R.id.button_close);
            title.setText("Do you wants to leave game. Press finish to leave game");
            buttonYes.setText("Finish");
            buttonYes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        hideHelpPanel();
                        uiHelper.playSound(1);

                        // Leaving in mid-game stores the level as not passed (flag 0). A finished
                        // game was already stored by ResultTask.
                        if (!gameState.isGameOver())
                            PreferenceHelper.recordLevelResult(SinglePlayerActivity.this, gameMode, stars, 1, levelId, 0, modernBoard);

                        // When the ad shows, leaving waits for its close callback, which calls
                        // exitGame. exitFromEnd is false here, so that finishes instead of
                        // restarting.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            adShown = true;
                            Log.v("examplegames", "ad loaded now displaying");
                        } else {
                            Log.v("examplegames", "ad not loaded");
                            finish();
                        }
                        AnalyticsHelper.trackDetailedEvent(SinglePlayerActivity.this, "SinglePlayerGameFinishInMiddle", "SinglePlayerGameFinishInMiddle", "SinglePlayerGameFinishInMiddle");

                    } catch (Exception ex) {
                        ErrorReporter.logError(TAG, ex);
                    }

                }
            });

            // Closing the confirmation hides it and the game continues.
            buttonClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideHelpPanel();
                    uiHelper.playSound(1);

                }
            });
            showHelpPanel(fragmentView, uiHelper.getScreenHeight() * 2 / 3, uiHelper.getScreenWidth() * 4 / 5);
        }
    }

    /**
     * Returns 0 for a loss and 1 when the level failed without a loss. For a passed level, the
     * computer's captures set the stars: 0 to 2 give 3, 3 to 4 give 2, and more give 1. Example:
     * passing at 7-3 gives 2 stars.
     */
    private int computeStars() {
        if (lostGame){
            return 0;
        }
        if (wonGame){
            if (playerTwoScore<=2){
                return 3;

            }else if (playerTwoScore<=4){
                return 2;
            }else if (playerTwoScore<=6){
                return 1;
            }else{
                return 1;
            }
        }else {
            return 1;
        }
    }

    /**
     * The banner is paused before the activity pauses. onResume resumes it after super.
     */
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

    /**
     * Destroys the banner. It also resets the listener, so a computer search still running cannot
     * apply its move to this finished activity.
     */
    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        // Stops the computer's search and drops a move that arrives after leaving.
        if (listener != null) {
            listener.onReset();
        }
        super.onDestroy();
    }

    /**
     * Shared Canvas for the explicit draw calls, assigned in initGame.
     */
    private Canvas canvas;
    Button signInButton;


    /**
     * Draws a user piece at the move's target in map A and marks the point occupied. Sound 3 plays
     * when movePendingPiece set removing for a slide, and sound 1 for a placement. The flag is
     * cleared either way.
     */
    private void placePlayerPiece(Move move){
        if (removing) {
            uiHelper.playSound(3);
            removing=false;
        }else {
            uiHelper.playSound(1);
        }


        modernBoardDataA.get(""+move.getTo()).available=true;
        modernBoardDataA.get(""+move.getTo()).view = new PieceView(SinglePlayerActivity.this, modernBoardDataA.get(""+move.getTo()).x, modernBoardDataA.get(""+move.getTo()).y, styleA);
        modernBoardDataA.get(""+move.getTo()).view.draw(canvas);
        modernBoardDataA.get(""+move.getTo()).view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        diceContainer.addView(modernBoardDataA.get(""+move.getTo()).view);
        // The last-move highlight goes at this point's position taken from map B.
        showHighlightAt(modernBoardDataB.get(""+move.getTo()).x, modernBoardDataB.get(""+move.getTo()).y);
    }

    /**
     * Plays the computer's capture in three stages. Each stage follows a 500 ms sleep on a new
     * thread and is posted back to the main looper. First markers appear on the user's capturable
     * pieces, then the captured piece is replaced by a style-4 piece, and finally that piece is
     * hidden, the computer's score rises and the user's turn begins.
     */
    private void animateComputerMove(final Move move){

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    Runnable myRunnable = new Runnable() {
                        @Override
                        public void run() {
                            uiHelper.playSound(4);

                            for (int i = 0; i <= 23; i++) {
                                if (modernBoardDataA.get("" + i).available) {
                                    modernBoardDataA.get("" + i).captureMarker = new PieceView(SinglePlayerActivity.this, modernBoardDataA.get("" + i).x, modernBoardDataA.get("" + i).y, 5);
                                    modernBoardDataA.get("" + i).captureMarker.draw(canvas);
                                    modernBoardDataA.get("" + i).captureMarker.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                    // Same capture rule as on the user's side: every occupied
                                    // point is marked when all of the user's pieces are in mills,
                                    // and otherwise only points that are not in a mill.
                                    if (gameState.allInMills(currentPlayer)) {
                                        diceContainer.addView(modernBoardDataA.get("" + i).captureMarker);
                                    } else {
                                        if (!gameState.isInMill(i)) {
                                            diceContainer.addView(modernBoardDataA.get("" + i).captureMarker);
                                        }
                                    }
                                }

                            }

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(500);
                                        Handler mainHandler = new Handler(Looper.getMainLooper());
                                        Runnable myRunnable = new Runnable() {
                                            @Override
                                            public void run() {
                                                uiHelper.playSound(2);

                                                for (int i = 0; i <= 23; i++) {
                                                    if (modernBoardDataA.get("" + i).available && modernBoardDataA.get("" + i).captureMarker != null) {
                                                        modernBoardDataA.get("" + i).captureMarker.setVisibility(View.GONE);
                                                    }
                                                }
                                                // Map A's point is freed so later marker passes and
                                                // moves skip it.
                                                modernBoardDataA.get("" + move.getRemoved()).view.setVisibility(View.GONE);
                                                modernBoardDataA.get("" + move.getRemoved()).available = false;
                                                movingView = new PieceView(SinglePlayerActivity.this, modernBoardDataA.get("" + move.getRemoved()).x, modernBoardDataA.get("" + move.getRemoved()).y, 4);
                                                movingView.draw(new Canvas());
                                                movingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                                                diceContainer.addView(movingView);

                                                new Thread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        try {
                                                            Thread.sleep(500);
                                                            Handler mainHandler = new Handler(Looper.getMainLooper());
                                                            Runnable myRunnable = new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    if (movingView != null) {
                                                                        movingView.setVisibility(View.GONE);
                                                                        // The computer's score rises only here, at the end
                                                                        // of the animation, so the beginPlayerTurn call
                                                                        // right after sees it and can end the game as a
                                                                        // loss.
                                                                        playerTwoScore++;
                                                                        playerTwoScoreText.setText("Computer : " + playerTwoScore);
                                                                        beginPlayerTurn();
                                                                    }

                                                                }
                                                            };
                                                            mainHandler.post(myRunnable);
                                                        } catch (Exception ex) {
                                                            ErrorReporter.logError(TAG, ex);
                                                        }
                                                    }
                                                }).start();

                                            }
                                        };
                                        mainHandler.post(myRunnable);
                                    } catch (Exception ex) {
                                        ErrorReporter.logError(TAG, ex);
                                    }
                                }
                            }).start();

                        }
                    };
                    mainHandler.post(myRunnable);
                } catch (Exception ex) {
                    ErrorReporter.logError(TAG, ex);
                }
            }
        }).start();

    }
    /**
     * Marks the computer's pieces the user may capture, using map B and opponentPlayer with the
     * same rule as the capture check in onTouchEvent. Markers are recreated each time and stored
     * per point, so onMove can hide them once the capture is made.
     */
    private void showCapturablePieces() {
        uiHelper.playSound(4);

        boolean allOpponentInMills = gameState.allInMills(this.opponentPlayer);
        for (int i = 0; i <= 23; i++) {
            if (modernBoardDataB.get("" + i).available) {
                modernBoardDataB.get("" + i).captureMarker = new PieceView(SinglePlayerActivity.this, modernBoardDataB.get("" + i).x, modernBoardDataB.get("" + i).y, 5);
                modernBoardDataB.get("" + i).captureMarker.draw(canvas);
                modernBoardDataB.get("" + i).captureMarker.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                if (allOpponentInMills) {
                    diceContainer.addView(modernBoardDataB.get("" + i).captureMarker);
                } else {
                    if (!gameState.isInMill(i)) {
                        diceContainer.addView(modernBoardDataB.get("" + i).captureMarker);
                    }
                }
            }

        }
    }

    private void showPlayerOneTurn(){
        playerTwoTurnView.setVisibility(View.GONE);
        playerTwoTurnStatus.setVisibility(View.GONE);
        playerOneTurnView.setVisibility(View.VISIBLE);
        playerOneTurnStatus.setVisibility(View.VISIBLE);
    }

    private void showPlayerTwoTurn(){
        playerOneTurnView.setVisibility(View.GONE);
        playerOneTurnStatus.setVisibility(View.GONE);
        playerTwoTurnView.setVisibility(View.VISIBLE);
        playerTwoTurnStatus.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the previous highlight before adding a style-3 piece at x and y, so only the newest
     * highlight is visible.
     */
    public void showHighlightAt(float x, float y){

        if (highlightView!=null){
            highlightView.setVisibility(View.GONE);
        }
        highlightView =new PieceView(SinglePlayerActivity.this, x, y, 3);
        highlightView.draw(canvas);
        highlightView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        diceContainer.addView(highlightView);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Counterpart of placePlayerPiece for the computer: it draws in map B with styleB and puts the
     * highlight at map A's position of the same point.
     */
    public void placeComputerPiece(Move move){
        modernBoardDataB.get(""+move.getTo()).available=true;
        modernBoardDataB.get(""+move.getTo()).view = new PieceView(SinglePlayerActivity.this, modernBoardDataB.get(""+move.getTo()).x, modernBoardDataB.get(""+move.getTo()).y, styleB);
        modernBoardDataB.get(""+move.getTo()).view.draw(canvas);
        modernBoardDataB.get(""+move.getTo()).view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        diceContainer.addView(modernBoardDataB.get(""+move.getTo()).view);
        showHighlightAt(modernBoardDataA.get(""+move.getTo()).x,modernBoardDataA.get(""+move.getTo()).y);
    }

    /**
     * Clears the flag checked at the start of ACTION_DOWN. beginPlayerTurn sets it again.
     */
    public void lockInput(){
        listenerActive = false;
    }

    /**
     * Reads proposedMove, so that field must be set when this runs. It hides the user's piece at
     * the source, frees that point in map A and redraws the piece at the target with the slide
     * sound.
     */
    public void movePendingPiece(){

        modernBoardDataA.get(""+proposedMove.getFrom()).view.setVisibility(View.GONE);
        modernBoardDataA.get(""+proposedMove.getFrom()).available=false;
        removing = true;
        placePlayerPiece(proposedMove);
    }

    /**
     * The single path through which every move is applied: the user's, the computer's search
     * result and the random opening move. Both methods are synchronized on the listener. After
     * onReset, every later onMove is ignored.
     */
    private class AiMoveListener implements MoveListener
    {
        private boolean stopped = false;

        @Override
        public synchronized void onReset()
        {
            stopped = true;
            gameEngine.requestStop();
        }


        @Override
        public synchronized void onMove(final Move move)
        {
            if (!stopped)
            {
                // The move is applied first, so the branch below is chosen by who moves next. If
                // player 0 is to move, the move just applied was the computer's.
                gameState.applyMove(move);
                if (gameState.getCurrentPlayer() == 0){
                    // A computer placement lowers its hand counter and draws the piece. It then
                    // either starts the user's turn or plays the capture animation.
                    if (move.getFrom() == -1) {
                        uiHelper.playSound(1);
                        playerTwoDice--;
                        playerTwoDiceText.setText("" + playerTwoDice);
                        placeComputerPiece(move);
                        if (move.getRemoved() == -1) {
                            beginPlayerTurn();
                        } else {
                            animateComputerMove(move);
                        }
                    }
                    else {
                        // A computer slide draws a style-4 piece at the target and animates it in
                        // from the source offset. Example: source (200, 200) and target (200, 500)
                        // give fromYDelta -300, so it starts at the source and slides down over
                        // one second.
                        movingView = new PieceView(SinglePlayerActivity.this,modernBoardDataB.get(""+move.getTo()).x, modernBoardDataB.get(""+move.getTo()).y, 4);
                        movingView.draw(new Canvas());
                        movingView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        diceContainer.addView(movingView);
                        TranslateAnimation anim = new TranslateAnimation(-(modernBoardDataB.get("" + move.getTo()).x - modernBoardDataB.get("" + move.getFrom()).x), 0, -(modernBoardDataB.get("" + move.getTo()).y - modernBoardDataB.get("" + move.getFrom()).y), 0);
                        anim.setDuration(1000);
                        movingView.startAnimation(anim);
                        uiHelper.playSound(3);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The 1200 ms wait outlasts the 1000 ms animation, so the real
                                    // piece replaces the sliding one only after the slide ends.
                                    Thread.sleep(1200);
                                    Handler mainHandler = new Handler(Looper.getMainLooper());
                                    Runnable myRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            if (movingView != null) {
                                                movingView.setVisibility(View.GONE);
                                            }
                                            modernBoardDataB.get("" + move.getFrom()).view.setVisibility(View.GONE);
                                            modernBoardDataB.get("" + move.getFrom()).available = false;
                                            placeComputerPiece(move);
                                            if (move.getRemoved() == -1) {
                                                beginPlayerTurn();
                                            } else {
                                                animateComputerMove(move);
                                            }
                                        }
                                    };
                                    mainHandler.post(myRunnable);
                                } catch (Exception ex) {
                                    ErrorReporter.logError(TAG, ex);
                                }
                            }
                        }).start();

                    }

                } else {

                    // User moves. A plain placement draws the piece and lowers the hand count, and
                    // a plain slide draws through movePendingPiece. A move carrying a capture was
                    // already drawn when the mill was found, so only the capture is shown below.
                    if (move.getFrom() == -1 && move.getRemoved() == -1) {
                        playerOneDice--;
                        playerOneDiceText.setText("" + playerOneDice);
                        placePlayerPiece(move);
                    } else if (move.getRemoved() == -1){
                        movePendingPiece();
                    }

                    if (move.getRemoved() != -1) {
                        uiHelper.playSound(2);

                        // Hides every capture marker and the captured computer piece, frees its
                        // point in map B and ends the pending capture.
                        for (int i = 0; i <= 23; i++) {
                            if (modernBoardDataB.get("" + i).available && modernBoardDataB.get("" + i).captureMarker != null) {
                                modernBoardDataB.get("" + i).captureMarker.setVisibility(View.GONE);
                            }
                        }
                        modernBoardDataB.get(""+move.getRemoved()).view.setVisibility(View.GONE);
                        modernBoardDataB.get(""+move.getRemoved()).available=false;
                        hasPendingMove=false;
                    }

                    // The turn passes only when no capture is still pending. Input is locked
                    // first, so touches during the computer's search are ignored.
                    if (!hasPendingMove){
                        lockInput();
                        advanceTurn();
                    }

                }


            }
        }
    }

    /**
     * Ends the game when the user's captures reach winningScore. Otherwise it shows the computer's
     * turn and runs its search on a new worker thread.
     */
    private void advanceTurn() {
        if (playerOneScore == winningScore){
            lostGame = false;
            wonGame = false;
            // The level passes only if both limits hold. Example: with moveLimit 7 and scoreLimit
            // 4, a win after 8 counted moves, or with 5 computer captures, fails the level.
            if (moveCount <= moveLimit && playerTwoScore <=scoreLimit){
                wonGame = true;
            }
            showResult();

        }else {
            showPlayerTwoTurn();
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // In mode 1 the current depth goes up by one when it equals searchDepth and
                    // down by one otherwise. Starting equal to a target of 3, it runs 4, 3, 4, 3
                    // across turns.
                    if (gameMode == 1){
                        if (currentDepth == searchDepth){
                            currentDepth ++;
                        }else {
                            currentDepth --;
                        }
                        gameEngine.setMaxDepth(currentDepth);
                    }else {
                        gameEngine.setMaxDepth(searchDepth);
                    }
                    gameEngine.setTimeLimit(searchTimeLimit);

                    // This runs on a worker thread, so every result is posted back to the main
                    // looper before any view is touched. If the computer has no pieces in hand and
                    // no legal move on the current board, the user wins.
                    if (gameState.getHandCount(SinglePlayerActivity.this.opponentPlayer)==0 && gameState.generateMoves(null).isEmpty()) {
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        Runnable myRunnable = new Runnable() {
                            @Override
                            public void run() {
                                wonGame = true;
                                lostGame = false;
                                showResult();
                            }
                        };
                        mainHandler.post(myRunnable);

                    }else {
                        // findBestMove blocks this worker thread. A null result is treated as a
                        // user win.
                        final Move computerMove = gameEngine.findBestMove();
                        try	{
                            if (gameMode == 1) {
                                // Game mode 1 adds an 800 ms pause after the search, before the
                                // move is posted.
                                Thread.sleep(800);
                            }
                        }
                        catch (Exception ex) {
                            ErrorReporter.logError(TAG, ex);
                        }
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        Runnable myRunnable = new Runnable() {
                            @Override
                            public void run() {
                                if (computerMove != null) {
                                    listener.onMove(computerMove);
                                } else {
                                    wonGame = true;
                                    lostGame = false;
                                    showResult();
                                }
                            }
                        };
                        mainHandler.post(myRunnable);
                    }




                }
            }).start();
        }
    }

    /**
     * The help, result and leave panels all share one overlay. The inner layout is resized, its
     * old content removed and the new view added. Resetting the translation undoes the offset set
     * by hideHelpPanel.
     */
    private void showHelpPanel(View view, int height, int width){
        ViewGroup.LayoutParams params = helpInnerLayout.getLayoutParams();
        params.height = height;
        params.width = width;
        helpOverlay.setVisibility(View.VISIBLE);
        helpInnerLayout.setLayoutParams(params);
        helpInnerLayout.removeAllViews();
        helpInnerLayout.addView(view);
        helpOverlay.setTranslationY(0);
    }

    /**
     * Moves the overlay down by the screen height and hides it. onBackPressed checks this
     * visibility to decide whether Back closes a panel.
     */
    private void hideHelpPanel(){
        helpInnerLayout.removeAllViews();
        helpOverlay.setTranslationY(uiHelper.getScreenHeight());
        helpOverlay.setVisibility(View.INVISIBLE);
    }

    /**
     * Row index into the level tables. The next level's index is levelId + 1.
     */
    private int levelId;

    /**
     * Created in loadAds. adShown is set when the interstitial is shown, and it makes Back call
     * exitGame.
     */
    InterstitialAd interstitialAd;
    private boolean adShown = false;
}
