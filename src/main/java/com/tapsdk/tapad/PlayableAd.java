/*
 * Runs a playable rewarded ad: show registers the event listener under a new ID and launches the
 * portrait stub activity, start runs a countdown that earns the reward, and showEndCard marks the
 * last state. start must run before showEndCard, because start sets the listener.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;

import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.stub.activity.Stub_Playable_Portrait_Activity;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 试玩激励广告
 */
public final class PlayableAd {
    public interface Listener {
        void onRewardEarned();

        void onCountdownTick(long millis);

        void onEndCardShown();
    }

    public interface RewardListener {
        void onReward(int amount, String name);
    }

    public static final String EXTRA_AD_ID = "tapad_ad_id";
    /**
     * IDs start at 1 and increase with each show, across all ads.
     */
    public static final AtomicInteger nextId = new AtomicInteger();
    // 交给试玩 Activity 的广告
    public static volatile PlayableAd current;

    public final AdRequest request;
    public final AdInfo adInfo;
    public final RewardListener rewardListener;
    public final AdRegistry.AdEventListener eventListener;
    // 1 试玩中，2 已获得奖励，3 已展示结束卡片
    public int state;
    public Listener listener;
    public CountDownTimer timer;

    public PlayableAd(AdRequest request, AdInfo adInfo, RewardListener rewardListener,
                      AdRegistry.AdEventListener eventListener) {
        this.request = request;
        this.adInfo = adInfo;
        this.rewardListener = rewardListener;
        this.eventListener = eventListener;
    }

    public final void show(Activity host) {
        int id = nextId.incrementAndGet();
        AdRegistry.listeners.put(id, eventListener);
        // The static field is overwritten by each show, so only the latest ad is held.
        current = this;
        host.startActivity(new Intent(host, Stub_Playable_Portrait_Activity.class).putExtra(EXTRA_AD_ID, id));
    }

    /**
     * Ticks each second for playableDuration seconds, then earns the reward.
     */
    public final void start(Listener listener) {
        this.listener = listener;
        state = 1;
        // The L suffix makes the total a long product; for example, playableDuration 15 gives
        // 15000 ms with one tick per second. CountDownTimer posts to the calling thread's Looper.
        timer = new CountDownTimer(adInfo.playableDuration * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onCountdownTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                state = 2;
                listener.onRewardEarned();
                // A final tick of 0 follows the reward, because the timer's ticks stop before
                // reaching zero.
                listener.onCountdownTick(0);
            }
        }.start();
    }

    public final void showEndCard() {
        state = 3;
        listener.onEndCardShown();
    }
}
