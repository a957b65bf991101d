/*
 * Lists user settings; each code, turned into a string, is the preference key SettingsStore uses,
 * so SOUND is stored under "1" and changing a code loses its saved value.
 */
package com.lanvedor.alignit.common.settings;

import java.util.HashMap;
import java.util.Map;

public enum SettingType {
    SOUND(1, "Sound");

    private final String label;
    private final int code;

    SettingType(int code, String label) {
        this.code = code;
        this.label = label;
    }

    private static final Map<Integer, SettingType> typeById = new HashMap<>();

    static {
        for (SettingType type : values()) {
            typeById.put(type.code, type);
        }
    }

    public int getCode() {
        return this.code;
    }
}
