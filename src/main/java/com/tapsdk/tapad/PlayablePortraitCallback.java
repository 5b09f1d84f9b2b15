/*
 * Drives the portrait playable activity's UI from playable ad events. It passes reward grants to
 * the activity's reward listener with the request's amount and name, and updates the countdown
 * text and the close and skip controls on each tick. When the end card appears, it loads the
 * end-card banner and tears down the video and web views.
 */
package com.tapsdk.tapad;

import android.view.View;
import android.webkit.WebView;

import com.tapsdk.tapad.internal.ui.views.video.AvatarSurfaceView;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.stub.activity.Stub_Playable_Portrait_Activity;

public final class PlayablePortraitCallback implements PlayableAd.Listener {

    public final Stub_Playable_Portrait_Activity activity;
    public final AdRequest request;
    public final AdInfo info;

    public PlayablePortraitCallback(Stub_Playable_Portrait_Activity activity, AdRequest request, AdInfo info) {
        this.activity = activity;
        this.request = request;
        this.info = info;
    }
    @Override
    public final void onRewardEarned() {
        if (activity.rewardListener != null) {
            activity.rewardListener.onReward(request.rewardAmount, request.rewardName);
        }
    }

    @Override
    public final void onCountdownTick(long millis) {
        if (millis > 0) {
            activity.countdownContainer.setVisibility(View.VISIBLE);
            // Math.ceil rounds partial seconds up, so 1500 ms shows 2 and 500 ms shows 1; the
            // label never reads 0 while time remains.
            int remainingSeconds = (int) Math.ceil(millis / 1000.0);
            activity.countdownText.setText("试玩 " + remainingSeconds + " 秒后可获得奖励");
        } else {
            activity.countdownText.setText("奖励已获得");
            // At zero, the close and skip controls appear and the progress bar hides, except when
            // the ad is null or its state is 3.
            if (activity.playableAd != null && activity.playableAd.state != 3) {
                activity.closeView.setVisibility(View.VISIBLE);
                activity.skipView.setVisibility(View.VISIBLE);
                activity.countdownProgress.setVisibility(View.GONE);
            }
        }

        // Runs on every tick, including zero: state 2 labels the control as skip, and any other
        // state or a missing ad labels it as close.
        if (activity.playableAd != null && activity.playableAd.state == 2) {
            activity.skipView.setText(R.string.tapad_btn_skip);
        } else {
            activity.skipView.setText(R.string.tapad_btn_close);
        }
    }

    @Override
    public final void onEndCardShown() {
        activity.endCardBanner.load(activity, info, activity.endCardConfig, activity.endCardListener);
        activity.endCardBanner.setVisibility(View.VISIBLE);
        activity.closeView.setVisibility(View.GONE);
        activity.endCardView.setVisibility(View.VISIBLE);
        activity.loadingView.setVisibility(View.GONE);
        activity.videoContainer.setVisibility(View.GONE);
        AvatarSurfaceView surfaceView = activity.videoContainer.avatarView;
        if (surfaceView != null) {
            surfaceView.release();
        }
        // The web view is hidden, stopped, released, cleared and destroyed, then the field is set
        // to null so later calls find no web container.
        WebView webView = activity.webContainer;
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.stopLoading();
            activity.webContainer.release();
            activity.webContainer.clearHistory();
            activity.webContainer.removeAllViews();
            activity.webContainer.destroy();
            activity.webContainer = null;
        }
    }
}
