/*
 * Creates the feed video container and, on request, fills it with a surface view that plays the
 * ad's video. The context is held weakly, so getAdView must run while that context is still alive.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.tapsdk.tapad.internal.feed.views.FeedAdVideoView;
import com.tapsdk.tapad.internal.ui.views.video.AvatarSurfaceView;
import com.tapsdk.tapad.model.entities.AdInfo;

import java.lang.ref.WeakReference;

/**
 * 信息流视频广告
 */
public final class FeedAdController {
    public final WeakReference<Context> contextRef;
    public final AdInfo adInfo;
    // 已展示的视频视图
    public View presentedView;

    public FeedAdController(Context context, AdInfo adInfo) {
        this.contextRef = new WeakReference<>(context);
        this.adInfo = adInfo;
    }

    /**
     * The video is attached once the view is attached to a window.
     */
    public final FeedAdVideoView getAdView() {
        FeedAdVideoView view = new FeedAdVideoView(contextRef.get());
        view.addOnAttachStateChangeListener(new FeedVideoAttachListener(this, view));
        return view;
    }

    public final void attachAd(Activity activity, ViewGroup target) {
        // Each call adds a new surface view to target, and presentedView keeps only the latest
        // one.
        AvatarSurfaceView surfaceView = new AvatarSurfaceView(activity);
        target.addView(surfaceView);
        surfaceView.play(adInfo.videoUrl);
        presentedView = surfaceView;
        // Only a FeedAdVideoView target is given its avatar view; other containers just get the
        // child.
        if (target instanceof FeedAdVideoView) {
            ((FeedAdVideoView) target).avatarView = surfaceView;
        }
    }
}
