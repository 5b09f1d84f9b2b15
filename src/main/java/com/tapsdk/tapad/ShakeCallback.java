/*
 * Receives a detected shake with its trigger type, measured value and threshold.
 */
package com.tapsdk.tapad;

public interface ShakeCallback {
    void onShake(int triggerType, float value, float threshold);
}
