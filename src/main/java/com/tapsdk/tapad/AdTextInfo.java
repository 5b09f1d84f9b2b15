/*
 * Copies an ad's title, description and icon URL for a card.
 */
package com.tapsdk.tapad;

import android.text.TextUtils;

import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * 卡片文字信息
 */
public final class AdTextInfo {
    public String title;
    public String description;
    public String iconUrl;

    /**
     * Null without an AdInfo or a title.
     */
    public static AdTextInfo from(AdInfo adInfo) {
        // A title is required, and isEmpty treats null and "" alike; description and icon URL are
        // copied even when empty.
        if (adInfo == null || TextUtils.isEmpty(adInfo.title)) {
            return null;
        }
        AdTextInfo info = new AdTextInfo();
        info.title = adInfo.title;
        info.description = adInfo.description;
        info.iconUrl = adInfo.iconUrl;
        return info;
    }
}
