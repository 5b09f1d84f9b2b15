/*
 * Builds one flat field map per event, holding the request and track IDs, an optional ad type, the
 * event name and the caller's params, then turns it into JSON and sends it on the shared cached
 * pool. Every public method returns at once, and send failures are only logged.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.log.TapADLogger;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件上报：每个事件以一个 JSON 对象在后台 POST 到 /event
 */
public final class EventReporter {
    public static EventReporter getInstance() {
        return Holder.instance;
    }

    /**
     * The nested holder creates the single instance on the first getInstance call, and class
     * loading makes that creation thread-safe.
     */
    public static final class Holder {
        public static final EventReporter instance = new EventReporter();
    }

    public final void reportShow(String requestId, String trackId, AdType adType, String extraInfo, Map params) {
        HashMap<String, Object> fields = fields(requestId, trackId, adType);
        fields.put("extra_info", extraInfo);
        send("show", fields, params);
    }

    public final void reportClick(String requestId, String trackId, AdType adType, Map params) {
        send("click", fields(requestId, trackId, adType), params);
    }

    public final void reportClose(String requestId, String trackId, AdType adType, String closeType,
                                  String closeComponent, Map params) {
        HashMap<String, Object> fields = fields(requestId, trackId, adType);
        fields.put("close_type", closeType);
        fields.put("close_component", closeComponent);
        send("close", fields, params);
    }

    public final void reportRender(String requestId, String trackId, Map params) {
        send("render", fields(requestId, trackId, null), params);
    }

    public final void reportValidExposure(String requestId, String trackId, int percent, long durationMs, Map params) {
        HashMap<String, Object> fields = fields(requestId, trackId, null);
        fields.put("percent", percent);
        fields.put("duration", durationMs);
        send("valid_exposure", fields, params);
    }

    public final void report(String event, Map params) {
        send(event, new HashMap<>(), params);
    }

    private static HashMap<String, Object> fields(String requestId, String trackId, AdType adType) {
        HashMap<String, Object> fields = new HashMap<>();
        fields.put("request_id", requestId);
        fields.put("track_id", trackId);
        // Omitted for render and valid-exposure events, which pass no ad type.
        if (adType != null) fields.put("ad_type", adType.name());
        return fields;
    }

    private void send(String event, HashMap<String, Object> fields, Map params) {
        fields.put("event", event);
        // Params go in last, so a param with the same key, even event, replaces the built value.
        if (params != null) fields.putAll(params);
        // Built on the caller's thread, so the task sends a snapshot that later edits to params
        // cannot change.
        JSONObject body = new JSONObject(fields);
        AsyncTasks.defaultExecutor.execute(() -> {
            try {
                RequestExecutor.send(NetworkConstants.mainApiUrl + "/event", body, null);
            } catch (Exception e) {
                // A failed send is logged and dropped; nothing retries it, and the failure never
                // reaches the caller.
                TapADLogger.e("EventReporter: failed to report " + event, e);
            }
        });
    }
}
