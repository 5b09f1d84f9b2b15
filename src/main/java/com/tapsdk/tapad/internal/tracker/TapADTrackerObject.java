/*
 * Parses an ad's tracker JSON into an optional exposure tracker and a click URL list, and reports
 * clicks through MonitorReporter.
 */
package com.tapsdk.tapad.internal.tracker;

import com.tapsdk.tapad.ClickUrlBuilder;
import com.tapsdk.tapad.MonitorReporter;
import com.tapsdk.tapad.model.entities.AdInfo;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 广告自带的追踪对象（JSON 字段 tracker）：曝光追踪与点击上报地址
 */
public final class TapADTrackerObject {
    public final ExposureTrackerObject exposureTracker;
    public final ArrayList<String> clickEvents;
    // 有效曝光时回调，由 BannerViewComponent 绑定
    public Runnable validShowCallback;

    public TapADTrackerObject(JSONObject json) {
        JSONObject exposure = json.optJSONObject("exposure_tracker");
        // Null when exposure_tracker is absent; otherwise the tracker gets this object so it can
        // reach validShowCallback.
        exposureTracker = exposure == null ? null : new ExposureTrackerObject(exposure, this);
        clickEvents = AdInfo.strings(json.optJSONArray("click_events"));
    }

    public final void reportClick(int triggerType) {
        // The URL list is built from the trigger type and click_events.
        MonitorReporter.Holder.INSTANCE.report(ClickUrlBuilder.build(triggerType, clickEvents), null, null);
    }
}
