/*
 * Filters layout callbacks down to size changes before asking the banner to refresh its button
 * helper.
 */
package com.tapsdk.tapad;

import android.view.View;

/**
 * Refreshes the button when the banner's size changes.
 */
public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final BannerViewComponent component;

    public LayoutChangeListener(BannerViewComponent component) {
        this.component = component;
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // A pure move does not count; for example, left 0 to 10 with right 100 to 110 keeps the
        // width at 100.
        if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
            BannerViewComponent.refreshButtonHelper(component);
        }
    }
}
