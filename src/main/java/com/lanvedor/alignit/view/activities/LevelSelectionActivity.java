/*
 * Lets the player pick a morris mode (1 or 2) and a hardness (0 to 2) for a single-player game,
 * with the hardness shown as three LevelSelectionFragment pages in a ViewPager. Both choices are
 * kept in the "levle_score_data" preferences: the mode under "game_morris_mode" and the hardness
 * per mode under "game_hardness_mode_" plus the mode number. setMorrisMode stores the mode,
 * reloads that mode's hardness, recolours the mode buttons and calls setupPager, which highlights
 * the hardness buttons and rebuilds the adapter. Paging calls selectHardness, which recolours the
 * buttons and saves the hardness. On each resume after the first, the current page's fragment is
 * made to load again.
 */
package com.lanvedor.alignit.view.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.lanvedor.alignit.R;
import com.lanvedor.alignit.common.AnalyticsHelper;
import com.lanvedor.alignit.common.UiHelper;
import com.lanvedor.alignit.view.levelselect.LevelSelectionFragment;

import java.util.HashMap;
import java.util.Map;

public class LevelSelectionActivity extends FragmentActivity {
	
	TextView nineManModeButton;
	TextView twelveManModeButton;
	
	TextView easyModeButton;
	TextView mediumModeButton;
	TextView hardModeButton;

	ViewPager pager;
	
	/**
	 * Filled by PageAdapter.getItem, keyed by page index; a re-created page replaces the old entry. Read
	 * in onResume.
	 */
	Map<Integer, LevelSelectionFragment> pageFragments;

	// banner ad
	private AdView bannerAd;
	SharedPreferences prefs;
	
	/**
	 * Skips the fragment reload on the onResume that directly follows onCreate.
	 */
	private boolean firstResume = true;
	
	public class PageAdapter extends FragmentPagerAdapter {
		/**
		 * Page index equals the hardness value, so three pages cover 0, 1 and 2.
		 */
		final int pageCount = 3;
	    
		public PageAdapter(FragmentManager fm) {
			super(fm);
	    }
		
		@Override
		public Fragment getItem(int position) {
			LevelSelectionFragment fragment = new LevelSelectionFragment();
			
			Bundle bundle = new Bundle();
			bundle.putInt("POSITION", position);
			fragment.setArguments(bundle);
			
			// Registered so onResume can find the fragment shown on the current page.
			pageFragments.put(position, fragment);
			return fragment;
		}
		
		@Override
		public int getCount() {
		    return pageCount;
		}
	}
	
	int morrisMode;
	int hardnessMode;
	/**
	 * Starts at 1 until selectHardness is called from setupPager.
	 */
	int selectedHardness = 1;
	
	public void setMorrisMode(int mode) {
		Editor editor = prefs.edit();
		editor.putInt("game_morris_mode", mode);
		editor.commit();
		
		morrisMode =  mode;
		// Example: switching to mode 1 reads "game_hardness_mode_1", defaulting to 1 when nothing
		// is stored.
		hardnessMode = prefs.getInt("game_hardness_mode_"+morrisMode, 1);
		if(mode == 1){
			nineManModeButton.setBackgroundColor(getResources().getColor(R.color.button_color));
			twelveManModeButton.setBackgroundColor(getResources().getColor(R.color.button_color_disabled));
		}else {
			nineManModeButton.setBackgroundColor(getResources().getColor(R.color.button_color_disabled));
			twelveManModeButton.setBackgroundColor(getResources().getColor(R.color.button_color));
		}
		// Must run after morrisMode is updated, because selectHardness saves under the key of the
		// current mode.
		setupPager();
	}
	
	
	public void selectHardness(int hardness) {
		selectedHardness = hardness;
		switch (selectedHardness) {
			case 0:
				easyModeButton.setBackgroundColor(getResources().getColor(R.color.button_color));
				mediumModeButton.setBackgroundColor(getResources().getColor(R.color.button_color_disabled));
				hardModeButton.setBackgroundColor(getResources().getColor(R.color.button_color_disabled));
			break;
			
			case 1:
				easyModeButton.setBackgroundColor(getResources().getColor(R.color.button_color_disabled));
				mediumModeButton.setBackgroundColor(getResources().getColor(R.color.button_color));
				hardModeButton.setBackgroundColor(getResources().getColor(R.color.button_color_disabled));
			break;
			
			case 2:
				easyModeButton.setBackgroundColor(getResources().getColor(R.color.button_color_disabled));
				mediumModeButton.setBackgroundColor(getResources().getColor(R.color.button_color_disabled));
				hardModeButton.setBackgroundColor(getResources().getColor(R.color.button_color));
			break;

			// A value outside 0 to 2 highlights the hard button, yet that raw value is still what
			// gets saved below.
			default:
				easyModeButton.setBackgroundColor(getResources().getColor(R.color.button_color_disabled));
				mediumModeButton.setBackgroundColor(getResources().getColor(R.color.button_color_disabled));
				hardModeButton.setBackgroundColor(getResources().getColor(R.color.button_color));
			break;
		}
		Editor editor = prefs.edit();
		editor.putInt("game_hardness_mode_"+morrisMode, selectedHardness);
		editor.commit();
	}
	
	public void setupPager() {
		// Highlights and re-saves the stored hardness before the pages exist.
		selectHardness(hardnessMode);
		PageAdapter adapter = new PageAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter); 
		// On the first call no listener is attached yet, so this jump does not call
		// selectHardness; the call above has already done the highlighting.
		pager.setCurrentItem(hardnessMode);
		adapter.notifyDataSetChanged();
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				selectHardness(position);
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.level_selection_layout);
		
		// Opened before the mode and hardness are read, and used by every later save.
		prefs = getSharedPreferences( "levle_score_data", Context.MODE_PRIVATE );
		// Mode defaults to 2 and hardness to 1 when nothing is stored.
		morrisMode = prefs.getInt("game_morris_mode", 2);
		hardnessMode = prefs.getInt("game_hardness_mode_"+morrisMode, 1);
		 
		AnalyticsHelper.trackEvent(this, "Single Player Mode LevelSelection");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		bannerAd =  (AdView) findViewById(R.id.adView);
		UiHelper.loadAdView(this, bannerAd);
		 
		nineManModeButton = (TextView) findViewById(R.id.nineManMode);
		 
		easyModeButton = (TextView) findViewById(R.id.tvEasyMode);
		easyModeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only moves the pager; onPageSelected then calls selectHardness, which recolours
				// the buttons and saves the value.
				if(selectedHardness != 0) {
					pager.setCurrentItem(0);
				}
			}
		});
		 
		mediumModeButton = (TextView) findViewById(R.id.tvMediumMode);
		mediumModeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(selectedHardness != 1) {
					pager.setCurrentItem(1);
				}
			}
		});

		hardModeButton = (TextView) findViewById(R.id.tvHardMode);
 		hardModeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(selectedHardness != 2) {
					pager.setCurrentItem(2);
				}
			}
		});
		 
		// Both mode buttons flip between 1 and 2, so tapping the already highlighted one also
		// switches mode.
		nineManModeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(morrisMode == 1) {
					setMorrisMode(2);
				} else {
					setMorrisMode(1);
				}
			}
		});
		 
		twelveManModeButton = (TextView) findViewById(R.id.twelveManMode);
		twelveManModeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(morrisMode == 1) {
					setMorrisMode(2);
				} else {
					setMorrisMode(1);
				}
			}
		});
		
		// The pager and the map must exist before setMorrisMode below, since setupPager and
		// getItem use them.
		pager = (ViewPager) findViewById(R.id.viewPager);
		// A limit of 3 keeps all three pages alive, so their map entries stay current.
		pager.setOffscreenPageLimit(3);
		this.pageFragments = new HashMap<Integer, LevelSelectionFragment>();
		
		setMorrisMode(morrisMode);
	}
	
	@Override
	public void onDestroy() {
		if (bannerAd != null) {
			bannerAd.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		if (bannerAd != null) {
			bannerAd.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Example: returning from a game on page 2 clears that fragment's loadStarted and calls
		// ensureLoaded, so the page loads again.
		if(!firstResume && pageFragments != null && pageFragments.containsKey(pager.getCurrentItem())) {
			pageFragments.get(pager.getCurrentItem()).loadStarted = false;
			pageFragments.get(pager.getCurrentItem()).ensureLoaded();
		}
		firstResume = false;
		if (bannerAd != null) {
			bannerAd.resume();
		}
	}
}
