/*
 * Turns a shake gesture on a splash ad into a click. It stops and releases the owner's shake
 * detector and reports the click to tracking and monitoring for the ad. It then runs the
 * presenter's click handler on the host activity.
 */
package com.tapsdk.tapad;

import android.app.Activity;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.ArrayList;
import java.util.HashMap;

public final class ShakeClickHandler implements ShakeListener {
    public final SplashAdView owner;
    public final AdInfo adInfo;

    public ShakeClickHandler(SplashAdView owner, AdInfo adInfo) {
        this.owner = owner;
        this.adInfo = adInfo;
    }

    @Override
    public final void onDismiss() {
    }

    @Override
    public final void onShakeTriggered(int triggerType) {
        // The flag reset and detector shutdown come before the adInfo check, so they happen even
        // when there is no ad.
        owner.shakeHandled.set(false);
        ShakeDetector detector = owner.shakeDetector;
        if (detector != null) {
            detector.stop();
            detector.release();
        }
        if (adInfo == null) return;

        // 埋点
        if (adInfo.trackBackData != null) {
            HashMap<String, Object> items = new HashMap<>();
            items.put("click_area", "shake_area");
            items.put("click_type", "shake_trigger");
            items.putAll(TrackParams.build(adInfo));
            items.put("trigger_type", triggerType);
            // Background state is marked in both the track items and the monitor extras when the
            // owner is not in the foreground.
            if (!owner.foreground.get()) items.put("is_in_background", true);

            EventReporter.getInstance().reportClick(
                    adInfo.trackBackData.clickTrack, adInfo.trackId, AdType.SplashAd, items
            );
        }

        // 上报点击
        HashMap<String, String> ext = new HashMap<>();
        if (!owner.foreground.get()) ext.put("is_in_back_trigger", "1");
        // A tracker object on the ad handles click reporting itself; without one, click URLs are
        // built from the trigger type and the monitor URLs.
        if (adInfo.tapADTrackerObject != null) {
            adInfo.tapADTrackerObject.reportClick(triggerType);
        } else {
            ArrayList<String> clickUrls = ClickUrlBuilder.build(triggerType, adInfo.clickMonitorUrls);
            MonitorReporter.Holder.INSTANCE.report(clickUrls, ext, adInfo.getClickMonitorHeaderListWrapper());
        }

        // 执行点击逻辑
        if (owner.listener != null) {
            // The listener is cast to SplashAdPresenter; its click context supplies the host, the
            // handler and the click data.
            SplashAdPresenter.ClickContext clickContext = ((SplashAdPresenter) owner.listener).clickContext;
            Activity activity = ActivityUtils.findActivity(clickContext.host);
            // The click runs only when an activity is found for the host and a handler is set.
            if (activity != null && clickContext.clickHandler != null) {
                clickContext.clickHandler.handleClick(activity, clickContext.clickData);
            }
        }
    }
}
