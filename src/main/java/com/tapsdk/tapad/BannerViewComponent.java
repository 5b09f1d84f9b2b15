/*
 * Builds and drives an embeddable banner ad view. createLayout assembles a white RelativeLayout
 * root holding a content column (a BannerAdInfoCard plus an optional AdExtraView) and a hand-drawn
 * close button, then wires click, attach and layout listeners. Exposure reporting runs through
 * onExposed: each monitor, render, show and start-tracking step is gated by a flag set on its
 * first run. It then schedules ExposureCheckTask one second later to report valid exposure once
 * the root is visible. Construct through Builder before calling createLayout; most reporting steps
 * swallow exceptions so a failing report does not stop the banner from rendering.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tapsdk.tapad.internal.tracker.ExposureTrackerObject;
import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;

import java.util.HashMap;
import java.util.Locale;

/**
 * 通用横幅广告组件（Banner View Component）。
 * <p>
 * 可以被任何容器（Fragment、Activity、或其他 ViewGroup）嵌入使用。
 *
 * <pre>
 * // 基本用法
 * BannerViewComponent.Builder builder = new BannerViewComponent.Builder(context, adInfo);
 * builder.config = config;
 * BannerViewComponent component = new BannerViewComponent(builder);
 * RelativeLayout container = component.createLayout();
 * parentView.addView(container);
 * </pre>
 */
public final class BannerViewComponent {

    public boolean pendingInit = false;

    // ---- 曝光可见性检测 ----
    public boolean lastVisible = false;
    /**
     * Set on the first onExposed call so the show-monitor report, through the native tracker or
     * viewMonitorUrls, is attempted once.
     */
    public boolean monitorReported = false;
    /**
     * Gates the render report and exposureTracker.startTracking inside onExposed.
     */
    public boolean exposureReported = false;
    /**
     * Only set when trackBackData is non-null, so without it the show report and onAdShow never
     * fire.
     */
    public boolean showReported = false;
    public boolean showNotified = false;
    /**
     * Stops duplicate close reports; onAdClose itself still fires on every close click.
     */
    public boolean closed = false;
    /**
     * Stays -1 until a show report returns; onCloseClick falls back to createTime while it is not
     * positive.
     */
    public long visibleStartTime = -1L;

    /**
     * 组件事件回调接口。
     */
    public interface ComponentListener {
        void onAdShow(AdInfo adInfo);

        /**
         * 横幅被点击
         *
         * @param adInfo 广告信息
         */
        void onAdClick(AdInfo adInfo);

        void onRenderSuccess();

        void onRenderFail();

        /**
         * 关闭按钮被点击
         */
        void onAdClose();

        void onRemoved();

        void onExposed();
    }

    /**
     * orientation sets the root width (375dp when horizontal, match_parent when vertical) and
     * supplies the lowercase layout_type value sent with every report.
     */
    public static final class BannerConfig {
        public Orientation orientation = Orientation.HORIZONTAL;

        public boolean closeEnabled = false;

        /**
         * Returns a new instance on each call; the constructor uses it when the builder leaves
         * config null.
         */
        public static BannerConfig defaults() {
            return new BannerConfig();
        }
    }

    public enum Orientation {
        HORIZONTAL,
        VERTICAL
    }

    /**
     * Builder：用于构造 BannerViewComponent。
     */
    public static final class Builder {
        public final Context context;
        public final AdInfo adInfo;
        /**
         * May stay null; the component then uses BannerConfig.defaults().
         */
        public BannerConfig config;

        /**
         * Each of these listeners is optional; every use in the component is null-checked.
         */
        public ComponentListener listener;
        /**
         * refreshButtonHelper reads this as a BannerDataAdapter to get the download task status.
         */
        public BannerAdInfoCard.BannerDataSource adListener;
        public TapBannerAd.BannerInteractionListener interactionListener;

        /**
         * @param context 上下文
         * @param adInfo  广告数据
         */
        public Builder(Context context, AdInfo adInfo) {
            this.context = context;
            this.adInfo = adInfo;
        }
    }

    public final Context context;
    public final AdInfo adInfo;
    public final BannerConfig config;

    /**
     * Null until createLayout runs; ExposureCheckTask and refreshButtonHelper check it before use.
     */
    public RelativeLayout rootLayout;
    public BannerAdInfoCard contentView;
    public AdExtraView extraView;

    public final ComponentListener listener;
    public final BannerAdInfoCard.BannerDataSource adListener;
    public final TapBannerAd.BannerInteractionListener interactionListener;
    /**
     * Created in createLayout only when adInfo has a button interaction, so it stays null
     * otherwise.
     */
    public ButtonInteractionHelper buttonHelper;

    /**
     * Baseline for time_to_show and the fallback start of the view duration sent on close.
     */
    public final long createTime;
    /**
     * Set once the delayed check finds the root visible; after that onExposed stops scheduling
     * checks and the task returns at once.
     */
    public boolean visibilityChecked = false;
    public boolean validShowNotified = false;

    /**
     * A single shared instance, so onExposed can cancel a pending post with removeCallbacks before
     * posting again.
     */
    public final ExposureCheckTask exposureCheckTask = new ExposureCheckTask();

    /**
     * Posted by onExposed on the root view one second later; it reports a valid exposure, notifies
     * the listener, and fires the tracker's valid-show events.
     */
    private class ExposureCheckTask implements Runnable {
        @Override
        public void run() {
            if (visibilityChecked) return;
            View view = rootLayout;
            // If the root is not visible, nothing is recorded and the task does not repost itself;
            // only a later onExposed call schedules another check.
            if (view != null && isViewVisible(view)) {
                visibilityChecked = true;
                try {
                    if (adInfo.trackBackData != null) {
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("render_type", "banner_component");
                        params.put("layout_type", config.orientation.name().toLowerCase(Locale.ROOT));
                        params.put("visibility_pixels", 0);
                        EventReporter.getInstance().reportValidExposure(
                                adInfo.trackBackData.requestId,
                                adInfo.trackId,
                                100, 1000L, params
                        );
                    }
                } catch (Throwable ignored) {
                }
                // Runs even when the valid-exposure report above threw or was skipped for missing
                // trackBackData.
                notifyValidShow();
                try {
                    if (adInfo.tapADTrackerObject != null && adInfo.tapADTrackerObject.exposureTracker != null) {
                        ExposureTrackerObject tracker = adInfo.tapADTrackerObject.exposureTracker;
                        // Marked before report so the tracker sees valid show as already sent,
                        // even if report throws.
                        tracker.validShowReported = true;
                        tracker.report(tracker.validShowEvents, null,
                                ExposureTrackerObject.captureViewInfo(rootLayout));
                    }
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Copies the builder's fields; the builder is not kept.
     */
    public BannerViewComponent(Builder builder) {
        this.context = builder.context;
        this.adInfo = builder.adInfo;

        this.config = builder.config != null
                ? builder.config
                : BannerConfig.defaults();

        this.listener = builder.listener;
        this.adListener = builder.adListener;
        this.interactionListener = builder.interactionListener;
        this.createTime = System.currentTimeMillis();

        // Bound here rather than in createLayout, so the tracker can trigger notifyValidShow
        // before the layout exists.
        bindTrackerCallback();
    }

    /**
     * Re-applies adInfo to the button helper only while the root is attached and the ad has a
     * button interaction; any exception ends the refresh silently.
     */
    public static void refreshButtonHelper(BannerViewComponent component) {
        try {
            if (component.buttonHelper != null) {
                View root = component.rootLayout;
                if (root != null && root.isAttachedToWindow()) {
                    AdInfo adInfo = component.adInfo;
                    boolean hasButton = adInfo != null && adInfo.btnInteractionInfo != null
                            && InteractionUtils.hasButtonInteraction(adInfo.btnInteractionInfo);
                    if (hasButton) {
                        BannerAdInfoCard.BannerDataSource dataSource = component.adListener;
                        if (dataSource != null) {
                            // 任务处于状态 2 时不刷新按钮
                            AdTask task = ((BannerDataAdapter) dataSource).holder.task;
                            if (task != null && task.getStatus() == 2) {
                                return;
                            }
                        }
                        // The ad info is always updated, but the helper is only redrawn when it is
                        // active.
                        component.buttonHelper.setAdInfo(component.adInfo);
                        if (component.buttonHelper.active) {
                            component.buttonHelper.refresh();
                        }
                    }
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * All five checks must pass. A freshly built root that has not been laid out has width 0 and
     * is not attached, so it returns false.
     */
    public static boolean isViewVisible(View view) {
        return view.getVisibility() == View.VISIBLE
                && view.isShown()
                && view.getAlpha() > 0
                && view.getWidth() > 0
                && view.getHeight() > 0;
    }

    /**
     * Reporting is tied to the listener: with no listener, a click neither reports nor notifies.
     */
    private void onBannerClick(View view) {
        if (listener != null) {
            // Falls back to an empty request id when trackBackData is missing, so the click is
            // still reported.
            String requestId = adInfo.trackBackData != null ? adInfo.trackBackData.requestId : "";
            HashMap<String, Object> params = new HashMap<>();
            params.put("is_click_supplement", true);
            params.put("layout_type", config.orientation.name().toLowerCase(Locale.ROOT));
            EventReporter.getInstance().reportClick(requestId, adInfo.trackId, AdType.Banner, params);
            listener.onAdClick(adInfo);
        }
    }

    /**
     * Reports the close at most once, then always notifies the listener and destroys the button
     * helper.
     */
    private void onCloseClick(View view) {
        if (!closed && adInfo.trackBackData != null) {
            long now = System.currentTimeMillis();
            // Example: shown at 5000 ms and closed at 8000 ms gives a view_duration of 3000; if no
            // show report ever returned, the duration counts from createTime.
            long visibleStart = visibleStartTime > 0 ? visibleStartTime : createTime;
            // Clamped so a clock step backwards cannot produce a negative duration.
            long duration = Math.max(0, now - visibleStart);

            HashMap<String, Object> params = new HashMap<>();
            params.put("view_duration", duration);
            params.put("layout_type", config.orientation.name().toLowerCase(Locale.ROOT));
            params.put("close_component", "close_button");
            // Set before reportClose, so a second tap never reports again even if this report
            // throws.
            closed = true;

            EventReporter.getInstance().reportClose(
                    adInfo.trackBackData.requestId,
                    adInfo.trackId,
                    AdType.Banner,
                    "manual",
                    "close_button",
                    params
            );
        }

        if (listener != null) {
            listener.onAdClose();
        }

        if (buttonHelper != null) {
            try {
                buttonHelper.destroy();
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Must run once after construction; each call replaces rootLayout, contentView and the helpers
     * with new instances.
     */
    public final RelativeLayout createLayout() {
        rootLayout = new RelativeLayout(context);
        int bannerWidth = config.orientation == Orientation.HORIZONTAL
                ? DensityUtils.dp2px(375.0F)
                : ViewGroup.LayoutParams.MATCH_PARENT;
        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
                bannerWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        rootLayout.setLayoutParams(rootParams);

        rootLayout.setBackgroundColor(Color.WHITE);
        rootLayout.setId(View.generateViewId());

        // The button helper and its attach and layout listeners are only installed for ads with a
        // button interaction; failures leave buttonHelper null or partly set up.
        try {
            if (adInfo != null && adInfo.btnInteractionInfo != null
                    && InteractionUtils.hasButtonInteraction(adInfo.btnInteractionInfo)) {
                buttonHelper = new ButtonInteractionHelper(context,
                        new ButtonClickListener(this, rootLayout));
                buttonHelper.setAdInfo(adInfo);
                rootLayout.addOnAttachStateChangeListener(new AttachStateListener(this));
                rootLayout.addOnLayoutChangeListener(new LayoutChangeListener(this));
            }
        } catch (Throwable ignored) {
        }

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setId(View.generateViewId());
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        contentLayout.setLayoutParams(contentParams);

        // AdCardHolder receives this component so the card can reach back into it.
        contentView = new BannerAdInfoCard(context, adInfo, new AdCardHolder(this), adListener);
        contentLayout.addView(contentView.getRootLayout());

        if (AdTypeUtils.hasExtraInfo(this.adInfo)) {
            AdExtraView.AdExtraViewOptions options = new AdExtraView.AdExtraViewOptions();
            options.iconSize = 10;
            options.maxLines = 4;
            options.style = AdExtraView.DEFAULT_STYLE;
            options.color = Color.WHITE;
            // The extra-info view starts hidden.
            options.visible = false;
            this.extraView = new AdExtraView(context, options, this.adInfo);
            LinearLayout.LayoutParams extraParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            contentLayout.addView(extraView.view, extraParams);
        }

        rootLayout.addView(contentLayout);

        // When the ad is not clickable, the click listener is cleared, so taps on the banner body
        // neither report nor notify.
        boolean clickable = InteractionUtils.isClickable(this.adInfo.btnInteractionInfo);
        rootLayout.setClickable(clickable);
        rootLayout.setOnClickListener(
                clickable ? v -> onBannerClick(v) : null
        );

        // Added after the content column so the close button is drawn on top of it in the
        // RelativeLayout.
        addCloseButton(rootLayout);

        rootLayout.addOnAttachStateChangeListener(new VisibilityAttachListener(this));
        rootLayout.addOnLayoutChangeListener(new VisibilityLayoutListener(this));

        // Normally false for a new, unattached root, so the first exposure then comes from the
        // visibility listeners added above.
        if (isViewVisible(rootLayout)) {
            lastVisible = true;
            reportVisibilityChange(true);
            onExposed(rootLayout);
        }

        return rootLayout;
    }

    /**
     * Draws a 16dp close target with 6dp margins in the top-right corner; two 1dp by 10dp grey
     * bars, rotated 315 and 45 degrees, form the X.
     */
    public final void addCloseButton(RelativeLayout rootLayout) {
        RelativeLayout closeContainer = new RelativeLayout(context);
        closeContainer.setId(View.generateViewId());
        int containerSize = DensityUtils.dp2px(16f);
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(containerSize, containerSize);
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        containerParams.topMargin = DensityUtils.dp2px(6f);
        containerParams.rightMargin = DensityUtils.dp2px(6f);
        closeContainer.setLayoutParams(containerParams);

        int xLineLength = DensityUtils.dp2px(10f);
        int lineWidth = DensityUtils.dp2px(1f);

        View xLine1 = new View(context);
        xLine1.setBackgroundColor(0xFFCCCCCC);
        RelativeLayout.LayoutParams xLine1Params = new RelativeLayout.LayoutParams(lineWidth, xLineLength);
        xLine1Params.addRule(RelativeLayout.CENTER_IN_PARENT);
        xLine1.setLayoutParams(xLine1Params);
        xLine1.setRotation(315f);

        View xLine2 = new View(context);
        xLine2.setBackgroundColor(0xFFCCCCCC);
        RelativeLayout.LayoutParams xLine2Params = new RelativeLayout.LayoutParams(lineWidth, xLineLength);
        xLine2Params.addRule(RelativeLayout.CENTER_IN_PARENT);
        xLine2.setLayoutParams(xLine2Params);
        xLine2.setRotation(45f);
        xLine2.setScaleY(-1f);

        closeContainer.addView(xLine1);
        closeContainer.addView(xLine2);
        closeContainer.setOnClickListener(v -> onCloseClick(v));

        // Returning false lets the click listener still receive the tap; alpha 0.5 while pressed
        // gives touch feedback.
        closeContainer.setOnTouchListener((v, event) -> {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.5f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1.0f);
                    break;
            }
            return false;
        });

        rootLayout.addView(closeContainer);
    }

    /**
     * Sends visibility under a fixed event key. visibility_code uses the Android constants
     * View.VISIBLE (0) or View.GONE (8). Nothing is sent without trackBackData, and errors are
     * logged rather than thrown.
     */
    public final void reportVisibilityChange(boolean isVisible) {
        if (adInfo == null || adInfo.trackBackData == null) return;
        try {
            HashMap<String, Object> params = new HashMap<>();
            params.put("request_id", adInfo.trackBackData.requestId);
            params.put("track_id", adInfo.trackId);
            params.put("ad_type", "Banner");
            params.put("is_visible", isVisible);
            params.put("visibility_code", isVisible ? View.VISIBLE : View.GONE);

            EventReporter.getInstance().report("f2e556bc", params);
        } catch (Exception e) {
            TapADLogger.e("BannerViewComponent: Error tracking banner_visibility_change", e);
        }
    }

    /**
     * Shared by ExposureCheckTask and the tracker's validShowCallback. The flag is set before the
     * call, so a throwing listener is not retried and the listener fires at most once.
     */
    public final void notifyValidShow() {
        if (interactionListener != null && !validShowNotified) {
            validShowNotified = true;
            try {
                interactionListener.onAdValidShow();
            } catch (Throwable ignored) {
            }
        }
    }

    public final void bindTrackerCallback() {
        if (adInfo != null && adInfo.tapADTrackerObject != null) {
            adInfo.tapADTrackerObject.validShowCallback = this::notifyValidShow;
        }
    }

    /**
     * Safe to call repeatedly: the flag-gated stages run only on their first call, while the
     * delayed visibility check is rescheduled on every call until it succeeds.
     */
    public final void onExposed(View view) {
        if (!monitorReported) {
            monitorReported = true;
            try {
                boolean useNativeExposure = adInfo.tapADTrackerObject != null
                        && adInfo.tapADTrackerObject.exposureTracker != null
                        && adInfo.tapADTrackerObject.exposureTracker.enabled;

                // The native tracker is used only when it is enabled; otherwise the show report
                // goes to viewMonitorUrls when that list is non-empty.
                if (useNativeExposure) {
                    ExposureTrackerObject nativeObj = adInfo.tapADTrackerObject.exposureTracker;
                    nativeObj.report(
                            nativeObj.showEvents,
                            null,
                            ExposureTrackerObject.captureViewInfo(view)
                    );
                } else if (adInfo.viewMonitorUrls != null && !adInfo.viewMonitorUrls.isEmpty()) {
                    MonitorReporter.Holder.INSTANCE.report(
                            adInfo.viewMonitorUrls,
                            null,
                            adInfo.getViewMonitorHeaderListWrapper()
                    );
                }
            } catch (Throwable e) {
                // If the native path throws, the show is reported through viewMonitorUrls instead.
                if (adInfo.viewMonitorUrls != null && !adInfo.viewMonitorUrls.isEmpty()) {
                    MonitorReporter.Holder.INSTANCE.report(
                            adInfo.viewMonitorUrls,
                            null,
                            adInfo.getViewMonitorHeaderListWrapper()
                    );
                }
            }
        }

        if (!exposureReported) {
            exposureReported = true;

            try {
                if (adInfo.trackBackData != null) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("render_type", "banner_component");
                    params.put("layout_type", config.orientation.name().toLowerCase(Locale.ROOT));
                    EventReporter.getInstance().reportRender(
                            adInfo.trackBackData.requestId,
                            adInfo.trackId,
                            params
                    );
                }
            } catch (Throwable ignored) {
            }

            try {
                if (adInfo.tapADTrackerObject != null
                        && adInfo.tapADTrackerObject.exposureTracker != null) {
                    // Starts the tracker on the view passed in, once per component.
                    adInfo.tapADTrackerObject.exposureTracker.startTracking(view);
                }
            } catch (Throwable ignored) {
            }
        }

        if (!showReported && adInfo.trackBackData != null) {
            showReported = true;

            try {
                HashMap<String, Object> params = new HashMap<>();
                // bid_price is sent only when positive; zero or negative prices are omitted.
                if (adInfo.bidPrice > 0) {
                    params.put("bid_price", adInfo.bidPrice);
                }
                params.put("render_type", "banner_component");
                params.put("layout_type", config.orientation.name().toLowerCase(Locale.ROOT));

                // Example: created at 1000 ms and first shown at 1800 ms gives a time_to_show of
                // 800; clamped at 0.
                long timeToShow = Math.max(0, System.currentTimeMillis() - createTime);
                params.put("time_to_show", timeToShow);

                EventReporter.getInstance().reportShow(
                        adInfo.trackBackData.requestId,
                        adInfo.trackId,
                        AdType.Banner,
                        adInfo.trackBackData.extraInfo,
                        params
                );

                // Recorded only after reportShow returns; if it throws, the close duration later
                // counts from createTime.
                visibleStartTime = System.currentTimeMillis();
            } catch (Throwable ignored) {
            }

            // Runs even when the show report threw, as long as trackBackData was present.
            if (interactionListener != null && !showNotified) {
                showNotified = true;
                try {
                    interactionListener.onAdShow();
                } catch (Throwable ignored) {
                }
            }
        }

        if (!visibilityChecked) {
            // Removing first keeps a single pending check: calls at 0 ms and 600 ms move the check
            // to 1600 ms.
            view.removeCallbacks(exposureCheckTask);
            view.postDelayed(exposureCheckTask, 1000L);
        }
    }
}
