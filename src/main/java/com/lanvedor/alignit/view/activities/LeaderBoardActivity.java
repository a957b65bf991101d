/*
 * Shows a screen with two buttons: one starts a quick game by launching GamePlayActivity, and the
 * other signs in to Google Play services through a GoogleApiClient built with the Plus and Games
 * APIs, then opens the leaderboard. A leaderboard click shows a progress dialog, then either opens
 * the leaderboard at once or calls connect(), in which case onConnected opens it. onConnected also
 * saves the signed-in person's profile when the person's id differs from the stored one.
 * Connection failures go to DialogHelper for resolution, and its result comes back through
 * onActivityResult, which clears the flags and reconnects on success. The banner ad follows the
 * activity's pause, resume and destroy.
 */
package com.lanvedor.alignit.view.activities;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.lanvedor.alignit.R;
import com.lanvedor.alignit.common.AnalyticsHelper;
import com.lanvedor.alignit.common.DialogHelper;
import com.lanvedor.alignit.common.MessageDialog;
import com.lanvedor.alignit.common.ErrorReporter;
import com.lanvedor.alignit.common.PreferenceHelper;
import com.lanvedor.alignit.common.UiHelper;
import com.lanvedor.alignit.game.UserProfile;

public class LeaderBoardActivity extends Activity implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {
    TextView leaderboardButton;
    TextView quickGameButton;
	
	/**
	 * Read once in onCreate; onConnected compares it with the signed-in person's id to decide
	 * whether the profile must be saved.
	 */
	String googlePlusTokenId;
	
	/**
	 * Google api client.
	 */
	GoogleApiClient googleApiClient;
	/**
	 * Holds DialogHelper.resolveConnectionFailure's return value; while true, onConnectionFailed
	 * ignores further failures until onActivityResult resets it.
	 */
	boolean resolvingError;
	/**
	 * Set by a leaderboard click; it and autoSignIn are what let onConnectionFailed start a
	 * resolution, and both are cleared when one starts.
	 */
	boolean signInRequested;
	
	// banner ad
	private AdView bannerAd;
	
    /**
     * A final field with a constant initializer is a compile-time constant, which lets it serve as
     * the case label in onActivityResult.
     */
    private final int signInRequestCode = 9001;
	
	private MessageDialog progressDialog;
	/**
	 * Lets the first connection failure start resolution even without a click; cleared on that
	 * first attempt.
	 */
	boolean autoSignIn = true;
	
	@Override
    public void onConnectionSuspended(int cause) {
        // The connection to Google Play services was lost for some reason.
        // We call connect() to attempt to re-establish the connection or get a
        // ConnectionResult that we can attempt to resolve.
    	try{
	        // If reconnecting fails, the client reports through onConnectionFailed.
	        googleApiClient.connect();
    	} catch (Exception e) {
			ErrorReporter.logError(LeaderBoardActivity.class.getSimpleName(), e);
		}
    }

    /**
     * Called when {@code googleApiClient} is connected.
     */
    @Override
    public void onConnected(Bundle connectionHint) {
       try{
			// When this is null nothing more runs here, so the progress dialog is not dismissed
			// and the leaderboard is not opened.
			if(Plus.PeopleApi.getCurrentPerson(googleApiClient) != null){
				Person person = Plus.PeopleApi.getCurrentPerson(googleApiClient);
				String personId = person.getId();
				String name = person.getDisplayName();
				
				// Without GET_ACCOUNTS the profile is neither saved nor the leaderboard opened
				// from this callback.
				if(android.support.v4.app.ActivityCompat.checkSelfPermission(LeaderBoardActivity.this, Manifest.permission.GET_ACCOUNTS)
						== PackageManager.PERMISSION_GRANTED) {
					String accountName = Plus.AccountApi.getAccountName(googleApiClient);
					String profileImageUrl = person.getImage().getUrl();
					// Compares the person's id with the stored token id. If the
					// stored value is null, equals throws, the catch logs it and the leaderboard
					// is not opened.
					if(!googlePlusTokenId.equals(personId)){
						UserProfile profile = new UserProfile();
						// UserProfile fields carry the profile: email holds the account name,
						// googlePlusTokenId the person's id, imageUrl the image URL and userName the name.
						profile.email = accountName;
						profile.googlePlusTokenId = personId;
						profile.imageUrl = profileImageUrl;
						profile.userName = name;
						PreferenceHelper.saveUserData(this, profile);
					}

					if (progressDialog!= null ){
						progressDialog.dismiss();
					}
					// Request code 999 has no case in onActivityResult, so returning from the
					// leaderboard triggers nothing there.
					startActivityForResult(Games.Leaderboards.getLeaderboardIntent(googleApiClient, getResources().getString(R.string.leaderboard_id)), 999);
				}
			}
    	} catch (Exception e) {
			ErrorReporter.logError(LeaderBoardActivity.class.getSimpleName(), e);
		}
	}

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    	try{
    		// Android Device - Could not connect to Google Play Services
    		if(!resolvingError && (signInRequested||autoSignIn)){
    			autoSignIn = false;
    			signInRequested = false;
                resolvingError = DialogHelper.resolveConnectionFailure(this, googleApiClient, connectionResult, signInRequestCode, getString(R.string.signin_other_error));
             }
    	} catch (Exception e) {
			ErrorReporter.logError(LeaderBoardActivity.class.getSimpleName(), e);
		}
	}
    
    @Override
   	public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	
    	super.onActivityResult(requestCode, resultCode, data);

    	switch (requestCode) {
        	case signInRequestCode:
        		signInRequested = false;
    			resolvingError = false;
    			
    			// On success, connect() leads to onConnected, which opens the leaderboard;
    			// otherwise the error dialog is sized 5/6 of screen width by half its height, e.g.
    			// 900 by 960 on a 1080 by 1920 screen.
    			if (resultCode == RESULT_OK) {
    				googleApiClient.connect();
    			} else {
    				DialogHelper.showActivityResultError(progressDialog, new UiHelper(this).getScreenWidth()*5/6, 
   	        		   new UiHelper(this).getScreenHeight()/2, this, requestCode, resultCode, R.string.signin_other_error);
    			}
    		break;
    	}

    	super.onActivityResult(requestCode, resultCode, data);
    }
	
	@Override
	public void onBackPressed() {
	    super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.achivements_layout);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		AnalyticsHelper.trackEvent(this, "OnlineModeScreen");
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    			WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	
    	// The client is only built here; a connection starts on a leaderboard click or after a
    	// suspension.
    	googleApiClient = new GoogleApiClient.Builder(this)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .addApi(Plus.API)
        .addScope(Plus.SCOPE_PLUS_LOGIN)
        .addApi(Games.API)
        .addScope(Games.SCOPE_GAMES)
        .build();
		
    	
    	bannerAd =  (AdView) findViewById(R.id.adView);
    	googlePlusTokenId = PreferenceHelper.getGooglePlusTokenId(this);
    	quickGameButton = (TextView) findViewById(R.id.quick_game);
    	UiHelper.setTextViewChillerFont(quickGameButton, this);
    	leaderboardButton = (TextView) findViewById(R.id.leaderboard);
    	UiHelper.setTextViewChillerFont(leaderboardButton, this);
    	
    	leaderboardButton.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    				if(!DialogHelper.verifySetup(LeaderBoardActivity.this, new int[]{R.string.app_id})){
    					// a failed check is not handled
    				}
    				signInRequested = true;
    				
    				if(progressDialog == null){
   					   		// One dialog is created lazily and reused by later clicks; it is
   					   		// dismissed in onConnected(Bundle).
   					   		progressDialog = new MessageDialog(LeaderBoardActivity.this);
   					}
   					// Sized 5/6 of screen width by a third of its height, e.g. 900 by 640 on a
   					// 1080 by 1920 screen.
   					progressDialog.showProgressAlert("Connecting to server...", new UiHelper(LeaderBoardActivity.this).getScreenWidth()*5/6, 
   					                 			 new UiHelper(LeaderBoardActivity.this).getScreenHeight()/3);

    				// When isConnected() is false, connect() runs and the leaderboard is opened only
    				// later from onConnected(Bundle); otherwise it opens right away.
    				if(googleApiClient == null || !googleApiClient.isConnected())
    				{
    					googleApiClient.connect();
    				} else {
    					startActivityForResult(Games.Leaderboards.getLeaderboardIntent(googleApiClient,
    		                        getResources().getString(R.string.leaderboard_id)), 999);
    				}
    				
    				AnalyticsHelper.trackDetailedEvent(LeaderBoardActivity.this, "LeaderboardClick", "LeaderboardClick", "LeaderboardClick");
    		}
    	});
    	
    	quickGameButton.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			Intent i = new Intent(LeaderBoardActivity.this, GamePlayActivity.class);
    			// Each of the three keys gets the value 1.
    			i.putExtra("game_method", 1);
    			i.putExtra("game_id", 1);
    			i.putExtra("Provider", 1);
    			startActivity(i);   	
    			AnalyticsHelper.trackDetailedEvent(LeaderBoardActivity.this, "QuickGameClick", "QuickGameClick", "QuickGameClick");
    		}
    	});
    	
    	UiHelper.loadAdView(this, bannerAd);
	}
	
	@Override
	public void onDestroy() {
		if (bannerAd != null) {
			bannerAd.destroy();
		}
		// Disconnecting here ends the session that the leaderboard click opened.
		if (googleApiClient != null) {
			googleApiClient.disconnect();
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
		if (bannerAd != null) {
			bannerAd.resume();
		}
	}
	
}
