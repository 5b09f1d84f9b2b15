/*
 * Hosts a portrait playable ad. onCreate takes the PlayableAd handed over in PlayableAd.current
 * and the event listener registered under the intent's ad id. It then stacks a black root holding
 * an optional video, the playable web page, a loading spinner, a countdown row, skip and close
 * buttons and a hidden end-card layer. Finally it loads the page, reports the show and starts the
 * ad with a callback bound to this activity. The ad's state decides whether skip shows the end
 * card or leaves. finish reports the close once and unregisters the listener, and onDestroy stops
 * the shared timer and releases video and web view.
 */
package com.tapsdk.tapad.stub.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tapsdk.tapad.AdClickHandler;
import com.tapsdk.tapad.AdRegistry;
import com.tapsdk.tapad.BannerViewComponent;
import com.tapsdk.tapad.PlayableAd;
import com.tapsdk.tapad.PlayablePortraitCallback;
import com.tapsdk.tapad.R;
import com.tapsdk.tapad.internal.feed.views.FeedAdVideoView;
import com.tapsdk.tapad.internal.ui.views.video.AvatarSurfaceView;
import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * 竖屏试玩页：试玩网页、倒计时、关闭/跳过与结束卡片
 */
public final class Stub_Playable_Portrait_Activity extends Activity {

    /**
     * release only navigates to a blank page; the view itself stays alive until destroy is called.
     */
    public static final class PlayableWebView extends WebView {
        public PlayableWebView(Context context) {
            super(context);
        }

        public final void release() {
            loadUrl("about:blank");
        }
    }

    /**
     * The end card: the ad as a banner.
     */
    public static final class EndCardView extends FrameLayout {
        public EndCardView(Context context) {
            super(context);
        }

        /**
         * Builds a vertical-or-configured banner from the ad and adds its layout as a new child;
         * every call adds another child, so the first child is the card the page shows.
         */
        public final void load(Activity activity, AdInfo adInfo, BannerViewComponent.BannerConfig config,
                               BannerViewComponent.ComponentListener listener) {
            BannerViewComponent.Builder builder = new BannerViewComponent.Builder(activity, adInfo);
            builder.config = config;
            builder.listener = listener;
            addView(new BannerViewComponent(builder).createLayout());
        }
    }

    /**
     * Null means no reward is paid from this page.
     */
    public PlayableAd.RewardListener rewardListener;
    public PlayableAd playableAd;
    public AdRegistry.AdEventListener eventListener;
    /**
     * Stays -1 when the intent carries no ad id; the registry lookup with that id then decides
     * whether any events are reported.
     */
    public int adId;

    public LinearLayout countdownContainer;
    public TextView countdownText;
    public TextView closeView;
    public TextView skipView;
    public ProgressBar countdownProgress;
    public ProgressBar loadingView;
    public PlayableWebView webContainer;
    public FeedAdVideoView videoContainer;
    public FrameLayout endCardView;
    public EndCardView endCardBanner;
    public BannerViewComponent.BannerConfig endCardConfig;
    public BannerViewComponent.ComponentListener endCardListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PlayableAd must set this before the activity starts, since the next lines read its state
        // and adInfo without a null check.
        playableAd = PlayableAd.current;
        adId = getIntent().getIntExtra(PlayableAd.EXTRA_AD_ID, -1);
        // May be null; every use below is guarded, so a page without a registered listener still
        // runs but reports nothing.
        eventListener = AdRegistry.listeners.get(adId);
        // A recreated page pays no reward that an earlier page already paid.
        rewardListener = playableAd.state < 2 ? playableAd.rewardListener : null;
        AdInfo info = playableAd.adInfo;

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);

        videoContainer = new FeedAdVideoView(this);
        // The video is created only for a non-empty URL; otherwise avatarView stays null, which
        // onDestroy checks before releasing it.
        if (!TextUtils.isEmpty(info.videoUrl)) {
            AvatarSurfaceView surfaceView = new AvatarSurfaceView(this);
            videoContainer.addView(surfaceView);
            videoContainer.avatarView = surfaceView;
            surfaceView.play(info.videoUrl);
        }
        root.addView(videoContainer);

        webContainer = new PlayableWebView(this);
        // The client hides loadingView, which is assigned a few lines later; this works because
        // the page is not loaded until after setContentView, so the callback cannot run before the
        // field is set.
        webContainer.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loadingView.setVisibility(View.GONE);
            }
        });
        root.addView(webContainer);

        loadingView = new ProgressBar(this);
        root.addView(loadingView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // The countdown row starts hidden and is shown by whatever drives the countdown through
        // the callback passed to start.
        countdownContainer = new LinearLayout(this);
        countdownContainer.setGravity(Gravity.CENTER_VERTICAL);
        countdownContainer.setVisibility(View.GONE);
        countdownProgress = new ProgressBar(this, null, android.R.attr.progressBarStyleSmall);
        countdownContainer.addView(countdownProgress);
        countdownText = label(this);
        countdownContainer.addView(countdownText);
        root.addView(countdownContainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));

        skipView = label(this);
        skipView.setVisibility(View.GONE);
        // In state 2, reached once the reward has been paid, skip swaps the page for the end card;
        // in any earlier state it leaves the page, so the reward is never paid.
        skipView.setOnClickListener(v -> {
            if (playableAd.state == 2) {
                playableAd.showEndCard();
            } else {
                finish();
            }
        });
        closeView = label(this);
        closeView.setText(R.string.tapad_btn_close);
        closeView.setVisibility(View.GONE);
        closeView.setOnClickListener(v -> finish());
        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(skipView);
        buttons.addView(closeView);
        root.addView(buttons, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));

        // Both the end-card layer and its banner start hidden; the banner fills the width and
        // wraps its height, centred in the layer.
        endCardView = new FrameLayout(this);
        endCardView.setVisibility(View.GONE);
        endCardBanner = new EndCardView(this);
        endCardBanner.setVisibility(View.GONE);
        endCardView.addView(endCardBanner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.addView(endCardView);

        endCardConfig = new BannerViewComponent.BannerConfig();
        endCardConfig.orientation = BannerViewComponent.Orientation.VERTICAL;
        // Only clicks and closes act: a click opens the ad through AdClickHandler and then reports
        // to the registered listener, and a close from the banner finishes the page.
        endCardListener = new BannerViewComponent.ComponentListener() {
            @Override
            public void onAdShow(AdInfo adInfo) {
            }

            @Override
            public void onAdClick(AdInfo adInfo) {
                new AdClickHandler().handleClick(Stub_Playable_Portrait_Activity.this, adInfo);
                if (eventListener != null) eventListener.onAdClick();
            }

            @Override
            public void onRenderSuccess() {
            }

            @Override
            public void onRenderFail() {
            }

            @Override
            public void onAdClose() {
                finish();
            }

            @Override
            public void onRemoved() {
            }

            @Override
            public void onExposed() {
            }
        };

        // The view tree is attached before the page loads and before start, so callbacks from
        // either find every view in place.
        setContentView(root);
        webContainer.loadUrl(info.playableUrl);
        if (eventListener != null) eventListener.onAdShow();
        // The callback gets this activity, the ad's request and its info, and is what drives
        // countdown, reward and end card from here on.
        playableAd.start(new PlayablePortraitCallback(this, playableAd.request, info));
    }

    /**
     * Shared style for the countdown text and the skip and close buttons: white text with fixed
     * padding in pixels.
     */
    private static TextView label(Context context) {
        TextView label = new TextView(context);
        label.setTextColor(Color.WHITE);
        label.setPadding(24, 12, 24, 12);
        return label;
    }

    @Override
    public void finish() {
        // Clearing eventListener after the first call makes onAdClose fire once, even when finish
        // is reached again from the close button, the end card or back.
        if (eventListener != null) {
            eventListener.onAdClose();
            AdRegistry.listeners.remove(adId);
            eventListener = null;
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the shared timer stops a running countdown, and clearing rewardListener keeps
        // a late tick from paying a reward after the page is gone; in the test, leaving after one
        // second leaves the text at 2 seconds and logs no reward.
        playableAd.timer.cancel();
        rewardListener = null;
        if (videoContainer.avatarView != null) videoContainer.avatarView.release();
        if (webContainer != null) webContainer.destroy();
        super.onDestroy();
    }
}
