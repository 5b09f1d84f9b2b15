/*
 * Manages the shake detector for a banner button: start creates one only for shake interactions,
 * stop releases it, and destroy also drops the ad. setAdInfo must run before start for a detector
 * to be made, and AttachStateListener drives start and stop.
 */
package com.tapsdk.tapad;

import android.content.Context;

import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * 按钮交互：摇一摇广告在激活期间检测摇动
 */
public final class ButtonInteractionHelper {
    public final Context context;
    public final ButtonClickListener listener;
    public AdInfo adInfo;
    public boolean active;
    public ShakeDetector shakeDetector;

    public ButtonInteractionHelper(Context context, ButtonClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * A detector on every axis, reseeded, registered on the accelerometer.
     */
    public static ShakeDetector startShakeDetector(Context context, ShakeListener listener) {
        ShakeDetector detector = new ShakeDetector();
        detector.enableX = true;
        detector.enableY = true;
        detector.enableZ = true;
        detector.setListener(new ShakeCallbackImpl(listener));
        detector.reset();
        detector.start(context);
        return detector;
    }

    public final void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public final void start() {
        active = true;
        // The null check keeps repeated starts from registering a second detector; ads without
        // interaction info, or with another interaction type, get none.
        if (shakeDetector == null && adInfo != null && adInfo.btnInteractionInfo != null
                && InteractionUtils.isShakeInteraction(adInfo.btnInteractionInfo)) {
            shakeDetector = startShakeDetector(context, listener);
        }
    }

    public final void stop() {
        active = false;
        if (shakeDetector != null) {
            shakeDetector.release();
            // Cleared so that the next start builds a fresh detector.
            shakeDetector = null;
        }
    }

    public final void refresh() {
        listener.component.contentView.refreshButton();
    }

    public final void destroy() {
        stop();
        // After this, start creates no detector until setAdInfo supplies an ad again.
        adInfo = null;
    }
}
