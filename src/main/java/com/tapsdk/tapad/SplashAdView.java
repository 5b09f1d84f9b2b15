/*
 * Shows a splash ad as a white frame with the ad title centred, and runs shake detection only
 * while attached to a window and only for ads whose button interaction is a shake. Attach starts a
 * detector with a ShakeClickHandler bound to this view; detach releases it and tells the handler
 * it is dismissed. The foreground flag follows the window's visibility.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 开屏广告视图；摇一摇广告在附加到窗口期间检测摇动
 */
public final class SplashAdView extends FrameLayout {
    public interface SplashListener {
    }

    public final AdInfo adInfo;
    public final SplashListener listener;
    public ShakeDetector shakeDetector;
    public ShakeClickHandler shakeClickHandler;
    public final AtomicBoolean shakeHandled = new AtomicBoolean(false);
    // 跟随窗口可见性
    public final AtomicBoolean foreground = new AtomicBoolean(true);

    public SplashAdView(Context context, AdInfo adInfo, SplashListener listener) {
        super(context);
        this.adInfo = adInfo;
        this.listener = listener;
        setBackgroundColor(Color.WHITE);
        TextView title = new TextView(context);
        title.setText(adInfo.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setTextColor(0xFF333333);
        addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Without this, a view attached to a hidden window would keep the initial true.
        foreground.set(getWindowVisibility() == VISIBLE);
        if (adInfo.btnInteractionInfo != null && InteractionUtils.isShakeInteraction(adInfo.btnInteractionInfo)) {
            shakeClickHandler = new ShakeClickHandler(this, adInfo);
            // A new handler and detector are made on every attach; the detach step releases them.
            shakeDetector = ButtonInteractionHelper.startShakeDetector(getContext(), shakeClickHandler);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (shakeDetector != null) {
            shakeDetector.release();
            // Cleared so a second detach without a new attach does nothing.
            shakeDetector = null;
            shakeClickHandler.onDismiss();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        foreground.set(visibility == VISIBLE);
    }
}
