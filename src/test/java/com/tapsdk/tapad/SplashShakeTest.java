package com.tapsdk.tapad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tapsdk.tapad.model.entities.AdInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class SplashShakeTest {
    // Robolectric never shows windows: do as the window manager does
    static ViewGroup root(Activity a, boolean shown) {
        a.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(shown);
        shadowOf(Looper.getMainLooper()).idle();
        return a.findViewById(android.R.id.content);
    }

    @Test
    public void shakeClicksTheSplash() throws Exception {
        var server = new StubServer();
        try {
            var json = new JSONObject(Files.readString(Path.of("stubs/ads.json")).replace("{host}",
                    NetworkConstants.mainApiUrl).replaceAll("type\": \\d", "type\": 2")).getJSONArray("ads");
            var ad = new AdInfo(json.getJSONObject(2));
            Activity a = Robolectric.setupActivity(Activity.class), b = Robolectric.setupActivity(Activity.class);
            var sm = shadowOf((SensorManager) a.getSystemService(Activity.SENSOR_SERVICE));
            var acc = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
            sm.addSensor(acc);
            ViewGroup r = root(a, true);
            new SplashAdPresenter(a, ad).show(r);
            new SplashAdPresenter(a, ad).show(r);
            new SplashAdPresenter(b, new AdInfo(json.getJSONObject(0))).show(root(b, true));
            new SplashAdPresenter(b, new AdInfo(json.getJSONObject(1))).show(root(b, false)); // tracker
            SplashAdView v = (SplashAdView) r.getChildAt(0);
            var d = v.shakeDetector;
            var gone = ((SplashAdView) r.getChildAt(1)).shakeDetector;
            assertEquals(ad.title, "" + ((TextView) v.getChildAt(0)).getText());
            assertTrue(sm.hasListener(d, acc));
            r.removeViewAt(1);
            assertFalse(sm.hasListener(gone));
            Thread.sleep(1500);
            for (int i = 0; i < 4; i++) {
                Thread.sleep(60);
                sm.sendSensorEventToListeners(SensorEventBuilder.newBuilder(acc, new float[]{0, 0, i % 2 * 9}).build());
            }
            assertTrue(sm.getListeners().isEmpty());
            assertNull(d.callback);
            server.await("click_area\":\"shake_area", "click_type\":\"shake_trigger", "trigger_type\":9",
                    "request_id\":\"req-2", "track_id\":\"splash-1");
            assertFalse(server.await("/monitor/click?ad=splash-1&trigger_type=9").contains("back"));
            server.await("click?ad=banner-1&trigger_type=9&is_in_back_trigger=1");
            server.await("/tracker/click?ad=download-1&trigger_type=9");
            String opened = "";
            for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; ) opened += i.getAction() + i.getData() + " ";
            assertTrue(opened.contains(Intent.ACTION_VIEW + ad.landingUrl + " "));
        } finally {
            server.stop();
        }
    }
}
