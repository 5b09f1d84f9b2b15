/*
 * Covers SDK start-up against a StubServer. init fetches config, experiments and the WebView user
 * agent, and loadAd posts the space id and returns every parsed field on the main thread. loadAd
 * fails with an IOException when nothing listens. Experiment lookup checks the first store, then
 * the second, then the default, and the SDK suffix is added to the user agent only where the
 * experiment and whitelist allow. reset restores each static and singleton a test touches, since
 * they outlive the test.
 */
package com.tapsdk.tapad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebSettings;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {
    static final String UA = "Mozilla/5.0 (Linux; Android 15; Pixel; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/126.0 Mobile Safari/537.36";
    /**
     * The suffix expected at the end of the user agent when it applies.
     */
    static final String SDK = " TapADNSdk/4.2.5.0";
    final String api = NetworkConstants.mainApiUrl;
    final ExperimentService experiments = ExperimentService.getInstance();
    final UserAgentHelper userAgentHelper = UserAgentHelper.Holder.instance;
    Object result;
    boolean onMainThread;
    final TapAdManager.ResultCallback callback = new TapAdManager.ResultCallback() {
        public void onSuccess(Object loaded) {
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            result = loaded;
        }

        public void onError(Exception error) {
            result = error;
        }
    };
    StubServer server;

    @After
    public void reset() {
        if (server != null) server.stop();
        NetworkConstants.mainApiUrl = api;
        ExperimentFlags.sdkConfig = null;
        experiments.localValues.clear();
        experiments.defaultValues.clear();
        UserAgentHelper.whitelist.clear();
        userAgentHelper.userAgent = "";
        userAgentHelper.contextRef = null;
    }

    /**
     * Polls up to 1500 times at 20 ms, about 30 seconds, idling the main looper each round so
     * posted callbacks can run before the final assertion.
     */
    static void until(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Returns -1 whenever the key yields no Integer.
     */
    static Object experimentValue(String key) {
        return ExperimentConfig.getExperimentValue(key, Integer.class, -1);
    }

    @Test
    public void initFetchesConfigExperimentsAndUserAgent() throws Exception {
        server = new StubServer();
        // The WebView default ends with an app token, and the helper is expected to store only UA,
        // without ExampleApp/2.1.
        ShadowWebSettings.setDefaultUserAgent(UA + " ExampleApp/2.1");
        Context context = RuntimeEnvironment.getApplication();
        TapAdManager.init(context);
        server.await("config");
        until(() -> UA.equals(userAgentHelper.userAgent) && UserAgentHelper.whitelist.contains("localhost"));
        assertSame(context, userAgentHelper.contextRef.get());
        // The fetched config holds just the experiments object; its browser_ua_enable is then
        // readable both through ExperimentConfig and under the exp_ key.
        assertEquals("{\"experiments\":{\"browser_ua_enable\":1}}", ExperimentFlags.sdkConfig.toString());
        assertEquals(1, experimentValue("browser_ua_enable"));
        assertEquals(1, experiments.getValue("exp_browser_ua_enable", Integer.class, 1));
    }

    @Test
    public void loadAdParsesEveryFieldOnMainThread() throws Exception {
        server = new StubServer();
        AdRequest request = new AdRequest();
        request.spaceId = "space-7";
        TapAdManager.loadAd(request, callback);
        // The request line starts with ad and carries the space id set above.
        server.await("ad ", "\"space_id\":\"space-7\"");
        until(() -> result != null);
        assertTrue(onMainThread);
        JSONArray ads = new JSONObject(Files.readString(Paths.get("stubs/ads.json"))
                .replace("{host}", NetworkConstants.mainApiUrl)).getJSONArray("ads");
        List<?> infos = ((AdLoadResult) result).adInfoList;
        assertEquals(ads.length(), infos.size());
        // Every key of every stub ad must match a field of the parsed object in the same position.
        for (int i = 0; i < ads.length(); i++) same(ads.getJSONObject(i), infos.get(i));
    }

    // every key in the field of its camelCase name
    static void same(JSONObject json, Object parsed) throws Exception {
        // A key maps to its camelCase field, for example track_id to trackId, except tracker,
        // which maps to tapADTrackerObject. JSON objects recurse unless the field is a Map. Maps
        // and Lists compare as JSON text, and other values by their string form, so 120 must print
        // as 120.
        for (String key : (Iterable<String>) json::keys) {
            Object value = json.get(key);
            String fieldName = key.equals("tracker") ? "tapADTrackerObject"
                    : Pattern.compile("_(.)").matcher(key).replaceAll(match -> match.group(1).toUpperCase());
            Object field = parsed.getClass().getField(fieldName).get(parsed);
            if (value instanceof JSONObject && !(field instanceof Map)) {
                same((JSONObject) value, field);
            } else if (field instanceof Map) {
                assertEquals(key, value.toString(), new JSONObject((Map<?, ?>) field).toString());
            } else if (field instanceof List) {
                assertEquals(key, value.toString(), new JSONArray((List<?>) field).toString());
            } else {
                assertEquals(key, value.toString(), String.valueOf(field));
            }
        }
    }

    @Test
    public void loadAdWithoutServerCallsOnError() throws Exception {
        // Binding port 0 picks a free port; once the socket closes, nothing listens there, so the
        // connection fails and onError receives an IOException.
        try (ServerSocket socket = new ServerSocket(0)) {
            NetworkConstants.mainApiUrl = "http://localhost:" + socket.getLocalPort();
        }
        TapAdManager.loadAd(new AdRequest(), callback);
        until(() -> result != null);
        assertTrue(result instanceof IOException);
    }

    @Test
    public void experimentValueComesFromStoreOneThenTwoElseDefault() {
        // The third argument chooses the store; a has values in both stores, b only in store 2 and
        // c only a String.
        experiments.putValue("exp_a", 5, 1);
        experiments.putValue("exp_a", 6, 2);
        experiments.putValue("exp_b", 7, 2);
        experiments.putValue("exp_c", "on", 1);
        // Before sdkConfig exists every lookup gives the default; after it, a reads 5 from store
        // 1, b falls back to 7 in store 2 even when store 1 is asked for, c is not an Integer and
        // d is absent, so both give -1.
        assertEquals(-1, experimentValue("a"));
        ExperimentFlags.sdkConfig = new JSONObject();
        assertEquals(5, experimentValue("a"));
        assertEquals(7, experimentValue("b"));
        assertEquals(7, experiments.getValue("exp_b", Integer.class, 1));
        assertEquals(-1, experimentValue("c"));
        assertEquals(-1, experimentValue("d"));
    }

    @Test
    public void userAgentSuffixFollowsExperimentAndWhitelist() throws Exception {
        UserAgentHelper helper = new UserAgentHelper();
        helper.init(RuntimeEnvironment.getApplication());
        until(() -> UserAgentHelper.whitelist.contains("localhost"));
        helper.userAgent = UA;
        // An empty URL gets an empty agent.
        assertEquals("", helper.getUserAgent(""));
        // Until the experiment is on, every URL gets the suffix.
        assertEquals(UA + SDK, helper.getUserAgent("https://example.com/"));
        ExperimentFlags.sdkConfig = new JSONObject();
        experiments.putValue("exp_browser_ua_enable", 1, 2);
        // With browser_ua_enable at 1 only whitelisted URLs keep the suffix, and a match anywhere
        // in the URL counts: a localhost host, a query containing localhost or a path containing
        // it.
        assertEquals(UA + SDK, helper.getUserAgent("http://localhost:8080/page"));
        assertEquals(UA + SDK, helper.getUserAgent("https://example.com/go?to=localhost"));
        assertEquals(UA, helper.getUserAgent("https://example.com/"));
        assertTrue(UserAgentHelper.isInWhiteList("https://a.example/localhost/x"));
    }
}
