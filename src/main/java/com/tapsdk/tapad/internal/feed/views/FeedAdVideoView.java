/*
 * Frame that holds a feed ad's video; avatarView is null until other code sets it.
 */
package com.tapsdk.tapad.internal.feed.views;

import android.content.Context;
import android.widget.FrameLayout;

import com.tapsdk.tapad.internal.ui.views.video.AvatarSurfaceView;

/**
 * 信息流视频容器
 */
public final class FeedAdVideoView extends FrameLayout {
    public AvatarSurfaceView avatarView;

    public FeedAdVideoView(Context context) {
        super(context);
    }
}
