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
    ShakeDetector d = new ShakeDetector();
    StringBuilder fired = new StringBuilder();

    void s(float x, float y, float z) throws Exception {
        Thread.sleep(60);
        d.onSensorChanged(SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER),
                new float[]{x, y, z}).build());
    }

    @Test
    public void rules() throws Exception {
        d.setListener(new ShakeCallbackImpl(new ShakeListener() {
            public void onDismiss() {}
            public void onShakeTriggered(int type) { fired.append(type); }
        }));
        s(0, 0, 0); s(5, 5, 5); s(0, 0, 0); s(5, 5, 5); // all axes off
        d.enableX = d.enableY = d.enableZ = true;
        s(3, 3, 3); s(1, 1, 1); // 20 < 30 on each axis
        d.reset();
        s(9, 9, 9); s(0, 0, 0); s(9, 9, 9); s(0, 0, 0); // debounce
        d.lastShakeTime -= 1500;
        // seed; magnitudes 40 40 14 40 16 40 (14 < 15 < 16)
        s(0, 0, 20); s(0, 0, 24); s(0, 0, 28); s(0, 0, 29.4f); s(0, 0, 33.4f); s(0, 0, 35);
        assertEquals("", fired.toString());
        s(0, 0, 39);
        assertEquals("9", fired.toString());
        s(4, 4, 35); s(0, 0, 39); s(4, 4, 35); // debounce
        assertEquals("9", fired.toString());
        d.lastShakeTime -= 1500;
        s(4, 4, 35); s(0, 0, 39); s(4, 4, 35);
        d.lastShakeTime -= 1500;
        s(0, 0, 35); s(4, 4, 35); s(0, 0, 35);
        d.lastShakeTime -= 1500;
        s(4, 0, 35); s(0, 0, 35); s(4, 0, 35);
        assertEquals("9987", fired.toString());
    }
}
