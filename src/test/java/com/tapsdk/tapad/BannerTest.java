/*
 * Drives BannerViewComponent under Robolectric against a StubServer. Each test builds banners from
 * entries of stubs/ads.json, adds them to a vertical layout in a live activity and idles the main
 * looper. It then checks the view tree, the requests the server recorded and the listener calls
 * gathered by one proxy. Because that proxy implements both listener interfaces and appends every
 * invoked method name to calls, each count covers all banners on screen at once. setUp starts a
 * fresh server and activity per test, and tearDown stops the server.
 */
package com.tapsdk.tapad;

import static java.util.Collections.frequency;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapsdk.tapad.model.entities.AdInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    StubServer server;
    Activity activity;
    LinearLayout screen;
    final List<String> calls = new ArrayList<>();
    /**
     * Returning null is enough because the listener methods return nothing; the shared list lets
     * one frequency call count a callback across all banners.
     */
    final Object listener = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{
            BannerViewComponent.ComponentListener.class, TapBannerAd.BannerInteractionListener.class},
            (proxy, method, arguments) -> {
                calls.add(method.getName());
                return null;
            });

    @Before
    public void setUp() throws Exception {
        server = new StubServer();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(screen);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Each call parses the stub file again, with {host} replaced by the current
     * NetworkConstants.mainApiUrl, so every banner's URLs are the ones the server assertions
     * match.
     */
    AdInfo ad(int index) throws Exception {
        return new AdInfo(new JSONObject(Files.readString(Paths.get("stubs/ads.json"))
                .replace("{host}", NetworkConstants.mainApiUrl)).getJSONArray("ads").getJSONObject(index));
    }

    /**
     * Idling the main looper runs the posted layout and attach work, so the returned banner is
     * fully rendered and its exposure tracking has started.
     */
    BannerViewComponent show(AdInfo ad) {
        BannerViewComponent.Builder builder = new BannerViewComponent.Builder(activity, ad);
        builder.listener = (BannerViewComponent.ComponentListener) listener;
        builder.interactionListener = (TapBannerAd.BannerInteractionListener) listener;
        builder.adListener = new BannerDataAdapter(new BannerDataHolder(activity, ad));
        BannerViewComponent component = new BannerViewComponent(builder);
        screen.addView(component.createLayout());
        shadowOf(Looper.getMainLooper()).idle();
        return component;
    }

    /**
     * Counts views whose text matches, so 1 means the text appears exactly once in the banner.
     */
    static int shown(View view, String text) {
        ArrayList<View> found = new ArrayList<>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.size();
    }

    @Test
    public void displaysTheCard() throws Exception {
        // The installed package comes before the download banner is built, and that banner's
        // button is expected to read 打开.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.game";
        shadowOf(activity.getPackageManager()).installPackage(installed);
        BannerViewComponent banner = show(ad(0));
        BannerViewComponent download = show(ad(1));
        BannerViewComponent shake = show(ad(2));
        // An ad with only a title gets no action button, and an empty ad leaves the content root
        // hidden with no children.
        BannerViewComponent plain = show(new AdInfo(new JSONObject("{\"title\":\"t\"}")));
        BannerViewComponent empty = show(new AdInfo(new JSONObject("{}")));
        for (String text : new String[]{"星际远航", "广告", "探索未知的星系", "查看"}) {
            assertEquals(text, 1, shown(banner.rootLayout, text));
        }
        assertNull(banner.contentView.actionButton.getCompoundDrawables()[0]);
        assertEquals("打开", download.contentView.actionButton.getText().toString());
        assertEquals("摇一摇", shake.contentView.actionButton.getText().toString());
        assertNotNull(shake.contentView.actionButton.getCompoundDrawables()[0]);
        assertNull(plain.contentView.actionButton);
        // The text column is reached by child position, so reordering the card's layout breaks
        // this lookup.
        ViewGroup text = (ViewGroup) ((ViewGroup) plain.contentView.rootLayout.getChildAt(0)).getChildAt(2);
        assertEquals(View.GONE, text.getChildAt(2).getVisibility());
        // The close area is the root's second child: clickable and holding two children.
        ViewGroup close = (ViewGroup) banner.rootLayout.getChildAt(1);
        assertTrue(close.hasOnClickListeners() && close.getChildCount() == 2);
        assertEquals("banner extra", banner.extraView.view.getText().toString());
        assertEquals(View.GONE, banner.extraView.view.getVisibility());
        assertNull(plain.extraView);
        assertEquals(View.GONE, empty.contentView.rootLayout.getVisibility());
        assertEquals(0, empty.contentView.rootLayout.getChildCount());
        awaitIcon(banner);
    }

    /** Waits until the fetched icon is set, and with it the layout that restarts exposure. */
    static void awaitIcon(BannerViewComponent banner) throws InterruptedException {
        // Polls up to 100 times at 50 ms, about 5 seconds, idling the looper each round so the
        // main-thread work that sets the icon can run.
        for (int i = 0; i < 100 && banner.contentView.appIconView.appIconView.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(banner.contentView.appIconView.appIconView.getDrawable());
    }

    @Test
    public void reportsExposure() throws Exception {
        BannerViewComponent banner = show(ad(0));
        BannerViewComponent download = show(ad(1));
        // The third ad is splash-1, whose show event must carry no bid_price, unlike banner-1's,
        // which carries 120.
        show(ad(2));
        awaitIcon(banner);
        awaitIcon(download);
        server.await("get /monitor/view?ad=banner-1");
        server.await("get /tracker/show?ad=download-1", "width=");
        server.await("\"event\":\"render\"", "banner-1", "render_type\":\"banner_component", "layout_type\":\"horizontal");
        server.await("\"event\":\"show\"", "banner-1", "bid_price\":120", "time_to_show", "render_type", "layout_type");
        assertFalse(server.await("\"event\":\"show\"", "splash-1").contains("bid_price"));
        // A second layout pass must not report the show again: onAdShow stays at 3 for the three
        // banners.
        banner.rootLayout.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, frequency(calls, "onAdShow"));
        assertEquals(0, frequency(calls, "onAdValidShow"));
        // A full second of simulated time is what turns each of the three shows into a valid
        // exposure.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        server.await("\"event\":\"valid_exposure\"", "banner-1");
        server.await("get /tracker/valid?ad=download-1");
        assertEquals(3, frequency(calls, "onAdValidShow"));
        screen.removeView(banner.rootLayout);
        // Removing a banner from the screen sends this event with is_visible false.
        server.await("f2e556bc", "banner-1", "is_visible\":false");
        // The pause gives duplicate requests time to arrive before the counts below, which require
        // exactly one of each for banner-1.
        Thread.sleep(300);
        for (String line : new String[]{"get /monitor/view", "\"event\":\"render\"", "\"event\":\"show\"", "valid_exposure"}) {
            assertEquals(line, 1, server.count(line, "banner-1"));
        }
        // The download ad reports through the tracker URLs only, never through the monitor URL.
        assertEquals(0, server.count("get /monitor/view?ad=download-1"));
        assertEquals(1, server.count("get /tracker/valid?ad=download-1"));
    }

    @Test
    public void reportsClicks() throws Exception {
        BannerViewComponent banner = show(ad(0));
        BannerViewComponent download = show(ad(1));
        BannerViewComponent playable = show(ad(3));
        // The three banners together report onExposed once.
        assertEquals(1, frequency(calls, "onExposed"));
        // Clicks on the card body and on the playable ad's icon count as supplementary clicks,
        // while the action button and the download ad's icon do not; all four reach onAdClick.
        banner.rootLayout.performClick();
        server.await("\"event\":\"click\"", "banner-1", "is_click_supplement\":true", "layout_type");
        banner.contentView.actionButton.performClick();
        server.await("\"event\":\"click\"", "banner-1", "is_click_supplement\":false");
        playable.contentView.appIconView.performClick();
        server.await("\"event\":\"click\"", "playable-1", "is_click_supplement\":true");
        download.contentView.appIconView.performClick();
        server.await("\"event\":\"click\"", "download-1", "is_click_supplement\":false");
        assertEquals(4, frequency(calls, "onAdClick"));
        // Removing a banner from the screen triggers onRemoved, counted once here.
        screen.removeView(download.rootLayout);
        assertEquals(1, frequency(calls, "onRemoved"));
    }

    @Test
    public void closesOnce() throws Exception {
        View close = show(ad(0)).rootLayout.getChildAt(1);
        // Three close clicks produce three onAdClose calls but only one close event on the server;
        // the pause lets any duplicate arrive before counting.
        for (int i = 0; i < 3; i++) {
            close.performClick();
        }
        server.await("\"event\":\"close\"", "banner-1", "view_duration", "close_component\":\"close_button", "layout_type");
        Thread.sleep(300);
        assertEquals(1, server.count("\"event\":\"close\""));
        assertEquals(3, frequency(calls, "onAdClose"));
    }

    @Test
    public void shakeClicksTheBanner() throws Exception {
        SensorManager sensors = activity.getSystemService(SensorManager.class);
        // The accelerometer must exist before the banner is shown, because the shake detector
        // registers with it when the button helper is set up.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        BannerViewComponent shake = show(ad(2));
        ShakeDetector detector = shake.buttonHelper.shakeDetector;
        assertTrue(shadowOf(sensors).hasListener(detector, accelerometer));
        // Zeroing lastShakeTime keeps an earlier shake time from blocking this one.
        detector.lastShakeTime = 0;
        // Alternating readings of 0 and 10 on x, 60 ms apart, are the motion that must count as
        // one shake and so one supplementary click on splash-1.
        for (float x : new float[]{0, 10, 0, 10}) {
            Thread.sleep(60);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[]{x, 0, 0}).build());
        }
        server.await("\"event\":\"click\"", "splash-1", "is_click_supplement\":true");
        assertEquals(1, frequency(calls, "onAdClick"));
        TextView button = shake.contentView.actionButton;
        button.setText("x");
        // A refresh restores the shake label 摇一摇, but once the ad's task has status 2 the same
        // refresh leaves the button's text alone.
        BannerViewComponent.refreshButtonHelper(shake);
        assertEquals("摇一摇", button.getText().toString());
        AdTask downloading = new AdTask();
        downloading.status = 2;
        ((BannerDataAdapter) shake.adListener).holder.task = downloading;
        button.setText("x");
        BannerViewComponent.refreshButtonHelper(shake);
        assertEquals("x", button.getText().toString());
        // Removing the banner must unregister the detector from the sensor manager.
        screen.removeView(shake.rootLayout);
        assertFalse(shadowOf(sensors).hasListener(detector));
    }
}
