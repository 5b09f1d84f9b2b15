/*
 * Implements the card's banner listener without adding any methods, and only keeps the component
 * it was built for.
 */
package com.tapsdk.tapad;

/**
 * 信息卡片的监听者：持有所属的横幅组件
 */
public final class AdCardHolder implements BannerAdInfoCard.BannerListener {
    public final BannerViewComponent component;

    public AdCardHolder(BannerViewComponent component) {
        this.component = component;
    }
}
