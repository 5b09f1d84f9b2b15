/*
 * Sends each tracking URL, with ext appended as query parameters, as its own background task on
 * the shared pool; a null list does nothing.
 */
package com.tapsdk.tapad;

import com.tapsdk.tapad.log.TapADLogger;

import java.util.List;
import java.util.Map;

/**
 * 第三方监测上报：在后台 GET 每个监测地址
 */
public final class MonitorReporter {
    /**
     * The only instance is reached through Holder.INSTANCE.
     */
    public static final class Holder {
        public static final MonitorReporter INSTANCE = new MonitorReporter();
    }

    public final void report(List<String> urls, Map<String, String> ext, Map<String, String> headers) {
        if (urls == null) return;
        for (String url : urls) {
            String target = RequestExecutor.appendQuery(url, ext);
            AsyncTasks.defaultExecutor.execute(() -> {
                try {
                    RequestExecutor.send(target, null, headers);
                } catch (Exception e) {
                    // A failure is logged for that URL alone and does not stop the others.
                    TapADLogger.e("MonitorReporter: failed to report " + target, e);
                }
            });
        }
    }
}
