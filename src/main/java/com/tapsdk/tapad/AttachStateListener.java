/*
 * Ties the banner's button helper to window attachment: attaching starts the helper and refreshes
 * it, and detaching stops it and releases any shake detector.
 */
package com.tapsdk.tapad;

import android.view.View;

/**
 * Button interaction runs while the banner is attached.
 */
public final class AttachStateListener implements View.OnAttachStateChangeListener {
    public final BannerViewComponent component;

    public AttachStateListener(BannerViewComponent component) {
        this.component = component;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        // Starting first marks the helper active before the refresh runs.
        component.buttonHelper.start();
        BannerViewComponent.refreshButtonHelper(component);
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        component.buttonHelper.stop();
    }
}
