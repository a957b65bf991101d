/*
 * Runs the game's main menu. Each mode button starts a play screen with "game_id" 1 and a
 * "game_method" value: 0 for single player, 2 for multiplayer, 1 for online and 3 for Bluetooth.
 * Rate, share, privacy and a floating options menu are also wired here. The options menu is drawn
 * on a full-screen overlay. Its open state lives in menuOpen, and because showMenu and hideMenu
 * only animate, every caller sets menuOpen itself. Online and Bluetooth modes are gated on
 * permissions: missing ones are requested, and onRequestPermissionsResult repeats the launch once
 * they are granted. A fresh install opens the how-to-play screen; later launches may show a stored
 * notification page, and on a background thread they register a push token and download that page.
 */
package com.lanvedor.alignit.view.activities;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.FloatEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lanvedor.alignit.R;
import com.lanvedor.alignit.common.AppGlobals;
import com.lanvedor.alignit.common.AnalyticsHelper;
import com.lanvedor.alignit.common.DotsProgressBar;
import com.lanvedor.alignit.common.ErrorReporter;
import com.lanvedor.alignit.common.NetworkHelper;
import com.lanvedor.alignit.common.NotificationHelper;
import com.lanvedor.alignit.common.UiHelper;
import com.lanvedor.alignit.common.push.ActivityTarget;
import com.lanvedor.alignit.common.push.GcmRegistration;
import com.lanvedor.alignit.common.settings.PermissionChecker;

import java.io.File;
import java.util.List;

public class NineDiskGameHomeActivity extends Activity {
    TextView singlePlayerText, multiPlayerText, bluetoothText, onlineText, settingsText, instructionText, demoText;
    ImageView settingsIcon, instructionIcon, demoIcon, optionsCopyIcon, optionsButton, rateButton, shareButton, closeButton;
    LinearLayout mainLayout, addOptionsLayout, settingsLayout, instructionLayout, demoLayout, privacyLayout;
    FrameLayout overlayLayout;
    RelativeLayout floatingButtonLayout;
    RelativeLayout notificationLayout;
    WebView notificationView;
    /**
     * True while the options menu is shown. The options button, overlay taps and the back key read
     * it to choose between opening and closing.
     */
    boolean menuOpen;
    private AdView adView;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult to decide which mode
     * to launch, so the two values must differ.
     */
    private int onlineRequestCode = 99, bluetoothRequestCode = 98;
    DotsProgressBar progressBar;
    /**
     * Closes the menu with a 250 ms decelerating animation, the reverse of showMenu. The overlay
     * fades from background_alpha to transparent, the copy icon turns from -45 back to 0 degrees,
     * and the four rows slide 30 px down while fading out. menuOpen is left to the caller.
     */
    private void hideMenu() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(250);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        final ArgbEvaluator colorEvaluator = new ArgbEvaluator();
        // The overridden evaluator serves as a per-frame hook. Each call gets the interpolated
        // fraction and applies it to several views, then returns the ordinary float so the
        // animator keeps working. At fraction 0.5 the rows sit at translationY 15 with alpha 0.5,
        // and the icon is at -22.5 degrees.
        valueAnimator.setEvaluator(new FloatEvaluator() {
            @Override
            public Float evaluate(float fraction, Number startValue, Number endValue) {
                // ArgbEvaluator blends the two colors channel by channel, so the tint fades
                // smoothly instead of jumping.
                int currentColor = (Integer) colorEvaluator.evaluate(fraction, getResources().getColor(R.color.background_alpha), getResources().getColor(R.color.transparent));
                optionsCopyIcon.setRotation(-45 * (1 - fraction));
                overlayLayout.setBackgroundColor(currentColor);
                settingsLayout.setTranslationY(30 * fraction);
                demoLayout.setTranslationY(30 * fraction);
                instructionLayout.setTranslationY(30 * fraction);
                privacyLayout.setTranslationY(30 * fraction);
                settingsLayout.setAlpha(1 - fraction);
                demoLayout.setAlpha(1 - fraction);
                privacyLayout.setAlpha(1 - fraction);
                instructionLayout.setAlpha(1 - fraction);
                return super.evaluate(fraction, startValue, endValue);
            }
        });
        valueAnimator.start();
        // Only the end callback does work. It fires when the 250 ms run finishes, which is after
        // this listener has been attached.
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Move the overlay off screen so it no longer catches touches
                overlayLayout.setTranslationY(5000);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }
    /**
     * The answer arrives later in onRequestPermissionsResult, carrying the same requestCode.
     */
    private void askPermissions(String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }
    /**
     * Opens the menu. It places optionsCopyIcon exactly over the real options button and
     * addOptionsLayout directly above it, then runs the reverse of hideMenu's animation.
     */
    private void showMenu() {
        final int optionsButtonLocation[] = new int[2];
        final int overlayLayoutLocation[] = new int[2];
        // Undoes the 5000 px off-screen shift that hideMenu applies, so the overlay is visible and
        // receives taps again.
        overlayLayout.setTranslationY(0);
        optionsButton.getLocationOnScreen(optionsButtonLocation);
        overlayLayout.getLocationOnScreen(overlayLayoutLocation);
        // Subtracting the overlay's screen position from the button's gives the button's position
        // in overlay coordinates. A button at (900, 1600) over an overlay at (0, 0) puts the copy
        // icon at (900, 1600).
        optionsCopyIcon.setTranslationX(optionsButtonLocation[0] - overlayLayoutLocation[0]);
        optionsCopyIcon.setTranslationY(optionsButtonLocation[1] - overlayLayoutLocation[1]);
        // The row column moves left by its own width minus the icon width, so its right edge lines
        // up with the icon's. It also moves up by its own height so it sits just above the icon.
        // With a layout width of 300 and an icon width of 120, x = 900 - 300 + 120 = 720.
        addOptionsLayout.setTranslationX(optionsButtonLocation[0] - overlayLayoutLocation[0] - addOptionsLayout.getWidth() + optionsCopyIcon.getWidth());
        addOptionsLayout.setTranslationY(optionsButtonLocation[1] - overlayLayoutLocation[1] - addOptionsLayout.getHeight());
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(250);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        final ArgbEvaluator colorEvaluator = new ArgbEvaluator();
        // The same per-frame hook as in hideMenu, with the fraction running forward. The rows rise
        // from 30 px to 0 and fade in, while the icon turns to -45 degrees.
        valueAnimator.setEvaluator(new FloatEvaluator() {
            @Override
            public Float evaluate(float fraction, Number startValue, Number endValue) {
                int currentColor = (Integer) colorEvaluator.evaluate(fraction, getResources().getColor(R.color.transparent), getResources().getColor(R.color.background_alpha));
                overlayLayout.setBackgroundColor(currentColor);
                optionsCopyIcon.setRotation(-45 * fraction);
                settingsLayout.setTranslationY(30 * (1 - fraction));
                demoLayout.setTranslationY(30 * (1 - fraction));
                privacyLayout.setTranslationY(30 * (1 - fraction));
                instructionLayout.setTranslationY(30 * (1 - fraction));
                settingsLayout.setAlpha(fraction);
                demoLayout.setAlpha(fraction);
                privacyLayout.setAlpha(fraction);
                instructionLayout.setAlpha(fraction);
                return super.evaluate(fraction, startValue, endValue);
            }
        });
        valueAnimator.start();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nine_disk);
        // The menu layout and the overlay offsets are computed for portrait only.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        singlePlayerText = (TextView) findViewById(R.id.single_player);
        // Opens the screen named by a notification's click action, if any
        singlePlayerText.post(new Runnable() {
            // Posting delays this until onCreate has returned. The extra is read as a string and
            // parsed. A non-numeric or missing value throws and is only logged, and an id that
            // fromId does not map returns null and is skipped.
            public void run() {
                if (getIntent().hasExtra("click_action_id")) {
                    try {
                        ActivityTarget target = ActivityTarget.fromId(Integer.parseInt(getIntent().getStringExtra("click_action_id")));
                        if (target != null) {
                            Intent intent = target.createIntent();
                            startActivity(intent);
                        }
                    } catch (Exception ex) {
                        ErrorReporter.logError(NineDiskGameHomeActivity.class.getSimpleName(), ex);
                    }
                }
            }
        });
        progressBar = (DotsProgressBar) findViewById(R.id.wait_progress);
        multiPlayerText = (TextView) findViewById(R.id.multi_player);
        adView = (AdView) findViewById(R.id.adView);
        mainLayout = (LinearLayout) findViewById(R.id.main_layout);
        onlineText = (TextView) findViewById(R.id.play_online);
        bluetoothText = (TextView) findViewById(R.id.play_on_bluetooth);
        floatingButtonLayout = (RelativeLayout) findViewById(R.id.floating_button);
        overlayLayout = (FrameLayout) findViewById(R.id.fl_overlay);
        optionsCopyIcon = (ImageView) findViewById(R.id.options_copy);
        addOptionsLayout = (LinearLayout) findViewById(R.id.ll_add_options);
        settingsLayout = (LinearLayout) findViewById(R.id.ll_settings);
        instructionLayout = (LinearLayout) findViewById(R.id.ll_instruction);
        privacyLayout = (LinearLayout) findViewById(R.id.ll_privacy);
        instructionText = (TextView) findViewById(R.id.tv_instruction);
        instructionIcon = (ImageView) findViewById(R.id.iv_instruction);
        settingsText = (TextView) findViewById(R.id.tv_settings);
        demoLayout = (LinearLayout) findViewById(R.id.ll_demo);
        demoText = (TextView) findViewById(R.id.tv_demo);
        demoIcon = (ImageView) findViewById(R.id.iv_demo);
        settingsIcon = (ImageView) findViewById(R.id.iv_settings);
        optionsButton = (ImageView) findViewById(R.id.options);
        rateButton = (ImageView) findViewById(R.id.rate);
        shareButton = (ImageView) findViewById(R.id.share);
        notificationLayout = (RelativeLayout) findViewById(R.id.notification_layout);
        closeButton = (ImageView) findViewById(R.id.button_close);
        // Reverses showNotification, bringing back the menu, the floating button and the ad.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notificationLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
                floatingButtonLayout.setVisibility(View.VISIBLE);
                adView.setVisibility(View.VISIBLE);
            }
        });
        notificationView = (WebView) findViewById(R.id.notification_view);
        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // First tries the store app's market scheme. If no activity handles it, it falls
                // back to a web page, started only when resolveActivity finds a handler, so the
                // click does nothing rather than crash.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException anfe) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.alignit&hl=en"));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
                AnalyticsHelper.trackDetailedEvent(NineDiskGameHomeActivity.this, "AppRateClick", "AppRateClick", "AppRateClick");
            }
        });
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An implicit plain-text share, so the system lets the user pick the target app.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_TEXT, "This game is pretty cool. Check it out on Google play store. See if you can beat my score! https://play.google.com/store/apps/details?id=com.example.alignit&hl=en");
                intent.setType("text/plain");
                startActivity(intent);
                AnalyticsHelper.trackDetailedEvent(NineDiskGameHomeActivity.this, "AppShareClick", "AppShareClick", "AppShareClick");
            }
        });
        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.gamestudio.example/policy.html"));
                startActivity(intent);
                AnalyticsHelper.trackDetailedEvent(NineDiskGameHomeActivity.this, "PrivacyPolicyClick", "PrivacyPolicyClick", "PrivacyPolicyClick");
            }
        });
        // Ad loading, event tracking and fonts share one try block. If any of them throws, the
        // remaining steps are skipped, including hiding the progress bar and showing mainLayout,
        // and the error is only logged.
        try {
            UiHelper.loadAdView(this, adView);
            AnalyticsHelper.trackEvent(this, "MainScreen");
            UiHelper.setTextViewChillerFont(singlePlayerText, this);
            UiHelper.setTextViewChillerFont(bluetoothText, this);
            UiHelper.setTextViewChillerFont(onlineText, this);
            UiHelper.setTextViewChillerFont(multiPlayerText, this);
            progressBar.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            ErrorReporter.logError(NineDiskGameHomeActivity.class.getSimpleName(), e);
        }
        // Publishes this activity through a static field of AppGlobals.
        AppGlobals.context = this;
        singlePlayerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single player goes through level selection rather than straight into play.
                Intent intent = new Intent(NineDiskGameHomeActivity.this, LevelSelectionActivity.class);
                intent.putExtra("game_id", 1);
                intent.putExtra("game_method", 0);
                startActivity(intent);
                AnalyticsHelper.trackDetailedEvent(NineDiskGameHomeActivity.this, "SinglePlayerClick", "SinglePlayerClick", "SinglePlayerClick");
            }
        });
        multiPlayerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(NineDiskGameHomeActivity.this, GamePlayActivity.class);
                    intent.putExtra("game_id", 1);
                    intent.putExtra("game_method", 2);
                    // If a GamePlayActivity is already in the task, CLEAR_TOP removes the
                    // activities above it instead of stacking a second game screen.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    AnalyticsHelper.trackDetailedEvent(NineDiskGameHomeActivity.this, "MultiPlayerClick", "MultiPlayerClick", "MultiPlayerClick");
                } catch (Exception ex) {
                    ErrorReporter.logError(NineDiskGameHomeActivity.class.getSimpleName(), ex);
                }
            }
        });
        onlineText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the accounts permission held, it sets connectOnStart and opens the
                // leaderboard. Otherwise it requests only the missing permissions, and the launch
                // is finished in onRequestPermissionsResult. A null or empty missing list requests
                // nothing, so the click then has no further effect.
                if (PermissionChecker.hasAccountsPermission()) {
                    AppGlobals.connectOnStart = true;
                    Intent intent = new Intent(NineDiskGameHomeActivity.this, LeaderBoardActivity.class);
                    intent.putExtra("game_method", 1);
                    intent.putExtra("game_id", 1);
                    startActivity(intent);
                    AnalyticsHelper.trackDetailedEvent(NineDiskGameHomeActivity.this, "OnlineModeClick", "OnlineModeClick", "OnlineModeClick");
                } else {
                    AnalyticsHelper.trackDetailedEvent(NineDiskGameHomeActivity.this, "OnlineModeClickAskPermission", "OnlineModeClickAskPermission", "OnlineModeClickAskPermission");
                    try {
                        List<String> missingPermissions = PermissionChecker.getMissingAccountsPermissions();
                        if (missingPermissions != null && missingPermissions.size() > 0) {
                            askPermissions(missingPermissions.toArray(new String[missingPermissions.size()]), onlineRequestCode);
                        }
                    } catch (Exception ex) {
                        ErrorReporter.logError(NineDiskGameHomeActivity.class.getSimpleName(), ex);
                    }
                }
            }
        });
        bluetoothText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same pattern as online mode, but gated on the location permission and
                // leading to the Bluetooth screen.
                if (PermissionChecker.hasLocationPermission()) {
                    Intent intent = new Intent(NineDiskGameHomeActivity.this, BluetoothActivity.class);
                    intent.putExtra("game_method", 3);
                    intent.putExtra("game_id", 1);
                    startActivity(intent);
                    AnalyticsHelper.trackDetailedEvent(NineDiskGameHomeActivity.this, "BluetoothModeClick", "BluetoothModeClick", "BluetoothModeClick");
                } else {
                    AnalyticsHelper.trackDetailedEvent(NineDiskGameHomeActivity.this, "BluetoothModeClickAskPermission", "BluetoothModeClickAskPermission", "BluetoothModeClickAskPermission");
                    try {
                        List<String> missingPermissions = PermissionChecker.getMissingLocationPermissions();
                        if (missingPermissions != null && missingPermissions.size() > 0) {
                            askPermissions(missingPermissions.toArray(new String[missingPermissions.size()]), bluetoothRequestCode);
                        }
                    } catch (Exception ex) {
                        ErrorReporter.logError(BluetoothActivity.class.getSimpleName(), ex);
                    }
                }
            }
        });
        // Each menu row resets menuOpen and closes the menu before leaving, so the menu is shut
        // and its state consistent when the user comes back.
        instructionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuOpen = false;
                hideMenu();
                Intent intent = new Intent(NineDiskGameHomeActivity.this, HowToPlayActivity.class);
                startActivity(intent);
                AnalyticsHelper.trackDetailedEvent(NineDiskGameHomeActivity.this, "HowtoplayClick", "HowtoplayClick", "HowtoplayClick");
            }
        });
        // The single toggle point for the menu. The flag is flipped after the animation starts,
        // and the animation reads no state.
        optionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuOpen) {
                    hideMenu();
                    menuOpen = false;
                } else {
                    showMenu();
                    menuOpen = true;
                }
            }
        });
        demoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuOpen = false;
                hideMenu();
                Intent intent = new Intent(NineDiskGameHomeActivity.this, DemoGameActivity.class);
                startActivity(intent);
                AnalyticsHelper.trackDetailedEvent(NineDiskGameHomeActivity.this, "DemoClick", "DemoClick", "DemoClick");
            }
        });
        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuOpen = false;
                hideMenu();
                Intent intent = new Intent(NineDiskGameHomeActivity.this, SettingsActivity.class);
                startActivity(intent);
                AnalyticsHelper.trackDetailedEvent(NineDiskGameHomeActivity.this, "SettingsClick", "SettingsClick", "SettingsClick");
            }
        });
        // A tap on the dimmed area outside the rows closes the menu. Once the menu is closed,
        // hideMenu moves the overlay off screen, so it no longer catches taps.
        overlayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuOpen) {
                    hideMenu();
                    menuOpen = false;
                }
            }
        });
        // The flag defaults to true, so a fresh install takes this branch exactly once. commit()
        // writes synchronously, so the flag is stored before the method continues. On that first
        // run, neither the notification nor the background registration below is attempted.
        SharedPreferences prefs = getSharedPreferences("FirstTime", MODE_PRIVATE);
        if (prefs.getBoolean("FirstLaunch", true)) {
            Intent intent = new Intent(this, HowToPlayActivity.class);
            startActivity(intent);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("FirstLaunch", false);
            editor.commit();
        } else {
            // A notification is shown only when notifications are enabled and the file has already
            // been downloaded. decrementDisplayLimit runs whenever this test passes, even when an
            // update notification is then skipped because checkUpdateVersion returns false.
            if (NotificationHelper.isNotificationEnabled(this) && NotificationHelper.notificationFileExists(this)) {
                NotificationHelper.decrementDisplayLimit(this);
                if (NotificationHelper.isUpdateNotification(this)) {
                    if (NotificationHelper.checkUpdateVersion(this)) {
                        showNotification();
                    }
                } else {
                    showNotification();
                }
            }
            if (NetworkHelper.isNetworkConnected(NineDiskGameHomeActivity.this)) {
                // The network work runs off the UI thread. A push token is registered only when
                // the device is not yet registered and the token is non-null and non-empty. The
                // notification file is fetched only when it is absent, so it can be shown on a
                // later launch.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (!GcmRegistration.isRegistered()) {
                            String refreshedToken = FirebaseInstanceId.getInstance().getToken();
                            if (refreshedToken != null && !refreshedToken.equals("")) {
                                GcmRegistration.registerDevice(refreshedToken);
                                GcmRegistration.setTokenRefreshNeeded(false);
                            }
                        }
                        if (NotificationHelper.isNotificationEnabled(NineDiskGameHomeActivity.this) && !NotificationHelper.notificationFileExists(NineDiskGameHomeActivity.this)) {
                            NotificationHelper.downloadNotificationFile(NineDiskGameHomeActivity.this);
                        }
                    }
                }).start();
            }
        }
        // Posted so that the widths are measured after layout. Read directly in onCreate, getWidth
        // would still return 0.
        optionsButton.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Align the option icons with the centre of the options button
                    int newPadding = (optionsButton.getWidth() - settingsIcon.getWidth()) / 2;
                    // Only the right padding changes. An options button 120 wide and icons 80 wide
                    // give a padding of (120 - 80) / 2 = 20.
                    addOptionsLayout.setPadding(addOptionsLayout.getPaddingLeft(), addOptionsLayout.getPaddingTop(), newPadding, addOptionsLayout.getPaddingBottom());
                } catch (Exception ex) {
                    ErrorReporter.logError(NineDiskGameHomeActivity.class.getSimpleName(), ex);
                }
            }
        });
    }
    /**
     * Loads the downloaded HTML page through a file URL built from the stored path. It hides the
     * menu, the floating button and the ad until the close button reverses this.
     */
    private void showNotification() {
        File file = new File(NotificationHelper.getNotificationFullPath(this));
        notificationView.loadUrl("file:///" + file);
        notificationLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
        floatingButtonLayout.setVisibility(View.GONE);
        adView.setVisibility(View.GONE);
        AnalyticsHelper.trackDetailedEvent(this, "NotificationDisplayed", "NotificationDisplayed", "NotificationDisplayed");
    }
    @Override
    public void onBackPressed() {
        // Back closes an open menu first and leaves the screen only when the menu is already shut.
        if (menuOpen) {
            hideMenu();
            menuOpen = false;
        } else
            super.onBackPressed();
    }
    @Override
    public void onDestroy() {
        // Each ad lifecycle call is forwarded to the ad view, and the null check guards against an
        // ad view that was never bound.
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
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Re-checks through PermissionChecker rather than reading grantResults, then repeats what
        // the original click would have done. It logs both the click event and an allowed or
        // denied event. Request codes other than these two are ignored.
        if (requestCode == onlineRequestCode) {
            if (PermissionChecker.hasAccountsPermission()) {
                AppGlobals.connectOnStart = true;
                Intent intent = new Intent(this, LeaderBoardActivity.class);
                intent.putExtra("game_method", 1);
                intent.putExtra("game_id", 1);
                startActivity(intent);
                AnalyticsHelper.trackDetailedEvent(NineDiskGameHomeActivity.this, "OnlineModeClick", "OnlineModeClick", "OnlineModeClick");
                AnalyticsHelper.trackDetailedEvent(NineDiskGameHomeActivity.this, "OnlineModeClickPermissionAllowed", "OnlineModeClickPermissionAllowed", "OnlineModeClickPermissionAllowed");
            } else {
                AnalyticsHelper.trackDetailedEvent(NineDiskGameHomeActivity.this, "OnlineModeClickPermissionDenied", "OnlineModeClickPermissionDenied", "OnlineModeClickPermissionDenied");
            }
        } else if (requestCode == bluetoothRequestCode) {
            if (PermissionChecker.hasLocationPermission()) {
                Intent intent = new Intent(this, BluetoothActivity.class);
                intent.putExtra("game_method", 3);
                intent.putExtra("game_id", 1);
                startActivity(intent);
                AnalyticsHelper.trackDetailedEvent(NineDiskGameHomeActivity.this, "BluetoothModeClick", "BluetoothModeClick", "BluetoothModeClick");
                AnalyticsHelper.trackDetailedEvent(NineDiskGameHomeActivity.this, "BluetoothModeClickPermissionAllowed", "BluetoothModeClickPermissionAllowed", "BluetoothModeClickPermissionAllowed");
            } else {
                AnalyticsHelper.trackDetailedEvent(NineDiskGameHomeActivity.this, "BluetoothModeClickPermissionDenied", "BluetoothModeClickPermissionDenied", "BluetoothModeClickPermissionDenied");
            }
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }
}
