/*
 * Reads an ad's button interaction settings.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.model.entities.BtnInteractionInfo;

public final class InteractionUtils {
    public static boolean hasButtonInteraction(BtnInteractionInfo info) {
        // Dereferences info, as isShakeInteraction does too, so callers must check for null first,
        // as ButtonInteractionHelper does.
        return info.interactionType != 0;
    }

    // 2 为摇一摇
    public static boolean isShakeInteraction(BtnInteractionInfo info) {
        return info.interactionType == 2;
    }

    // 无交互信息时默认可点击
    public static boolean isClickable(BtnInteractionInfo info) {
        return info == null || info.clickable;
    }
}
