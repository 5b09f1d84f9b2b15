/*
 * Runs the banner's attach-time visibility step on each layout change.
 */
package com.tapsdk.tapad;

import android.view.View;

/**
 * A new banner has no size when attached, so its exposure starts here: each layout takes the same
 * visibility step as an attach.
 */
public final class VisibilityLayoutListener implements View.OnLayoutChangeListener {
    public final VisibilityAttachListener visibilityStep;

    public VisibilityLayoutListener(BannerViewComponent component) {
        // One attach listener is made per layout listener and uses the component's recorded
        // visibility, so attach and layout steps do not report the same change twice.
        this.visibilityStep = new VisibilityAttachListener(component);
    }

    @Override
    public final void onLayoutChange(View v, int left, int top, int right, int bottom,
                                     int oldLeft, int oldTop, int oldRight, int oldBottom) {
        visibilityStep.onViewAttachedToWindow(v);
    }
}
