/*
 * Copies four optional strings out of a JSON object; because null is passed as the fallback, an
 * absent key leaves its field null rather than an empty string.
 */
package com.tapsdk.tapad.model.entities;

import org.json.JSONObject;

/**
 * 埋点回传数据
 */
public final class TrackBackData {
    public final String data;
    public final String requestId;
    public final String extraInfo;
    public final String clickTrack;

    public TrackBackData(JSONObject json) {
        data = json.optString("data", null);
        requestId = json.optString("request_id", null);
        extraInfo = json.optString("extra_info", null);
        clickTrack = json.optString("click_track", null);
    }
}
