/*
 * Reports an ad's show and valid-show URLs, parsed from the exposure_tracker JSON, through
 * MonitorReporter. startTracking watches a view and, once it has kept its layout for 1000 ms and
 * is visible, reports the valid show a single time with the view's size and screen position, then
 * runs the owner's validShowCallback.
 */
package com.tapsdk.tapad.internal.tracker;

import android.view.View;

import com.tapsdk.tapad.BannerViewComponent;
import com.tapsdk.tapad.MonitorReporter;
import com.tapsdk.tapad.model.entities.AdInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 曝光追踪：展示与有效展示的上报地址
 */
public final class ExposureTrackerObject {
    public final TapADTrackerObject owner;
    public final boolean enabled;
    public boolean validShowReported;
    public final ArrayList<String> showEvents;
    public final ArrayList<String> validShowEvents;

    public ExposureTrackerObject(JSONObject json, TapADTrackerObject owner) {
        this.owner = owner;
        enabled = json.optBoolean("enabled");
        showEvents = AdInfo.strings(json.optJSONArray("show_events"));
        // A missing list parses as empty.
        validShowEvents = AdInfo.strings(json.optJSONArray("valid_show_events"));
    }

    /**
     * ext and viewInfo both ride on the URLs as query parameters.
     */
    public final void report(List<String> urls, Map<String, String> ext, Map<String, String> viewInfo) {
        HashMap<String, String> params = new HashMap<>();
        if (ext != null) params.putAll(ext);
        // Added after ext, so a view-info key replaces an ext key of the same name.
        if (viewInfo != null) params.putAll(viewInfo);
        MonitorReporter.Holder.INSTANCE.report(urls, params, null);
    }

    /**
     * For a 300 by 200 view at screen point (0, 500) this gives width "300", height "200", x "0"
     * and y "500".
     */
    public static Map<String, String> captureViewInfo(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        HashMap<String, String> info = new HashMap<>();
        info.put("width", String.valueOf(view.getWidth()));
        info.put("height", String.valueOf(view.getHeight()));
        info.put("x", String.valueOf(location[0]));
        info.put("y", String.valueOf(location[1]));
        return info;
    }

    /**
     * 1000 ms after the view's latest layout, and after the component's own check (which sets
     * validShowReported), a view that is still visible counts as a valid show, reported once.
     */
    public final void startTracking(View view) {
        // The inner post moves the check behind messages already queued on the view's thread.
        Runnable check = () -> view.post(() -> {
            if (!validShowReported && BannerViewComponent.isViewVisible(view)) {
                validShowReported = true;
                report(validShowEvents, null, captureViewInfo(view));
                if (owner.validShowCallback != null) owner.validShowCallback.run();
            }
        });
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // Every layout restarts the 1000 ms wait, so a view that keeps changing layout is not
            // reported until it settles.
            view.removeCallbacks(check);
            view.postDelayed(check, 1000L);
        });
        view.postDelayed(check, 1000L);
    }
}
