/*
 * Reports WebView page-start, error and exit-API events for one ad, tagging each with the request
 * id, track id and ad type given at construction. Extra fields passed to setExtras are held under
 * the page-start event key and merged into the next page-start report only. Every report goes
 * through the EventReporter singleton, and any exception is caught and logged rather than
 * propagated.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.log.TapADLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * H5/MRAID 场景事件追踪器
 */
public final class H5MraidEventTracker {
    public final String requestId;
    public final String trackId;
    public final String adType;
    public final HashMap<String, Map<String, Object>> pendingExtras = new HashMap<>();
    /**
     * Set to the wall-clock milliseconds at each page start.
     */
    public long pageStartTime;
    public float minScale = 0.0f;
    public float maxScale = 1.0f;

    public H5MraidEventTracker(String requestId, String trackId, String adType) {
        this.requestId = requestId;
        this.trackId = trackId;
        this.adType = adType;
    }

    public final void trackPageStarted(String pageUrl) {
        try {
            pageStartTime = System.currentTimeMillis();
            HashMap<String, Object> params = new HashMap<>();
            params.put("request_id", requestId);
            params.put("track_id", trackId);
            params.put("ad_type", adType);
            params.put("page_url", pageUrl);
            // The remove makes the extras one-shot: a later page start reports without them unless
            // setExtras is called again.
            Map<String, Object> h5Extras = pendingExtras.remove("9d54f91e");
            if (h5Extras != null && !h5Extras.isEmpty()) {
                params.putAll(h5Extras);
            }
            // Extras are merged after the base fields, so an extra with the same key replaces a
            // base value such as page_url.
            EventReporter.getInstance().report("9d54f91e", params);
        } catch (Exception e) {
            TapADLogger.e("H5MraidEventTracker: Error tracking webview_page_started", e);
        }
    }

    public final void trackError(String errorDescription, int errorCode, String failingUrl) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("request_id", requestId);
            params.put("track_id", trackId);
            params.put("ad_type", adType);
            params.put("error_code", errorCode);
            params.put("error_description", errorDescription);
            params.put("failing_url", failingUrl);
            EventReporter.getInstance().report("0b24951c", params);
        } catch (Exception e) {
            TapADLogger.e("H5MraidEventTracker: Error tracking webview_error", e);
        }
    }

    public final void trackGoogleExitApiCall(String exitId, String exitUrl) {
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("request_id", requestId);
            params.put("track_id", trackId);
            params.put("ad_type", adType);
            params.put("exit_id", exitId);
            params.put("destination_url", exitUrl);
            EventReporter.getInstance().report("ca283444", params);
        } catch (Exception e) {
            TapADLogger.e("H5MraidEventTracker: Error tracking google_exit_api_call", e);
        }
    }

    /**
     * An empty map clears any pending extras; otherwise a copy is stored, so later changes to the
     * caller's map do not reach the report.
     */
    public final void setExtras(HashMap<String, Object> h5ExtraFields) {
        if (h5ExtraFields.isEmpty()) {
            pendingExtras.remove("9d54f91e");
        } else {
            pendingExtras.put("9d54f91e", new HashMap<>(h5ExtraFields));
        }
    }
}
