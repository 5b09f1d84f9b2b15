/*
 * Keeps one process-wide, thread-safe map from integer keys to ad event listeners, which receive
 * show, valid-show, click, close and error callbacks.
 */
package com.tapsdk.tapad;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告回调注册表
 */
public final class AdRegistry {

    // 统一事件监听器接口
    public interface AdEventListener {
        void onAdShow();

        void onAdValidShow();

        // 广告被点击
        void onAdClick();
        // 广告结束/关闭
        void onAdClose();
        // 出错
        void onError(Throwable error);
    }

    public static final ConcurrentHashMap<Integer, AdEventListener> listeners = new ConcurrentHashMap<>();
}
