package com.tapsdk.tapad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.json.*;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebSettings;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.*;
import java.util.*;
import java.util.regex.Pattern;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {
    static final String UA = "Mozilla/5.0 (Linux; Android 15; Pixel; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/126.0 Mobile Safari/537.36";
    static final String SDK = " TapADNSdk/4.2.5.0";
    final String api = NetworkConstants.mainApiUrl;
    final ExperimentService es = ExperimentService.getInstance();
    final UserAgentHelper ua = UserAgentHelper.Holder.instance;
    final Object[] got = new Object[2];
    final TapAdManager.ResultCallback cb = new TapAdManager.ResultCallback() {
        public void onSuccess(Object r) { got[1] = Looper.myLooper() == Looper.getMainLooper(); got[0] = r; }
        public void onError(Exception e) { got[0] = e; }
    };
    StubServer srv;

    @After
    public void reset() {
        if (srv != null) srv.stop();
        NetworkConstants.mainApiUrl = api;
        ExperimentFlags.sdkConfig = null;
        es.localValues.clear();
        es.defaultValues.clear();
        UserAgentHelper.whitelist.clear();
        ua.userAgent = "";
        ua.contextRef = null;
    }

    static void until(BooleanSupplier c) throws Exception {
        for (int i = 0; i < 1500 && !c.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(c.getAsBoolean());
    }

    static Object exp(String key) {
        return ExperimentConfig.getExperimentValue(key, Integer.class, -1);
    }

    @Test
    public void initFetchesConfigExperimentsAndUserAgent() throws Exception {
        srv = new StubServer();
        ShadowWebSettings.setDefaultUserAgent(UA + " TapTap/2.1");
        Context ctx = RuntimeEnvironment.getApplication();
        TapAdManager.init(ctx);
        srv.await("config");
        until(() -> UA.equals(ua.userAgent) && UserAgentHelper.whitelist.contains("localhost"));
        assertSame(ctx, ua.contextRef.get());
        assertEquals("{\"experiments\":{\"browser_ua_enable\":1}}", ExperimentFlags.sdkConfig.toString());
        assertEquals(1, exp("browser_ua_enable"));
        assertEquals(1, es.getValue("exp_browser_ua_enable", Integer.class, 1));
    }

    @Test
    public void loadAdParsesEveryFieldOnMainThread() throws Exception {
        srv = new StubServer();
        AdRequest request = new AdRequest();
        request.spaceId = "space-7";
        TapAdManager.loadAd(request, cb);
        srv.await("ad ", "\"space_id\":\"space-7\"");
        until(() -> got[0] != null);
        assertEquals(true, got[1]);
        JSONArray ads = new JSONObject(Files.readString(Paths.get("stubs/ads.json"))
                .replace("{host}", NetworkConstants.mainApiUrl)).getJSONArray("ads");
        List<?> infos = ((AdLoadResult) got[0]).adInfoList;
        assertEquals(ads.length(), infos.size());
        for (int i = 0; i < ads.length(); i++) same(ads.getJSONObject(i), infos.get(i));
    }

    // every key in the field of its camelCase name
    static void same(JSONObject json, Object o) throws Exception {
        for (String key : (Iterable<String>) json::keys) {
            Object v = json.get(key), f = o.getClass().getField(key.equals("tracker") ? "tapADTrackerObject"
                    : Pattern.compile("_(.)").matcher(key).replaceAll(m -> m.group(1).toUpperCase())).get(o);
            if (v instanceof JSONObject && !(f instanceof Map)) same((JSONObject) v, f);
            else assertEquals(key, v.toString(), String.valueOf(f instanceof Map ? new JSONObject((Map<?, ?>) f)
                    : f instanceof List ? new JSONArray((List<?>) f) : f));
        }
    }

    @Test
    public void loadAdWithoutServerCallsOnError() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            NetworkConstants.mainApiUrl = "http://localhost:" + s.getLocalPort();
        }
        TapAdManager.loadAd(new AdRequest(), cb);
        until(() -> got[0] != null);
        assertTrue(got[0] instanceof IOException);
    }

    @Test
    public void experimentValueComesFromStoreOneThenTwoElseDefault() {
        es.putValue("exp_a", 5, 1);
        es.putValue("exp_a", 6, 2);
        es.putValue("exp_b", 7, 2);
        es.putValue("exp_c", "on", 1);
        assertEquals(-1, exp("a"));
        ExperimentFlags.sdkConfig = new JSONObject();
        assertEquals(5, exp("a"));
        assertEquals(7, exp("b"));
        assertEquals(7, es.getValue("exp_b", Integer.class, 1));
        assertEquals(-1, exp("c"));
        assertEquals(-1, exp("d"));
    }

    @Test
    public void userAgentSuffixFollowsExperimentAndWhitelist() throws Exception {
        UserAgentHelper h = new UserAgentHelper();
        h.init(RuntimeEnvironment.getApplication());
        until(() -> UserAgentHelper.whitelist.contains("localhost"));
        h.userAgent = UA;
        assertEquals("", h.getUserAgent(""));
        assertEquals(UA + SDK, h.getUserAgent("https://example.com/"));
        ExperimentFlags.sdkConfig = new JSONObject();
        es.putValue("exp_browser_ua_enable", 1, 2);
        assertEquals(UA + SDK, h.getUserAgent("http://localhost:8080/page"));
        assertEquals(UA + SDK, h.getUserAgent("https://example.com/go?to=localhost"));
        assertEquals(UA, h.getUserAgent("https://example.com/"));
        assertTrue(UserAgentHelper.isInWhiteList("https://a.example/localhost/x"));
    }
}
