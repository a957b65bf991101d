/*
 * Displays three pages of game instructions with back and forward controls, a close button and a
 * banner ad. pageIndex, starting at 0, is the only state: the two arrow listeners move it between
 * 0 and 2 and update the back arrow's visibility and the forward control's label. "GOT IT" on the
 * last page and the close button both finish the activity.
 */
package com.lanvedor.alignit.view.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.lanvedor.alignit.R;
import com.lanvedor.alignit.common.AnalyticsHelper;
import com.lanvedor.alignit.common.ErrorReporter;
import com.lanvedor.alignit.common.UiHelper;

/**
 * This Activity is used for displaying the help
 */
public class HowToPlayActivity extends Activity {

	ImageView closeButton;
	TextView instructionText,backArrow,forwardArrow;
	UiHelper helper;
	private AdView adView;
	 /**
	  * Index into pages, kept between 0 and 2 by the two arrow listeners.
	  */
	 int pageIndex = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		AnalyticsHelper.trackEvent(HowToPlayActivity.this, "HowTOPlayScreen");
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		closeButton = (ImageView) findViewById(R.id.button_close);
		instructionText = (TextView) findViewById(R.id.webView);
		backArrow = (TextView) findViewById(R.id.back_arrow);
		forwardArrow = (TextView) findViewById(R.id.forword_arrow);
		helper = new UiHelper(this);
		// Html.fromHtml turns the heading and paragraph tags into styled text for the TextView.
		// The listeners hard-code 2 as the last index, so adding a page means changing both bounds
		// checks.
		final Spanned[] pages= {
		Html.fromHtml("<h1> Instructions</h1>\n<p> \tThe goal of Align it is to place three disks\nin a straight line,either vertically\nhorizontally or diagonally.</p>"),
		Html.fromHtml("<p>\tIn the beginning each player has nine disks of the same colour.\n</p>\n<p>\tA player has to place his/her disks on the board one after another until all disks are in the game.\n</p>\n<p>\tAfter all disks are placed, players move their disks in order to align them in a line on the board.\n</p>\n<p>\tIf you aligned 3 disks in a row (cheers..!!!) You are now able to pick a disk of your opponent off the board.\n</p>\n</p>\n"),
		Html.fromHtml("<p>\tBut remember, that the disk of your opponent which you choose to eliminate should not be already in align.\n</p>\n<p>\tHowever if your opponent's disks are all in align then, you can eliminate any of his/her on disk.\n</p>\n<p>\tTo win you must eliminate 7 of your opponent's disks off the board.\n</p>\n</p>")};

		backArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Does nothing on the first page. Stepping back to page 0 hides the back arrow;
				// landing on any other page keeps it visible and restores "NEXT", so going from
				// page 2 to 1 replaces "GOT IT".
				if(pageIndex>0){
					pageIndex--;
					instructionText.setText(pages[pageIndex]);
					  if (pageIndex == 0) {
		         	            backArrow.setVisibility(View.GONE);
		         	        }else{
		         	        	backArrow.setVisibility(View.VISIBLE);
		         	        	forwardArrow.setText("NEXT");
		         	        }
				}
 
			}
		});
		forwardArrow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Below the last page it advances and shows the back arrow, and on reaching page 2
				// it relabels itself "GOT IT". For example, 0 to 1 shows the back arrow, 1 to 2
				// shows "GOT IT", and the next tap closes the screen.
				if(pageIndex<2){
					pageIndex++;
					instructionText.setText(pages[pageIndex]);
					if(pageIndex==2){
						forwardArrow.setText("GOT IT");
					}
	         	        backArrow.setVisibility(View.VISIBLE);
				}else{
					HowToPlayActivity.this.finish();
				}
			}
		});

		UiHelper.setTextViewChillerFont(instructionText, this);
		adView = (AdView) findViewById(R.id.adView);

		try {
			// Setting the first page inside the try means a failure here is logged the same way as
			// an ad failure, and the close button is still wired below.
			instructionText.setText(pages[0]);
			// load ad view
			UiHelper.loadAdView(HowToPlayActivity.this, adView);
		} catch (Exception e) {
			ErrorReporter.logError(HowToPlayActivity.class.getSimpleName(), e);
		}
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HowToPlayActivity.this.finish();
			}
		});
	}

	@Override
	public void onDestroy() {
		// Releases the ad before the activity is torn down.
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

}
