/*
 * Singleton with two thread-safe maps, chosen by a store number.
 */
package com.tapsdk.tapad;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 实验值存储：1 为本地值，2 为服务端下发的默认值
 */
public final class ExperimentService {
    public static ExperimentService getInstance() {
        return Holder.instance;
    }

    public static final class Holder {
        public static final ExperimentService instance = new ExperimentService();
    }

    public final ConcurrentHashMap<String, Object> localValues = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, Object> defaultValues = new ConcurrentHashMap<>();

    /**
     * Null when absent; a value of another type throws ClassCastException.
     */
    public final Object getValue(String key, Class<?> type, int store) {
        // Only 1 picks the local map; any other number, not just 2, reads the defaults.
        Object value = (store == 1 ? localValues : defaultValues).get(key);
        return value == null ? null : type.cast(value);
    }

    /**
     * ConcurrentHashMap rejects a null key or value with NullPointerException, so absence must be
     * shown by leaving the key out.
     */
    public final void putValue(String key, Object value, int store) {
        (store == 1 ? localValues : defaultValues).put(key, value);
    }
}
