/*
 * Detects phone shakes from accelerometer readings. start registers this object for game-rate
 * accelerometer events. onSensorChanged throttles readings to 50 ms samples and measures each
 * axis's change since the previous sample. It keeps up to 8 recent magnitudes and calls the
 * callback when an enabled axis passes its threshold while the last 3 magnitudes are all high.
 * After a shake, events are ignored for debounceInterval. All axes start disabled, so enableX,
 * enableY or enableZ must be set before anything fires. reset restarts the filter and begins a
 * debounce window, and release stops the sensor and drops the callback.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import java.util.ArrayList;

/**
 * 摇一摇检测器。
 */
public final class ShakeDetector implements SensorEventListener, ShakeController {
    public ShakeCallback callback;

    // ====== 低通滤波 ======
    public boolean isFirstValue = true;
    /**
     * Raw readings from the last accepted sample. Each new sample is compared against them.
     */
    public float lastX, lastY, lastZ;
    /**
     * Updated on every accepted sample. In the delta computed below, the gravity estimate cancels
     * out, so it does not change whether a shake fires.
     */
    public float filteredGX, filteredGY, filteredGZ;  // 低通后的重力分量
    private static final float FILTER_ALPHA = 0.8f;

    // ====== threshold & switch ======
    public float thresholdX = 30.0f;
    /**
     * Thresholds are compared with the per-axis change multiplied by 10. The default 30 therefore
     * means a raw change above 3 between consecutive samples.
     */
    public float thresholdY = 30.0f;
    public float thresholdZ = 30.0f;
    public boolean enableX = false;
    public boolean enableY = false;
    public boolean enableZ = false;

    /**
     * Only recorded from onAccuracyChanged. Detection never reads it.
     */
    public int accuracy = SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM;
    private static final long SAMPLE_INTERVAL_MS = 50;

    // ====== shake callback ======
    public long lastSampleTime;
    /** shake callback debounce(ms) */
    public int debounceInterval = DEFAULT_DEBOUNCE_INTERVAL; // 默认1.5s
    /** shake callback debounce(ms) */
    private static final int DEFAULT_DEBOUNCE_INTERVAL = 1500; // 1.5秒
    /**
     * Starts at 0, so there is no debounce before the first shake. reset sets it to the current
     * time, which blocks detection for debounceInterval after a reset.
     */
    public long lastShakeTime = 0;

    // ====== Multi point magnitude data ======
    public final ArrayList<Float> magnitudes = new ArrayList<>();
    /**
     * The number of most recent magnitudes that must all exceed half the smallest threshold before
     * any axis can fire.
     */
    public final int numPointsToCheck = 3;

    public SensorManager sensorManager;

    /**
     * If the context has no sensor service, nothing is registered and no events arrive.
     */
    public final void start(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            sensorManager.registerListener(this,
                    sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public final void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    /**
     * Clearing the callback makes onSensorChanged return immediately even if an event is still
     * delivered.
     */
    public final void release() {
        stop();
        callback = null;
    }

    @Override
    public final void setListener(ShakeCallbackImpl listener) {
        this.callback = listener;
    }

    @Override
    public final void reset() {
        // The next accepted event only seeds the stored values again and cannot fire. The debounce
        // interval is also restored to its 1.5 s default.
        isFirstValue = true;
        lastShakeTime = System.currentTimeMillis();
        magnitudes.clear();
        debounceInterval = DEFAULT_DEBOUNCE_INTERVAL;
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {

        // Events are ignored while debounce is active, so no sample is taken and the stored values
        // keep the last pre-debounce reading.
        if (callback == null) return;

        if (event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) return;

        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastShakeTime) < debounceInterval) return;

        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        // The first reading only seeds both the stored values and the gravity estimate, because
        // there is nothing yet to compare against.
        if (isFirstValue) {
            lastX = x; lastY = y; lastZ = z;
            filteredGX = x; filteredGY = y; filteredGZ = z;
            lastSampleTime = currentTime;
            isFirstValue = false;
            return;
        }

        // 采样控制
        if ((currentTime - lastSampleTime) < SAMPLE_INTERVAL_MS) return;
        // Readings that arrive less than 50 ms after the last accepted sample are dropped, so at
        // most about 20 samples per second are evaluated.
        lastSampleTime = currentTime;

        // 1. 低通滤波提取重力分量 G[t]
        filteredGX = FILTER_ALPHA * filteredGX + (1 - FILTER_ALPHA) * x;
        filteredGY = FILTER_ALPHA * filteredGY + (1 - FILTER_ALPHA) * y;
        filteredGZ = FILTER_ALPHA * filteredGZ + (1 - FILTER_ALPHA) * z;

        // 2. ΔGM[t] = (x - G[t]) - (lastX - G[t])
        //    x - filteredGX 为去除重力后的当前分量
        //    lastX - filteredGX 为上一次的原始值减当前的重力估计
        float rrX = x - filteredGX;
        float rrY = y - filteredGY;
        float rrZ = z - filteredGZ;

        float gm_X_last = lastX - filteredGX;
        float gm_Y_last = lastY - filteredGY;
        float gm_Z_last = lastZ - filteredGZ;

        // (x - G) - (lastX - G) reduces to x - lastX, the raw change since the previous accepted
        // sample.
        float deltaGmX_t = rrX - gm_X_last;
        float deltaGmY_t = rrY - gm_Y_last;
        float deltaGmZ_t = rrZ - gm_Z_last;

        float dGmX = Math.abs(deltaGmX_t);
        float dGmY = Math.abs(deltaGmY_t);
        float dGmZ = Math.abs(deltaGmZ_t);

        // 3. ΔG3D[t]
        float deltaG3D = (float) Math.sqrt(dGmX * dGmX + dGmY * dGmY + dGmZ * dGmZ);

        // Example: raw changes of 2, 2 and 1 give a 3-D change of 3, stored as magnitude 30.
        float magnitudeInG = deltaG3D * 10;

        magnitudes.add(magnitudeInG);
        // Keeps a sliding window of at most 8 magnitudes, removing the oldest first.
        if (magnitudes.size() > 8) {
            magnitudes.remove(0);
        }

        lastX = x;
        lastY = y;
        lastZ = z;

        // Per-axis values use the same x10 scale as the magnitudes. For example, a raw Z change of
        // 3.5 gives 35, which exceeds the default threshold of 30.
        float valueX = dGmX * 10;
        float valueY = dGmY * 10;
        float valueZ = dGmZ * 10;
        boolean labelX = enableX && valueX > thresholdX && isShaking();
        boolean labelY = enableY && valueY > thresholdY && isShaking();
        boolean labelZ = enableZ && valueZ > thresholdZ && isShaking();

        // When several axes qualify in the same sample, only one fires. Z wins over Y, and Y over
        // X. The callback receives code 9, 8 or 7 together with the value and threshold. Firing
        // starts the debounce window and clears the magnitude window, so a new run of 3 samples is
        // needed.
        if (labelZ) {
            float threshold = thresholdZ;
            lastShakeTime = currentTime;
            magnitudes.clear();
            ShakeCallback listener = this.callback;
            if (listener != null) {
                listener.onShake(9, valueZ, threshold);
            }
        }
        else if (labelY) {
            float threshold = thresholdY;
            lastShakeTime = currentTime;
            magnitudes.clear();
            ShakeCallback listener = this.callback;
            if (listener != null) {
                listener.onShake(8, valueY, threshold);
            }
        }
        else if (labelX) {
            float threshold = thresholdX;
            lastShakeTime = currentTime;
            magnitudes.clear();
            ShakeCallback listener = this.callback;
            if (listener != null) {
                listener.onShake(7, valueX, threshold);
            }
        }
    }

    /**
     * With fewer than 3 stored magnitudes this is false. Otherwise the last 3 must each exceed
     * half the smallest axis threshold. With the default thresholds of 30, each must be above 15.
     */
    public final boolean isShaking() {
        if (magnitudes.size() < numPointsToCheck) return false;
        float minThresh = Math.min(Math.min(thresholdX, thresholdY), thresholdZ);
        float threshold = minThresh * 0.5f;
        int count = 0;
        int start = magnitudes.size() - numPointsToCheck;
        for (int i = start; i < magnitudes.size(); i++) {
            if (magnitudes.get(i) > threshold) count++;
        }
        return count >= numPointsToCheck;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        this.accuracy = accuracy;
    }
}
