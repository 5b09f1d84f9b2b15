package com.tapsdk.tapad;

import android.view.View;

public final class AttachStateListener2 implements View.OnAttachStateChangeListener {
    public final BannerViewComponent target;

    public AttachStateListener2(BannerViewComponent target) {
        this.target = target;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        BannerViewComponent banner = target;
        boolean visible = BannerViewComponent.isViewVisible(v);
        
        // A change is reported only when visibility differs from the recorded state, so
        // reattaching with the same visibility sends nothing.
        if (visible != banner.initialVisible) {
            banner.reportVisibilityChange(visible);
        }
        
        banner.initialVisible = visible;
        if (visible) banner.onExposed(v);
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        BannerViewComponent banner = target;
        // Detaching counts as becoming invisible. The pending exposure check is also cancelled so
        // it cannot run on a detached view.
        if(banner.initialVisible) banner.reportVisibilityChange(false);
        banner.initialVisible = false;
        
        v.removeCallbacks(banner.exposureCheckTask);
    }
}
