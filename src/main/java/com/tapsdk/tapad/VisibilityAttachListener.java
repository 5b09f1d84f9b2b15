/*
 * Keeps a BannerViewComponent's recorded visibility in step with its view's window attachment,
 * reporting each change and starting exposure whenever the view is visible.
 */
package com.tapsdk.tapad;

import android.view.View;

public final class VisibilityAttachListener implements View.OnAttachStateChangeListener {
    public final BannerViewComponent target;

    public VisibilityAttachListener(BannerViewComponent target) {
        this.target = target;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        boolean visible = BannerViewComponent.isViewVisible(v);
        
        // A change is reported only when visibility differs from the recorded state, so
        // reattaching with the same visibility sends nothing.
        if (visible != target.lastVisible) {
            target.reportVisibilityChange(visible);
        }
        
        // Recorded after reporting, so the comparison above always sees the previous state.
        target.lastVisible = visible;
        // Called on every visible step, not only when visibility changes.
        if (visible) target.onExposed(v);
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        // Detaching counts as becoming invisible. The pending exposure check is also cancelled so
        // it cannot run on a detached view.
        if(target.lastVisible) target.reportVisibilityChange(false);
        target.lastVisible = false;
        
        // Removed even when the view was already invisible.
        v.removeCallbacks(target.exposureCheckTask);
    }
}
