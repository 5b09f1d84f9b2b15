/*
 * Reads the button text from style JSON; it is null when "button_text" is absent.
 */
package com.tapsdk.tapad;

import org.json.JSONObject;

/**
 * 广告样式信息
 */
public final class AdStyleInfo {
    public final String buttonText;

    public AdStyleInfo(JSONObject json) {
        buttonText = json.optString("button_text", null);
    }
}
