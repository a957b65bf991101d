/*
 * Saves and reads on/off settings in the readzon_settings preferences, keyed by the setting's code
 * and storing the ToggleState code.
 */
package com.lanvedor.alignit.common.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore {
    public static ToggleState getToggleState(Context context, SettingType type) {
        SharedPreferences preferences = context.getSharedPreferences("readzon_settings", Context.MODE_PRIVATE);
        // A setting never saved reads as ON; an unknown stored code makes fromCode return null.
        int toggleState = preferences.getInt(type.getCode() + "", ToggleState.ON.getCode());

        return ToggleState.fromCode(toggleState);
    }

    public static void setToggleState(Context context, SettingType type, ToggleState state) {
        SharedPreferences preferences = context.getSharedPreferences("readzon_settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor preferencesEditor = preferences.edit();
        preferencesEditor.putInt(type.getCode() + "", state.getCode());
        // commit writes synchronously before returning, so a read right after sees the new value.
        preferencesEditor.commit();
    }
}
