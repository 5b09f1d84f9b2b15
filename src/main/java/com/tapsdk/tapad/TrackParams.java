/*
 * Builds a new map of the two common tracking fields, track_id and request_id, taken from an ad;
 * the ad must carry trackBackData.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.HashMap;

/**
 * 埋点公共参数
 */
public final class TrackParams {
    public static HashMap<String, Object> build(AdInfo adInfo) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("track_id", adInfo.trackId);
        params.put("request_id", adInfo.trackBackData.requestId);
        return params;
    }
}
