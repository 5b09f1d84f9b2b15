/*
 * Waits until the feed video view is attached to a window, then attaches the owner's ad to the
 * hosting Activity on the next main-thread pass. The listener removes itself on the first attach,
 * so the ad is attempted only once per listener.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tapsdk.tapad.internal.feed.views.FeedAdVideoView;

/**
 * 视频 View 附加到窗口后，在下一帧把广告挂到所属 Activity 上（仅一次）。
 */
public final class FeedVideoAttachListener implements View.OnAttachStateChangeListener {

    public final FeedAdController owner;
    public final ViewGroup container;

    public FeedVideoAttachListener(FeedAdController owner, FeedAdVideoView container) {
        this.owner = owner;
        this.container = container;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        // The work is posted rather than run inline, so it happens after attachment completes. The
        // listener is removed right after posting, so a later re-attach does nothing.
        v.post(() -> showAd(container));
        container.removeOnAttachStateChangeListener(this);
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        // no‑op
    }

    /**
     * Skips when the owner already presents a view, or when no live Activity is found from the
     * owner's weakly held context.
     */
    private void showAd(ViewGroup target) {
        if (owner.presentedView != null) return;
        Activity activity = ActivityUtils.findActivity(owner.contextRef.get());
        if (activity == null || activity.isFinishing()) return;
        owner.attachAd(activity, target);
    }
}
