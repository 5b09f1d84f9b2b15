/*
 * Declares the banner ad's listener for shows and valid shows.
 */
package com.tapsdk.tapad;

/**
 * 横幅广告
 */
public final class TapBannerAd {
    public interface BannerInteractionListener {
        void onAdShow();

        void onAdValidShow();
    }
}
