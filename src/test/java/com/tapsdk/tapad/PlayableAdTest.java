/*
 * Runs a playable ad end to end. PlayableAd.show starts Stub_Playable_Portrait_Activity from a
 * host activity, and the test builds that page from the started intent. It then checks the web
 * page, video, three-second countdown, reward, skip, end card, click and close. Listener calls and
 * rewards go into one list, so their order is checked as a string. A second run leaves during the
 * countdown and expects no reward, with video and web view released.
 */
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
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PlayableAdTest {
    @Test
    public void countdownRewardSkipEndCardAndClose() throws Exception {
        // Uses the fourth stub ad with an unreachable host, so no tracking request can succeed
        // during the test.
        AdInfo ad = new AdInfo(new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/ads.json")), "UTF-8")
                .replace("{host}", "http://localhost:1")).getJSONArray("ads").getJSONObject(3));
        AdRequest request = new AdRequest();
        request.rewardAmount = 10;
        request.rewardName = "金币";
        List<String> log = new ArrayList<>();
        AdRegistry.AdEventListener events = (AdRegistry.AdEventListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AdRegistry.AdEventListener.class}, (proxy, method, arguments) -> {
                    log.add(method.getName());
                    return null;
                });
        PlayableAd.RewardListener reward = (amount, name) -> log.add(amount + name);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new PlayableAd(request, ad, reward, events).show(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // getActivityInfo throws when the activity is not declared in the manifest, so this checks
        // that the page can be launched.
        host.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        Stub_Playable_Portrait_Activity page = Robolectric.buildActivity(Stub_Playable_Portrait_Activity.class, intent).setup().get();
        WebView web = page.webContainer;
        AvatarSurfaceView avatar = page.videoContainer.avatarView;
        assertNotNull(avatar.player);
        assertEquals(ad.playableUrl, shadowOf(web).getLastLoadedUrl());
        assertEquals("[onAdShow]", log.toString());
        // The text counts down 3, 2, 1 with one simulated second per step, and the reward, 10 plus
        // 金币, is paid once the third second passes.
        for (int seconds = 3; seconds > 0; seconds--) {
            assertEquals("试玩 " + seconds + " 秒后可获得奖励", page.countdownText.getText().toString());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("奖励已获得", page.countdownText.getText().toString());
        assertEquals("[onAdShow, 10金币]", log.toString());
        assertEquals(View.VISIBLE, page.closeView.getVisibility());
        assertEquals(View.VISIBLE, page.skipView.getVisibility());
        assertEquals("跳过", page.skipView.getText().toString());

        // After the reward, skip shows the end card at full width (-1 is MATCH_PARENT), hides and
        // destroys the web view and releases the video player.
        page.skipView.performClick();
        View card = page.endCardBanner.getChildAt(0);
        assertTrue(card.isShown());
        assertEquals(-1, card.getLayoutParams().width);
        assertEquals(View.GONE, web.getVisibility());
        assertTrue(shadowOf(web).wasDestroyCalled());
        assertNull(avatar.player);
        // a second end card event passes the torn-down web view
        page.playableAd.showEndCard();
        // A click on the card opens the ad's landing URL and logs onAdClick.
        card.performClick();
        assertEquals(ad.landingUrl, shadowOf(page).getNextStartedActivity().getDataString());

        // Close finishes the page, logs onAdClose once and removes the listener from the registry.
        page.closeView.performClick();
        assertTrue(page.isFinishing());
        assertEquals("[onAdShow, 10金币, onAdClick, onAdClose]", log.toString());
        assertFalse(AdRegistry.listeners.containsKey(page.adId));

        // Left before the countdown ends: no reward, video and page released.
        log.clear();
        new PlayableAd(request, ad, reward, events).show(host);
        ActivityController<Stub_Playable_Portrait_Activity> early = Robolectric.buildActivity(
                Stub_Playable_Portrait_Activity.class, shadowOf(host).getNextStartedActivity()).setup();
        avatar = early.get().videoContainer.avatarView;
        web = early.get().webContainer;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // what back does to a page that is not its task's root
        early.get().finish();
        // After destroy, three more simulated seconds must neither pay the reward nor advance the
        // countdown past 2 seconds.
        early.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("[onAdShow, onAdClose]", log.toString());
        assertEquals("试玩 2 秒后可获得奖励", early.get().countdownText.getText().toString());
        assertNull(avatar.player);
        assertTrue(shadowOf(web).wasDestroyCalled());
    }
}
