/*
 * Runs splash ads end to end against the stub server. It shows four splash presenters in two
 * activities, shakes the accelerometer, and checks the click reports the server logs and the
 * activity the click opens. One presenter's view is removed first, to show that removal
 * unregisters its detector, and one presenter is shown in a hidden window.
 */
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

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import java.nio.file.Files;
import java.nio.file.Path;

@RunWith(RobolectricTestRunner.class)
public class SplashShakeTest {
    // Robolectric never shows windows: do as the window manager does
    static ViewGroup content(Activity activity, boolean shown) {
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(shown);
        // Idling the main looper runs the work the visibility change posted before the content
        // view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(android.R.id.content);
    }

    @Test
    public void shakeClicksTheSplash() throws Exception {
        StubServer server = new StubServer();
        try {
            // Every "type": followed by one digit becomes "type": 2, so all ads share that type,
            // and {host} becomes the server URL that StubServer put in mainApiUrl.
            JSONArray ads = new JSONObject(Files.readString(Path.of("stubs/ads.json")).replace("{host}",
                    NetworkConstants.mainApiUrl).replaceAll("type\": \\d", "type\": 2")).getJSONArray("ads");
            AdInfo ad = new AdInfo(ads.getJSONObject(2));
            Activity activity = Robolectric.setupActivity(Activity.class);
            Activity other = Robolectric.setupActivity(Activity.class);
            ShadowSensorManager sensors = shadowOf((SensorManager) activity.getSystemService(Activity.SENSOR_SERVICE));
            Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
            sensors.addSensor(accelerometer);
            ViewGroup content = content(activity, true);
            // The same ad is shown twice into one content view, so content holds two
            // SplashAdViews, as children 0 and 1.
            new SplashAdPresenter(activity, ad).show(content);
            new SplashAdPresenter(activity, ad).show(content);
            new SplashAdPresenter(other, new AdInfo(ads.getJSONObject(0))).show(content(other, true));
            // shown in a hidden window, with a tracker
            new SplashAdPresenter(other, new AdInfo(ads.getJSONObject(1))).show(content(other, false));
            SplashAdView view = (SplashAdView) content.getChildAt(0);
            ShakeDetector detector = view.shakeDetector;
            ShakeDetector removedDetector = ((SplashAdView) content.getChildAt(1)).shakeDetector;
            assertEquals(ad.title, ((TextView) view.getChildAt(0)).getText().toString());
            assertTrue(sensors.hasListener(detector, accelerometer));
            // Removing the second view must unregister its detector, while the first view's
            // detector stays registered.
            content.removeViewAt(1);
            assertFalse(sensors.hasListener(removedDetector));
            // The wait matches the 1500 ms the detector test subtracts from lastShakeTime before a
            // shake can fire.
            Thread.sleep(1500);
            for (int i = 0; i < 4; i++) {
                Thread.sleep(60);
                // z alternates 0, 9, 0, 9 at 60 ms spacing, the shake the remaining detector must
                // act on.
                float z = i % 2 * 9;
                sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, z}).build());
            }
            // After this one shake, no listener is left on this sensor manager and the detector's
            // callback is cleared.
            assertTrue(sensors.getListeners().isEmpty());
            assertNull(detector.callback);
            // Each await blocks for up to 30 s for one server line that holds all the parts, and
            // fails the test otherwise.
            server.await("click_area\":\"shake_area", "click_type\":\"shake_trigger", "trigger_type\":9",
                    "request_id\":\"req-2", "track_id\":\"splash-1");
            assertFalse(server.await("/monitor/click?ad=splash-1&trigger_type=9").contains("back"));
            server.await("click?ad=banner-1&trigger_type=9&is_in_back_trigger=1");
            server.await("/tracker/click?ad=download-1&trigger_type=9");
            StringBuilder opened = new StringBuilder();
            // Every started activity is drained into one string, since the landing-page view need
            // not be the only or first one.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            while (intent != null) {
                opened.append(intent.getAction()).append(intent.getData()).append(' ');
                intent = shadowOf(activity).getNextStartedActivity();
            }
            assertTrue(opened.toString().contains(Intent.ACTION_VIEW + ad.landingUrl + " "));
        } finally {
            server.stop();
        }
    }
}
