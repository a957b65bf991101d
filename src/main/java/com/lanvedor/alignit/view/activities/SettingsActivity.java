/*
 * Shows one sound toggle. It loads the saved state from SettingsStore and writes each change back
 * immediately, swapping the checkbox drawable to match. The listener is attached before the stored
 * state is applied with setChecked, so applying that state runs the listener whenever it changes
 * the box. firstToggle stops that first programmatic change from playing a sound.
 */
package com.lanvedor.alignit.view.activities;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.lanvedor.alignit.R;
import com.lanvedor.alignit.common.AnalyticsHelper;
import com.lanvedor.alignit.common.UiHelper;
import com.lanvedor.alignit.common.settings.SettingType;
import com.lanvedor.alignit.common.settings.SettingsStore;
import com.lanvedor.alignit.common.settings.ToggleState;

public class SettingsActivity extends Activity {
    CheckBox soundCheckBox;
    ImageView closeButton;
    TextView soundLabel;
    RelativeLayout soundSettingsLayout;
    ToggleState soundState;
    private AdView adView;
    UiHelper soundManager;
    /**
     * True until the checkbox listener runs for the first time. It tells the initial programmatic
     * change apart from the user's taps.
     */
    boolean firstToggle = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        AnalyticsHelper.trackEvent(this, "SettingsScreen");
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        closeButton = (ImageView) findViewById(R.id.button_close);
        soundSettingsLayout = (RelativeLayout) findViewById(R.id.rl_sound_settings);
        soundCheckBox = (CheckBox) findViewById(R.id.iv_sound);
        soundLabel = (TextView) findViewById(R.id.tv_sound);
        soundState = SettingsStore.getToggleState(SettingsActivity.this, SettingType.SOUND);
        soundManager = new UiHelper(SettingsActivity.this);
        UiHelper.setTextViewChillerFont(soundLabel, this);
        adView = (AdView) findViewById(R.id.adView);
        UiHelper.loadAdView(this, adView);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        soundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Each change saves the state at once, so no separate save step is needed when the
                // screen closes.
                if (isChecked) {
                    soundState = ToggleState.ON;
                    SettingsStore.setToggleState(SettingsActivity.this, SettingType.SOUND, soundState);
                    soundCheckBox.setButtonDrawable(getResources().getDrawable(R.drawable.checked));
                    // No sound for the initial state set below
                    if (firstToggle != true)
                        soundManager.playSound(1);
                    firstToggle = false;
                } else {
                    soundState = ToggleState.OFF;
                    SettingsStore.setToggleState(SettingsActivity.this, SettingType.SOUND, soundState);
                    soundCheckBox.setButtonDrawable(getResources().getDrawable(R.drawable.unchecked));
                    firstToggle = false;
                }
            }
        });
        // Runs after the listener is attached. setChecked calls the listener only when the value
        // differs from the box's current checked state.
        if (soundState == ToggleState.ON) {
            soundCheckBox.setChecked(true);
        } else
            soundCheckBox.setChecked(false);
    }
    @Override
    public void onDestroy() {
        // The ad view gets the activity's destroy, pause and resume calls, each guarded against a
        // null ad view.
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
