/*
 * Answers the info card's data questions from a BannerDataHolder.
 */
package com.tapsdk.tapad;

import android.text.TextUtils;

/**
 * 横幅数据源
 */
public final class BannerDataAdapter implements BannerAdInfoCard.BannerDataSource {
    public final BannerDataHolder holder;

    public BannerDataAdapter(BannerDataHolder holder) {
        this.holder = holder;
    }

    /**
     * Download ads, and styles with a button text, show the button.
     */
    public final boolean shouldShowButton() {
        // For example, an ad with a package name shows the button even without style text, and an
        // ad with neither hides it.
        return AdTypeUtils.isDownloadAd(holder.adInfo)
                || (holder.adStyleInfo != null && !TextUtils.isEmpty(holder.adStyleInfo.buttonText));
    }
}
