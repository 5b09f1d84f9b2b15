/*
 * Builds a TextView that shows an ad's extra info, styled entirely from an options object.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * 广告附加信息视图
 */
public final class AdExtraView {
    /**
     * Typeface style constant that can be used as AdExtraViewOptions.style.
     */
    public static final int DEFAULT_STYLE = android.graphics.Typeface.NORMAL;

    public static final class AdExtraViewOptions {
        // 文字大小（sp）
        public int iconSize;
        public int maxLines;
        public int style;
        public int color;
        public boolean visible;
    }

    public final TextView view;

    public AdExtraView(Context context, AdExtraViewOptions options, AdInfo adInfo) {
        view = new TextView(context);
        view.setText(adInfo.extraInfo);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, options.iconSize);
        view.setMaxLines(options.maxLines);
        // A null typeface with a style picks the default font in that style; for example,
        // DEFAULT_STYLE gives regular weight.
        view.setTypeface(null, options.style);
        view.setTextColor(options.color);
        // GONE rather than INVISIBLE, so a hidden view takes no layout space.
        view.setVisibility(options.visible ? View.VISIBLE : View.GONE);
    }
}
