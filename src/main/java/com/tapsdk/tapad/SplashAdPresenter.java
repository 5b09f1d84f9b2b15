/*
 * Shows a splash ad by adding a new SplashAdView, built from the host context and ad info, to a
 * container; the presenter itself is passed as the view's listener.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.view.ViewGroup;

import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * 开屏广告展示
 */
public final class SplashAdPresenter implements SplashAdView.SplashListener {
    /**
     * Groups the host context, the ad and a click handler created with the presenter.
     */
    public static final class ClickContext {
        public final Context host;
        public final AdClickHandler clickHandler = new AdClickHandler();
        public final AdInfo clickData;

        public ClickContext(Context host, AdInfo clickData) {
            this.host = host;
            this.clickData = clickData;
        }
    }

    public final ClickContext clickContext;

    public SplashAdPresenter(Context host, AdInfo adInfo) {
        this.clickContext = new ClickContext(host, adInfo);
    }

    public final void show(ViewGroup container) {
        container.addView(new SplashAdView(clickContext.host, clickContext.clickData, this));
    }
}
