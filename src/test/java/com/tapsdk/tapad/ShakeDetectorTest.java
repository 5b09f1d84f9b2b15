/*
 * Drives a ShakeDetector with hand-built accelerometer readings and records each trigger type it
 * reports, as digits, in fired. The readings run in blocks, each followed by a check: every axis
 * disabled, values below a threshold, readings inside the debounce window, and finally readings
 * that must fire. Between blocks, lastShakeTime is moved 1500 ms back so the next block starts
 * past the debounce window without a real wait.
 */
package com.tapsdk.tapad;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ShakeDetectorTest {
    ShakeDetector detector = new ShakeDetector();
    StringBuilder fired = new StringBuilder();

    // Each reading is 60 ms after the one before.
    void readings(float... values) throws Exception {
        // Values are read three at a time as x, y and z, so a count not divisible by three throws
        // ArrayIndexOutOfBoundsException on the last group.
        for (int i = 0; i < values.length; i += 3) {
            // The sleep comes before every reading, the first included, so each call lands at
            // least 60 ms after the previous call in wall-clock time.
            Thread.sleep(60);
            float[] reading = {values[i], values[i + 1], values[i + 2]};
            detector.onSensorChanged(SensorEventBuilder.newBuilder(
                    ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), reading).build());
        }
    }

    @Test
    public void rules() throws Exception {
        detector.setListener(new ShakeCallbackImpl(new ShakeListener() {
            public void onDismiss() {
            }

            public void onShakeTriggered(int type) {
                fired.append(type);
            }
        }));
        // all axes off
        readings(0, 0, 0, 5, 5, 5, 0, 0, 0, 5, 5, 5);
        detector.enableX = true;
        detector.enableY = true;
        detector.enableZ = true;
        // 20 < 30 on each axis
        readings(3, 3, 3, 1, 1, 1);
        detector.reset();
        // debounce
        readings(9, 9, 9, 0, 0, 0, 9, 9, 9, 0, 0, 0);
        detector.lastShakeTime -= 1500;
        // seed; magnitudes 40 40 14 40 16 40 (14 < 15 < 16)
        readings(0, 0, 20, 0, 0, 24, 0, 0, 28, 0, 0, 29.4f, 0, 0, 33.4f, 0, 0, 35);
        assertEquals("", fired.toString());
        // The seed block alone fires nothing, and this one extra reading must fire type 9.
        readings(0, 0, 39);
        assertEquals("9", fired.toString());
        // debounce
        readings(4, 4, 35, 0, 0, 39, 4, 4, 35);
        assertEquals("9", fired.toString());
        detector.lastShakeTime -= 1500;
        readings(4, 4, 35, 0, 0, 39, 4, 4, 35);
        detector.lastShakeTime -= 1500;
        readings(0, 0, 35, 4, 4, 35, 0, 0, 35);
        detector.lastShakeTime -= 1500;
        readings(4, 0, 35, 0, 0, 35, 4, 0, 35);
        // The last three blocks differ only in their x and y values and must fire types 9, 8 and
        // 7, in that order.
        assertEquals("9987", fired.toString());
    }
}
