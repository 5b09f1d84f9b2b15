/*
 * Forwards shake-detector callbacks to the banner's views and its button helper.
 */
package com.tapsdk.tapad;

import android.view.View;

/**
 * A shake on a shake banner clicks the banner.
 */
public final class ButtonClickListener implements ShakeListener {
    public final BannerViewComponent component;
    public final View rootLayout;

    public ButtonClickListener(BannerViewComponent component, View rootLayout) {
        this.component = component;
        this.rootLayout = rootLayout;
    }

    @Override
    public final void onDismiss() {
        component.buttonHelper.stop();
    }

    @Override
    public final void onShakeTriggered(int triggerType) {
        // Sends the shake through the root view's click listener, so it follows the same path as a
        // tap.
        rootLayout.performClick();
    }
}
