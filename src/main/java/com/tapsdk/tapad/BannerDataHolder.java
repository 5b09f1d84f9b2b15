/*
 * Bundles an ad with its style and an optional download task for a banner.
 */
package com.tapsdk.tapad;

import android.content.Context;

import com.tapsdk.tapad.model.entities.AdInfo;

import java.lang.ref.WeakReference;

/**
 * 横幅数据：广告、样式与下载任务
 */
public final class BannerDataHolder {
    /**
     * Held weakly so an activity context can be collected; appContext remains usable afterwards.
     */
    public final WeakReference<Context> contextRef;
    public final Context appContext;
    public final AdInfo adInfo;
    public final AdStyleInfo adStyleInfo;
    // 下载任务，未开始时为 null
    public AdTask task;

    public BannerDataHolder(Context context, AdInfo adInfo) {
        this.contextRef = new WeakReference<>(context);
        this.appContext = context.getApplicationContext();
        this.adInfo = adInfo;
        // Read once here, so the constructor needs a non-null adInfo.
        this.adStyleInfo = adInfo.adStyleInfo;
    }
}
