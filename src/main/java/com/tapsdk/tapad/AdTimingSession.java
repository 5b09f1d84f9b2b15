/*
 * Tracks the timing state of one ad impression, keyed by request id, ad info and ad type. Time is
 * measured on the monotonic elapsed-realtime clock, and pauseTiming folds the open interval into
 * totalDuration.
 */
package com.tapsdk.tapad;

import android.os.SystemClock;

import com.tapsdk.tapad.model.entities.AdInfo;

public final class AdTimingSession {

    public final String requestId;
    public final AdInfo adInfo;
    public final AdType adType;

    public StateHolder.State state = StateHolder.State.IDLE;

    // 计时起点（SystemClock.elapsedRealtime()），-1 表示未在计时
    public long startTime = -1;
    // 累计有效时长（毫秒）
    public long totalDuration = 0;

    public int count = 0;

    public TimingListener listener;

    public AdTimingSession(AdType adType, AdInfo adInfo, String requestId) {
        this.requestId = requestId;
        this.adInfo = adInfo;
        this.adType = adType;

    }

    /**
     * Does nothing while startTime is -1. For example, startTime 1000 and now 1600 adds 600 ms and
     * then resets startTime to -1, so a second pause adds nothing.
     */
    public final void pauseTiming() {
        if (startTime >= 0) {
            long currentTime = SystemClock.elapsedRealtime();
            long duration = currentTime - startTime;
            // Zero-length intervals are skipped, so totalDuration never decreases.
            if (duration > 0) {
                totalDuration += duration;
            }
            startTime = -1;
        }
    }
}
