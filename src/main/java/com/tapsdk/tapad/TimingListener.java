package com.tapsdk.tapad;

/**
 * 计时回调，AdTimingSession 持有
 */
public interface TimingListener {
}
