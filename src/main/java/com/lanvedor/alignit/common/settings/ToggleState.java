/*
 * On/off values for settings; their codes are what SettingsStore persists, so existing codes must
 * stay fixed.
 */
package com.lanvedor.alignit.common.settings;

import java.util.HashMap;
import java.util.Map;

public enum ToggleState {
    ON(1, "ON"),
    OFF(2, "OFF");

    private final String label;
    private final int code;

    ToggleState(int code, String label) {
        this.code = code;
        this.label = label;
    }

    private static final Map<Integer, ToggleState> stateById = new HashMap<>();

    static {
        for (ToggleState state : values()) {
            stateById.put(state.code, state);
        }
    }

    /**
     * Returns null for any code other than 1 and 2.
     */
    public static ToggleState fromCode(int code) {
        return stateById.get(code);
    }

    public int getCode() {
        return this.code;
    }
}
