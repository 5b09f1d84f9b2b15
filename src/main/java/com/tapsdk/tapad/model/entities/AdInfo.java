/*
 * Parses one ad from server JSON into public fields read by the SDK's views, trackers and
 * reporters. Scalars come straight from the JSON, nested objects are built by their own classes,
 * and the URL lists and header maps are converted by the static helpers so they are never null.
 */
package com.tapsdk.tapad.model.entities;

import com.tapsdk.tapad.AdStyleInfo;
import com.tapsdk.tapad.internal.tracker.TapADTrackerObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 广告信息，由服务端 JSON（snake_case 字段）解析而来；缺省的嵌套对象为 null。
 */
public final class AdInfo {
    public String trackId;
    public String title;
    public String description;
    public String iconUrl;
    public String packageName;
    public String landingUrl;
    public String videoUrl;
    public String playableUrl;
    public String extraInfo;
    // 试玩时长（秒）
    public int playableDuration;
    public long bidPrice;

    public TrackBackData trackBackData;
    public BtnInteractionInfo btnInteractionInfo;
    public AdStyleInfo adStyleInfo;
    public TapADTrackerObject tapADTrackerObject;

    public final ArrayList<String> viewMonitorUrls;
    public final ArrayList<String> clickMonitorUrls;
    public final Map<String, String> viewMonitorHeaders;
    public final Map<String, String> clickMonitorHeaders;

    public AdInfo(JSONObject json) {
        // A missing string field becomes null.
        trackId = json.optString("track_id", null);
        title = json.optString("title", null);
        description = json.optString("description", null);
        iconUrl = json.optString("icon_url", null);
        packageName = json.optString("package_name", null);
        landingUrl = json.optString("landing_url", null);
        videoUrl = json.optString("video_url", null);
        playableUrl = json.optString("playable_url", null);
        extraInfo = json.optString("extra_info", null);
        // Missing numbers become 0.
        playableDuration = json.optInt("playable_duration");
        bidPrice = json.optLong("bid_price");
        // Each nested object is parsed only if present; the same local is reused for all four.
        JSONObject item = json.optJSONObject("track_back_data");
        trackBackData = item == null ? null : new TrackBackData(item);
        item = json.optJSONObject("btn_interaction_info");
        btnInteractionInfo = item == null ? null : new BtnInteractionInfo(item);
        item = json.optJSONObject("ad_style_info");
        adStyleInfo = item == null ? null : new AdStyleInfo(item);
        item = json.optJSONObject("tracker");
        tapADTrackerObject = item == null ? null : new TapADTrackerObject(item);
        // These four are final and never null: an absent key gives an empty list or map.
        viewMonitorUrls = strings(json.optJSONArray("view_monitor_urls"));
        clickMonitorUrls = strings(json.optJSONArray("click_monitor_urls"));
        viewMonitorHeaders = headers(json.optJSONObject("view_monitor_headers"));
        clickMonitorHeaders = headers(json.optJSONObject("click_monitor_headers"));
    }

    /**
     * Returns the live map, so changes through it affect this ad.
     */
    public final Map<String, String> getViewMonitorHeaderListWrapper() {
        return viewMonitorHeaders;
    }

    public final Map<String, String> getClickMonitorHeaderListWrapper() {
        return clickMonitorHeaders;
    }

    /**
     * URL 列表，缺省时为空列表
     */
    public static ArrayList<String> strings(JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        // A null array ends the loop at once; non-string elements are turned into text, so ["a",
        // 3] gives ["a", "3"].
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    /**
     * Copies a JSON object into a string map; a null object gives an empty map and values become
     * text, so {"k": 1} gives {"k": "1"}.
     */
    public static Map<String, String> headers(JSONObject json) {
        HashMap<String, String> map = new HashMap<>();
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, json.optString(key));
            }
        }
        return map;
    }
}
