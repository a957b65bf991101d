/*
 * Shows the player's Bluetooth game record in portrait, with totals for games, wins, losses and
 * ties above a list of past results and a banner ad. onCreate loads the scores from ScoreStore
 * once, reads the win and loss counts that ScoreStore holds in static fields, and hands the list
 * to ResultListAdapter. The lifecycle overrides pause, resume and destroy the ad together with the
 * activity.
 */
package com.lanvedor.alignit.view.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.lanvedor.alignit.R;
import com.lanvedor.alignit.common.AnalyticsHelper;
import com.lanvedor.alignit.common.ErrorReporter;
import com.lanvedor.alignit.common.UiHelper;
import com.lanvedor.alignit.common.model.GameScore;
import com.lanvedor.alignit.common.database.ScoreStore;
import com.lanvedor.alignit.view.adapter.ResultListAdapter;

import java.util.ArrayList;
import java.util.List;

public class BluetoothCareerActivity extends Activity {
	UiHelper helper;
	List<GameScore> games;
	int wins, losses;
	TextView totalGamesView, winCountView, lossCountView, tieCountView;
	ResultListAdapter resultAdapter;
	ListView scoreList;
    private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bluetooth_career);
		AnalyticsHelper.trackEvent(BluetoothCareerActivity.this, "BluetoothCareer");
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		helper = new UiHelper(this);
		adView = (AdView) findViewById(R.id.adView);
		scoreList = (ListView) findViewById(R.id.score_list);
        // An ad load failure is only logged, so the statistics below are still filled in.
        try {
            // load ad view
            UiHelper.loadAdView(BluetoothCareerActivity.this, adView);
        } catch (Exception e) {
            ErrorReporter.logError(BluetoothCareerActivity.class.getSimpleName(), e);
        }		
		totalGamesView = (TextView) findViewById(R.id.tv_total_games);
		winCountView = (TextView) findViewById(R.id.tv_win_count);
		lossCountView = (TextView) findViewById(R.id.tv_loose_count);
		tieCountView = (TextView) findViewById(R.id.tv_tie_count);
		
		UiHelper.setBoldTextViewChillerFont(totalGamesView, this);
		UiHelper.setBoldTextViewChillerFont(winCountView, this);
		UiHelper.setBoldTextViewChillerFont(lossCountView, this);
		UiHelper.setBoldTextViewChillerFont(tieCountView, this);
		UiHelper.setBoldTextViewChillerFont((TextView) findViewById(R.id.tv_total_games_h), this);
		UiHelper.setBoldTextViewChillerFont((TextView) findViewById(R.id.tv_win_count_h), this);
		UiHelper.setBoldTextViewChillerFont((TextView) findViewById(R.id.tv_loose_count_h), this);
		UiHelper.setBoldTextViewChillerFont((TextView) findViewById(R.id.tv_tie_count_h), this);
		UiHelper.setBoldTextViewChillerFont((TextView) findViewById(R.id.tv_results_heading), this);
		
		
		
		// A blank GameScore is placed first as the row that ResultListAdapter draws as the column
		// header at position 0. It is also why the game total subtracts one: a header plus 5
		// loaded games gives a size of 6 and a total of 5.
		games = new ArrayList<GameScore>();
		games.add(new GameScore());
		games = ScoreStore.loadScores(games);
		// wins and losses are static fields that ScoreStore fills during loadScores, so they must
		// be read after that call.
		wins = ScoreStore.wins;
		losses = ScoreStore.losses;
		int totalGames = games.size() - 1;
		totalGamesView.setText("" + totalGames);
		winCountView.setText("" + wins);
		lossCountView.setText("" + losses);
		// Ties are derived rather than stored. With 5 games, 2 wins and 1 loss, the tie count
		// shows 2.
		tieCountView.setText("" + (totalGames - wins - losses));
		
		
		// The screen width sets the column widths that the adapter computes.
		resultAdapter = new ResultListAdapter(this, games, helper.getScreenWidth());
		scoreList.setAdapter(resultAdapter);
		
	}
    @Override
    public void onDestroy() {
    	if (adView != null) {
    		adView.destroy();
    	}
        super.onDestroy();
    }

    @Override
    public void onPause() {
    	// The ad is paused before the activity pauses and resumed only after super.onResume, the
    	// reverse order.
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
}
