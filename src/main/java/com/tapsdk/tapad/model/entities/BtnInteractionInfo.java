/*
 * Reads a button's interaction type and clickability from JSON; a missing type reads as 0, and a
 * missing clickable flag reads as true.
 */
package com.tapsdk.tapad.model.entities;

import org.json.JSONObject;

/**
 * 按钮交互信息：interactionType 0 无交互，1 点击，2 摇一摇
 */
public final class BtnInteractionInfo {
    public final int interactionType;
    public final boolean clickable;

    public BtnInteractionInfo(JSONObject json) {
        interactionType = json.optInt("interaction_type");
        clickable = json.optBoolean("clickable", true);
    }
}
