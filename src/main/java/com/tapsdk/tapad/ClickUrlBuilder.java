/*
 * Appends a trigger_type query parameter to each click-tracking URL and returns a new list in the
 * same order; null input gives an empty list.
 */
package com.tapsdk.tapad;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 点击监测地址：附加触发类型
 */
public final class ClickUrlBuilder {
    public static ArrayList<String> build(int triggerType, List<String> urls) {
        ArrayList<String> result = new ArrayList<>();
        if (urls != null) {
            for (String url : urls) {
                result.add(RequestExecutor.appendQuery(url, Collections.singletonMap("trigger_type", triggerType)));
            }
        }
        return result;
    }
}
