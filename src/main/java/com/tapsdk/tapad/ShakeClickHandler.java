package com.tapsdk.tapad;

import android.app.Activity;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Shake listener for a splash ad. On a trigger it stops the detector, reports the click, then runs
 * the presenter's click handler.
 */
public final class ShakeClickHandler implements ShakeListener {
    public final SplashAdView owner;
    public final AdInfo adInfo;

    public ShakeClickHandler(SplashAdView owner, AdInfo adInfo) {
        this.owner = owner;
        this.adInfo = adInfo;
    }

    @Override
    public final void onDismiss() {
        SplashAdView.SplashListener l = owner.listener;
    }

    @Override
    public final void onShakeTriggered(int triggerType) {
        SplashAdView o = owner;
        AdInfo ai = adInfo;

        o.shakeHandled.set(false);
        o.shakeHandled.set(false);
        // The detector is stopped and released before anything else, so this happens even when
        // adInfo is null and nothing is reported.
        ShakeDetector detector = o.shakeDetector;
        if (detector != null) {
            detector.stop();
            detector.release();
        }
        if (ai == null) return;

        // 埋点
        if (ai.trackBackData != null) {
            HashMap<String, Object> items = new HashMap<>();
            items.put("click_area", "shake_area");
            items.put("click_type", "shake_trigger");
            items.putAll(TrackParams.build(ai));
            items.put("trigger_type", triggerType);
            // The key is added only when the view is in the background; in the foreground it is
            // absent rather than false.
            if (!o.foreground.get()) items.put("is_in_background", true);

            EventReporter.getInstance().reportClick(
                    ai.trackBackData.clickTrack, ai.trackId, AdType.SplashAd, items
            );
        }

        // 上报点击
        HashMap<String, String> ext = new HashMap<>();
        if (!o.foreground.get()) ext.put("is_in_back_trigger", "1");
        // A tracker object, when present, takes the click report. Otherwise monitor URLs are built
        // from triggerType and sent with ext, so ext only reaches this fallback path.
        if (ai.tapADTrackerObject != null) {
            ai.tapADTrackerObject.reportClick(triggerType);
        } else {
            ArrayList b = ClickUrlBuilder.build(triggerType, ai.clickMonitorUrls);
            MonitorReporter.Holder.INSTANCE.report(b, ext, ai.getClickMonitorHeaderListWrapper());
        }

        // 执行点击逻辑
        SplashAdView.SplashListener l = o.listener;
        if (l != null) {
            // The listener must be a SplashAdPresenter; any other type throws ClassCastException
            // here.
            Activity activity = ActivityUtils.findActivity(((SplashAdPresenter)l).context.host);
            if (activity != null && ((SplashAdPresenter)l).context.clickHandler != null) {
                ((SplashAdPresenter)l).context.clickHandler.handleClick(activity, ((SplashAdPresenter)l).context.clickData);
            }
        }
    }
}
