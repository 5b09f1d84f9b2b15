/*
 * Plays a video from a URL on the view's own surface, starting as soon as the player is prepared,
 * and attaches or detaches the player's display as the surface is created or destroyed.
 */
package com.tapsdk.tapad.internal.ui.views.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tapsdk.tapad.log.TapADLogger;

/**
 * 视频播放视图：在自身 Surface 上播放，准备完成即开始
 */
public final class AvatarSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    public MediaPlayer player;

    public AvatarSurfaceView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public final void play(String url) {
        // Any earlier player is released first, so only one plays at a time.
        release();
        player = new MediaPlayer();
        try {
            player.setDataSource(url);
            player.setOnPreparedListener(MediaPlayer::start);
            // Prepares without blocking the caller; the listener above starts playback once ready.
            player.prepareAsync();
        } catch (Exception e) {
            TapADLogger.e("AvatarSurfaceView: failed to play " + url, e);
        }
    }

    public final void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) player.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The player is kept; only its display is detached.
        if (player != null) player.setDisplay(null);
    }
}
