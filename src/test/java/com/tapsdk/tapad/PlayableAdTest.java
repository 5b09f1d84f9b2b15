package com.tapsdk.tapad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.tapsdk.tapad.internal.ui.views.video.AvatarSurfaceView;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.stub.activity.Stub_Playable_Portrait_Activity;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayableAdTest {
    @Test
    public void countdownRewardSkipEndCardAndClose() throws Exception {
        AdInfo ad = new AdInfo(new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/ads.json")), "UTF-8")
                .replace("{host}", "http://localhost:1")).getJSONArray("ads").getJSONObject(3));
        AdRequest request = new AdRequest();
        request.rewardAmount = 10;
        request.rewardName = "金币";
        List<String> log = new ArrayList<>();
        AdRegistry.AdEventListener events = (AdRegistry.AdEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AdRegistry.AdEventListener.class}, (p, m, a) -> log.add(m.getName()) ? null : null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new PlayableAd(request, ad, (n, s) -> log.add(n + s), events).show(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        host.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        Stub_Playable_Portrait_Activity a = Robolectric.buildActivity(Stub_Playable_Portrait_Activity.class, intent).setup().get();
        WebView web = a.webContainer;
        AvatarSurfaceView avatar = a.containerView.avatarView;
        assertNotNull(avatar.player);
        assertEquals(ad.playableUrl, shadowOf(web).getLastLoadedUrl());
        assertEquals("[onAdShow]", log.toString());
        for (int n = 3; n > 0; n--) {
            assertEquals("试玩 " + n + " 秒后可获得奖励", a.countdownText.getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("奖励已获得", a.countdownText.getText().toString());
        assertEquals("[onAdShow, 10金币]", log.toString());
        assertEquals(View.VISIBLE, a.closeView.getVisibility());
        assertEquals(View.VISIBLE, a.skipView.getVisibility());
        assertEquals("跳过", a.skipView.getText().toString());

        a.skipView.performClick();
        View card = a.playableView.getChildAt(0);
        assertTrue(card.isShown());
        assertEquals(-1, card.getLayoutParams().width);
        assertEquals(View.GONE, web.getVisibility());
        assertTrue(shadowOf(web).wasDestroyCalled());
        assertNull(avatar.player);
        card.performClick();
        assertEquals(ad.landingUrl, shadowOf(a).getNextStartedActivity().getDataString());

        a.closeView.performClick();
        assertTrue(a.isFinishing());
        assertEquals("[onAdShow, 10金币, onAdClick, onAdClose]", log.toString());
        assertFalse(AdRegistry.listeners.containsKey(a.adId));
    }
}
