/*
 * Builds the small "广告" label shown on ads: a LinearLayout with a rounded GradientDrawable
 * background and one TextView, sized from a BadgeConfig whose dp values pass through DensityUtils.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * 广告标签等通用布局
 */
public final class AdLayoutFactory {
    /**
     * Sizes in dp, textSize in sp.
     */
    public static final class BadgeConfig {
        public int backgroundColor;
        public int verticalPadding;
        public int horizontalPadding;
        public int cornerRadius;
        public int spacing;
        public int textSize;
        public int textColor;
        public boolean useThemeColor;
        public boolean clipBackground;
    }

    /**
     * A "广告" label styled by the config; null without an AdInfo.
     */
    public static LinearLayout createAdBadge(Context context, AdInfo adInfo, BadgeConfig config) {
        if (adInfo == null) {
            return null;
        }
        LinearLayout badge = new LinearLayout(context);
        GradientDrawable background = new GradientDrawable();
        background.setColor(config.backgroundColor);
        // The radius is converted from dp; for example, cornerRadius 4 on a density-3 screen gives
        // 12 px.
        background.setCornerRadius(DensityUtils.dp2px(config.cornerRadius));
        badge.setBackground(background);
        // With clipping on, the badge's children are cut to the background's rounded outline.
        badge.setClipToOutline(config.clipBackground);
        // Horizontal padding goes on the left and right and vertical padding on the top and
        // bottom, each converted to pixels separately.
        badge.setPadding(DensityUtils.dp2px(config.horizontalPadding), DensityUtils.dp2px(config.verticalPadding),
                DensityUtils.dp2px(config.horizontalPadding), DensityUtils.dp2px(config.verticalPadding));

        TextView label = new TextView(context);
        label.setText("广告");
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.textSize);
        label.setTextColor(config.textColor);
        // Drops the font's extra top and bottom spacing, so the label's height comes from the text
        // and the badge padding.
        label.setIncludeFontPadding(false);
        badge.addView(label);
        return badge;
    }
}
