/*
 * Parses an ad response's "ads" array into AdInfo objects, kept in array order.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.model.entities.AdInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 广告请求结果：响应中的 ads 数组
 */
public final class AdLoadResult {
    public final ArrayList<AdInfo> adInfoList = new ArrayList<>();

    public AdLoadResult(JSONObject json) throws JSONException {
        // Throws JSONException when "ads" is absent or not an array, rather than giving an empty
        // list.
        JSONArray ads = json.getJSONArray("ads");
        for (int i = 0; i < ads.length(); i++) {
            adInfoList.add(new AdInfo(ads.getJSONObject(i)));
        }
    }
}
