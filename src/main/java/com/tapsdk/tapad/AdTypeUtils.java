/*
 * Null-safe checks that classify an AdInfo by which text fields it fills; TextUtils.isEmpty counts
 * both null and "" as missing.
 */
package com.tapsdk.tapad;

import android.text.TextUtils;

import com.tapsdk.tapad.model.entities.AdInfo;

public final class AdTypeUtils {
    // 带包名的为下载类广告
    public static boolean isDownloadAd(AdInfo adInfo) {
        return adInfo != null && !TextUtils.isEmpty(adInfo.packageName);
    }

    public static boolean hasExtraInfo(AdInfo adInfo) {
        return adInfo != null && !TextUtils.isEmpty(adInfo.extraInfo);
    }
}
