/*
 * Builds the banner's info card as Android views: an icon, a title with an optional ad badge, a
 * one-line description, and an optional action button. getRootLayout builds the tree lazily and
 * caches it. It sets textInfo first and then calls createIconView and createActionButton, which
 * rely on that state. Clicks on the button and the icon are reported through EventReporter and
 * then forwarded to the owning component's listener. This only works when listener is an
 * AdCardHolder and dataSource is a BannerDataAdapter. refreshButton later updates the text, shake
 * icon and visibility of the cached button.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tapsdk.tapad.internal.ui.views.TapAdAppIconView;
import com.tapsdk.tapad.log.TapADLogger;
import com.tapsdk.tapad.model.entities.AdInfo;
import com.tapsdk.tapad.model.entities.TrackBackData;

import java.util.HashMap;
import java.util.Locale;

/**
 * 信息卡片容器
 *
 */
public final class BannerAdInfoCard {

    /**
     * Expected to be an AdCardHolder, because every click path casts it to reach the owning
     * BannerViewComponent.
     */
    public final BannerListener listener;
    /**
     * When present, it must be a BannerDataAdapter. It supplies the button text and decides
     * whether the button is shown.
     */
    public final BannerDataSource dataSource;
    public final AdInfo adInfo;
    public final Context context;

    /**
     * Set by getRootLayout from adInfo. createIconView reads it as a fallback icon URL, so it must
     * be set before the icon is built.
     */
    public AdTextInfo textInfo;
    /**
     * Holds only the button built by getRootLayout. refreshButton acts only on this field and does
     * nothing while it is null.
     */
    public TextView actionButton;
    public TapAdAppIconView appIconView;
    /**
     * Caches the built tree, so getRootLayout builds its views only once per card.
     */
    public RelativeLayout rootLayout;

    /**
     * Marker interfaces with no methods. The card reaches real behaviour by casting the marker
     * objects to their concrete classes.
     */
    public interface BannerListener {}
    public interface BannerDataSource {}

    public BannerAdInfoCard(
            Context context,
            AdInfo adInfo,
            BannerListener listener,
            BannerDataSource dataSource
    ) {
        this.context = context;
        this.adInfo = adInfo;
        this.listener = listener;
        this.dataSource = dataSource;
    }

    /**
     * Handles the action button. It reports a normal (non-supplement) banner click with the
     * track-back data and the lower-cased layout orientation, then calls onAdClick. Nothing is
     * reported or forwarded when the component has no listener. Any exception, including a failed
     * cast, is logged and swallowed.
     */
    private void onDownloadClick(View v) {
        if (listener != null) {
            try {
                BannerViewComponent component = ((AdCardHolder) listener).component;
                if (component.listener != null) {
                    TrackBackData trackBackData = component.adInfo.trackBackData;
                    // A missing TrackBackData is sent as an empty string, so the report never
                    // carries a null back-data value.
                    String backData = trackBackData != null ? trackBackData.data : "";
                    HashMap extras = new HashMap<>();
                    extras.put("is_click_supplement", Boolean.FALSE);
                    extras.put("layout_type", component.config.orientation.name().toLowerCase(Locale.ROOT));
                    // The report is sent before onAdClick is called.
                    EventReporter.getInstance().reportClick(backData, component.adInfo.trackId, AdType.Banner, extras);
                    component.listener.onAdClick(component.adInfo);
                }
            } catch (Exception e) {
                TapADLogger.e("BannerAdInfoCard: Failed to handle download click", e);
            }
        }
    }

    /**
     * Same flow as onDownloadClick, but it marks the click as a supplement click. It has no
     * try/catch, so exceptions reach the caller.
     */
    private void onSupplementClick(View v) {
        if (listener != null) {
            BannerViewComponent component = ((AdCardHolder) listener).component;
            if (component.listener != null) {
                TrackBackData trackBackData = component.adInfo.trackBackData;
                String backData = trackBackData != null ? trackBackData.data : "";
                HashMap extras = new HashMap<>();
                extras.put("is_click_supplement", Boolean.TRUE);
                extras.put("layout_type", component.config.orientation.name().toLowerCase(Locale.ROOT));
                EventReporter.getInstance().reportClick(backData, component.adInfo.trackId, AdType.Banner, extras);
                component.listener.onAdClick(component.adInfo);
            }
        }
    }

    //创建按钮
    public final TextView createActionButton() {
        // Builds the white, bold 12sp action button with a 6dp rounded background and 16dp by 5dp
        // padding. The label defaults to 下载 unless the data adapter's holder can resolve a styled
        // label.
        TextView actionButton = new TextView(context);

        // 获取动态按钮文字
        String buttonText = "下载";
        if (dataSource != null) {
            try {
                // The label is resolved only when the holder has style info and some context. The
                // weakly held context is used first, then the application context. Any exception
                // keeps the default label.
                BannerDataHolder holder = ((BannerDataAdapter) dataSource).holder;
                if (holder.adStyleInfo != null) {
                    Context context = holder.contextRef.get();
                    if (context == null) {
                        context = holder.appContext;
                    }
                    if (context != null) {
                        buttonText = new ButtonTextResolver(context, holder.adStyleInfo, holder.adInfo).resolve();
                    }
                }
            } catch (Exception e) {

            }
        }

        actionButton.setText(buttonText);
        actionButton.setTextColor(Color.WHITE);
        actionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        actionButton.setTypeface(null, Typeface.BOLD);

        // 设置按钮背景和样式
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFF00CDBA);
        background.setCornerRadius(DensityUtils.dp2px(6));
        actionButton.setBackground(background);

        int horizontalPadding = DensityUtils.dp2px(16);
        int verticalPadding = DensityUtils.dp2px(5);
        actionButton.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        actionButton.setGravity(android.view.Gravity.CENTER);
        // The shake icon is applied after the text is set, because it is shown only when the text
        // is non-empty.
        applyShakeIcon(actionButton);

        // 设置点击事件
        actionButton.setOnClickListener(v -> onDownloadClick(v));

        // 设置按压反馈效果
        actionButton.setOnTouchListener((v, event) -> {
            // Dims the button to 70% opacity while pressed and restores it on release or cancel.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    v.setAlpha(0.7f);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    v.setAlpha(1.0f);
                    break;
            }
            // Returning false lets the touch continue to normal click handling, so the
            // OnClickListener above still fires.
            return false;
        });

        return actionButton;
    }

    /**
     * Shows a shake icon to the left of the text only when the ad's button interaction is a shake
     * and the button has text. Otherwise any compound drawable is cleared, so calling it again
     * after the text changes keeps the icon consistent.
     */
    public final void applyShakeIcon(TextView actionButton) {
        boolean isShake = adInfo != null && adInfo.btnInteractionInfo != null && InteractionUtils.isShakeInteraction(adInfo.btnInteractionInfo);
        boolean shouldShowIcon = isShake && actionButton.getText() != null && actionButton.getText().length() > 0;
        if (shouldShowIcon) {
            try {
                // The animated drawable is sized to 20dp and tinted white. If anything here
                // throws, the static composite drawable is used at its intrinsic size instead.
                Drawable icon = actionButton.getResources().getDrawable(R.drawable.tapad_anim_new_shake);
                int size = DensityUtils.dp2px(20);
                icon.setBounds(0, 0, size, size);
                icon.setTint(Color.WHITE);
                actionButton.setCompoundDrawables(icon, null, null, null);
            } catch (Throwable t) {
                actionButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.tapad_ic_shake_motion_composite, 0, 0, 0);
            }
            actionButton.setCompoundDrawablePadding(DensityUtils.dp2px(4));
        } else {
            actionButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    //创建图标View
    public final TapAdAppIconView createIconView() {
        // Builds a 48dp app icon. The icon's click behaviour depends on whether the ad is a
        // download ad.
        appIconView = new TapAdAppIconView(context, null);

        // 统一设置图标大小为48dp
        int iconSize = DensityUtils.dp2px(48);
        // The icon size is passed as the raw number 48, while the layout params use the pixel
        // value converted from 48dp.
        appIconView.setIconSize(48);

        // 创建图标布局参数
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        appIconView.setLayoutParams(layoutParams);

        // 检查是否为下载类广告
        boolean isDownloadAd = AdTypeUtils.isDownloadAd(adInfo);
        // For download ads, the icon view's own download callbacks are forwarded to the component
        // listener. For other ads, a plain click is handled as a supplement click.
        if (isDownloadAd) {
            // 下载类广告：图标上的下载相关事件交给组件监听器处理
            appIconView.setOnDownloadClickListener(new TapAdAppIconView.OnDownloadClickListener() {
                @Override
                public void onRemoved() {
                    // Removal and exposure events are forwarded only when both the card listener
                    // and the component listener exist.
                    if (listener != null) {
                        BannerViewComponent.ComponentListener l = ((AdCardHolder) listener).component.listener;
                        if (l != null) {
                            l.onRemoved();
                        }
                    }
                }

                @Override
                public void onExposed() {
                    if (listener != null) {
                        BannerViewComponent.ComponentListener l = ((AdCardHolder) listener).component.listener;
                        if (l != null) {
                            l.onExposed();
                        }
                    }
                }

                @Override
                public void onDownloadClick() {
                    if (listener != null) {
                        // Repeats the non-supplement click report and the onAdClick forwarding
                        // used by the action button.
                        BannerViewComponent component = ((AdCardHolder) listener).component;
                        if (component.listener != null) {
                            TrackBackData trackBackData = component.adInfo.trackBackData;
                            String backData = trackBackData != null ? trackBackData.data : "";
                            HashMap extras = new HashMap<>();
                            extras.put("is_click_supplement", Boolean.FALSE);
                            extras.put("layout_type", component.config.orientation.name().toLowerCase(Locale.ROOT));
                            EventReporter.getInstance().reportClick(backData, component.adInfo.trackId, AdType.Banner, extras);
                            component.listener.onAdClick(component.adInfo);
                        }
                    }
                }
            });

            appIconView.setClickable(true);
        } else {
            // 非下载类广告 - 点击按补充点击处理
            appIconView.setOnDownloadClickListener(null);
            // The download listener is cleared before the click listener is set, so only the
            // supplement path handles taps.
            appIconView.setClickable(true);
            appIconView.setOnClickListener(v -> onSupplementClick(v));
        }

        // If bind fails, the error is logged and the icon is loaded directly from textInfo.iconUrl
        // when that URL is non-empty.
        try {
            appIconView.bind(adInfo);
        } catch (Exception e) {
            TapADLogger.e("BannerAdInfoCard: Failed to load icon", e);
            if (textInfo != null && !TextUtils.isEmpty(textInfo.iconUrl) && appIconView.getAppIconView() != null) {
                appIconView.getAppIconView().loadIcon(textInfo.iconUrl);
            }
        }
        return appIconView;
    }

    /**
     * When AdTextInfo.from returns null, an empty hidden layout is cached instead. Later calls
     * then return that same hidden view.
     */
    public final RelativeLayout getRootLayout() {
        if (rootLayout == null) {
            textInfo = AdTextInfo.from(adInfo);
            if (textInfo != null) {
                RelativeLayout root = new RelativeLayout(context);
                // Padding is 10dp left, 12dp top, 28dp right and 10dp bottom.
                root.setPadding(
                        DensityUtils.dp2px(10),
                        DensityUtils.dp2px(12),
                        DensityUtils.dp2px(28),
                        DensityUtils.dp2px(10)
                );
                root.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                ));
                // A generated id lets sibling views in a RelativeLayout position themselves
                // against this root.
                root.setId(View.generateViewId());

                // ActionRow - 用于布局icon、textContainer、button
                LinearLayout actionRow = new LinearLayout(context);
                actionRow.setOrientation(LinearLayout.HORIZONTAL);
                actionRow.setGravity(android.view.Gravity.CENTER_VERTICAL);
                actionRow.setId(View.generateViewId());
                RelativeLayout.LayoutParams actionRowParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                );
                actionRowParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                actionRow.setLayoutParams(actionRowParams);

                // createIconView is called here, after textInfo is assigned, so its icon-URL
                // fallback can read textInfo.
                TapAdAppIconView iconView = createIconView();
                // icon
                actionRow.addView(iconView);

                // icon与content之间的间距
                View spacer1 = new View(context);
                LinearLayout.LayoutParams spacer1Params = new LinearLayout.LayoutParams(
                        DensityUtils.dp2px(10),
                        LinearLayout.LayoutParams.MATCH_PARENT
                );
                spacer1.setLayoutParams(spacer1Params);
                actionRow.addView(spacer1);

                // content区域 - TextContainer布局，占据剩余空间
                LinearLayout textContainer = new LinearLayout(context);
                textContainer.setOrientation(LinearLayout.VERTICAL);
                textContainer.setGravity(android.view.Gravity.CENTER_VERTICAL);

                // 标题行 - TitleRow布局，布局bannerTitle和ad_tag
                LinearLayout titleRow = new LinearLayout(context);
                titleRow.setOrientation(LinearLayout.HORIZONTAL);
                titleRow.setGravity(android.view.Gravity.CENTER_VERTICAL);

                TextView titleView = new TextView(context);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                titleView.setTextColor(0xFF333333);
                titleView.setTypeface(null, Typeface.NORMAL);
                titleView.setSingleLine(true);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setGravity(android.view.Gravity.CENTER_VERTICAL);
                titleView.setIncludeFontPadding(false);
                titleView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                ));
                titleView.setText(textInfo.title);
                titleRow.addView(titleView, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                ));

                // 广告标签 - 使用统一的AdLayoutFactory
                AdLayoutFactory.BadgeConfig config = new AdLayoutFactory.BadgeConfig();
                config.backgroundColor = 0x26000000;
                config.verticalPadding = 2;
                config.cornerRadius = 2;
                config.spacing = 2;
                config.textSize = 10;
                config.horizontalPadding = 8;
                config.textColor = Color.WHITE;
                config.useThemeColor = true;
                config.clipBackground = false;

                LinearLayout badge = AdLayoutFactory.createAdBadge(context, adInfo, config);
                // The badge is optional. When the factory returns null, the title stands alone in
                // its row.
                if (badge != null) {
                    LinearLayout.LayoutParams badgeParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    // 与标题的间距 - 2dp
                    badgeParams.leftMargin = DensityUtils.dp2px(2);
                    titleRow.addView(badge, badgeParams);
                }

                textContainer.addView(titleRow, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                ));

                // 标题与描述之间的间距 - 2dp
                View spacer2 = new View(context);
                LinearLayout.LayoutParams spacer2Params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        DensityUtils.dp2px(2)
                );
                spacer2.setLayoutParams(spacer2Params);
                textContainer.addView(spacer2);

                // 描述文字
                TextView descriptionView = new TextView(context);
                descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                descriptionView.setTextColor(0xFF999999);
                descriptionView.setTypeface(null, Typeface.NORMAL);
                descriptionView.setSingleLine(true);
                descriptionView.setEllipsize(TextUtils.TruncateAt.END);
                descriptionView.setGravity(android.view.Gravity.CENTER_VERTICAL);
                descriptionView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                ));
                // An empty description collapses with GONE, so it takes no vertical space.
                if (!TextUtils.isEmpty(textInfo.description)) {
                    descriptionView.setText(textInfo.description);
                    descriptionView.setVisibility(View.VISIBLE);
                } else {
                    descriptionView.setVisibility(View.GONE);
                }
                textContainer.addView(descriptionView);

                // A width of 0 with weight 1 lets the text column take whatever width the icon,
                // spacers and button leave.
                textContainer.setLayoutParams(new LinearLayout.LayoutParams(
                        0,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        1.0f
                ));

                actionRow.addView(textContainer);

                // 判断是否显示按钮
                boolean shouldDisplayButton = shouldShowButton();

                // The button and its 8dp spacer are added only when shouldShowButton is true at
                // build time. refreshButton can hide it later, but it cannot add a button that was
                // never built.
                if (shouldDisplayButton) {
                    // textContainer与按钮之间的间距 - 8dp
                    View spacerEnd = new View(context);
                    LinearLayout.LayoutParams spacerEndParams = new LinearLayout.LayoutParams(
                            DensityUtils.dp2px(8),
                            LinearLayout.LayoutParams.MATCH_PARENT
                    );
                    spacerEnd.setLayoutParams(spacerEndParams);
                    actionRow.addView(spacerEnd);

                    // 动作按钮 - 右侧按钮
                    actionButton = createActionButton();
                    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );

                    // The button is stored in the actionButton field so refreshButton can update
                    // it later.
                    actionRow.addView(actionButton, buttonParams);
                }

                root.addView(actionRow);

                rootLayout = root;
            } else {
                // The fallback root is hidden and has no children.
                rootLayout = new RelativeLayout(context);
                rootLayout.setVisibility(View.GONE);
            }
        }
        return rootLayout;
    }
    //判断是否显示
    public final boolean shouldShowButton() {
        // The data adapter decides when present. Otherwise the button is shown only for download
        // ads.
        if (dataSource != null) {
            // 使用dataSource的判断逻辑
            return ((BannerDataAdapter) dataSource).shouldShowButton();
        }

        // 使用adInfo的简单判断逻辑
        return AdTypeUtils.isDownloadAd(adInfo);
    }

    // 刷新按钮文字以应用动态变化，并统一震动icon显示逻辑
    public final void refreshButton() {
        if (actionButton != null) {
            String text = "下载";
            // The label and shake icon are recomputed only when dataSource is set. The same
            // fallback applies: the default label is kept when style info, context or resolution
            // is missing.
            if (dataSource != null) {
                try {
                    BannerDataHolder holder = ((BannerDataAdapter) dataSource).holder;
                    if (holder.adStyleInfo != null) {
                        Context context = holder.contextRef.get();
                        if (context == null) {
                            context = holder.appContext;
                        }

                        if (context != null) {
                            text = new ButtonTextResolver(context, holder.adStyleInfo, holder.adInfo).resolve();
                        }
                    }
                } catch (Exception e) {
                    // ignore
                }
                actionButton.setText(text);
                // 文字变化后刷新震动icon显示
                applyShakeIcon(actionButton);
            }
        }

        // Visibility is re-evaluated on every call, so a button built earlier can be hidden or
        // shown again as the data changes.
        if (actionButton != null) {
            boolean shouldDisplayButton = shouldShowButton();
            actionButton.setVisibility(shouldDisplayButton ? View.VISIBLE : View.GONE);
        }
    }
}
