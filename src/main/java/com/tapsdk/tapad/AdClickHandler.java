/*
 * Opens an ad's landing URL through an ACTION_VIEW intent started from the given activity.
 */
package com.tapsdk.tapad;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * 点击处理：打开落地页
 */
public final class AdClickHandler {
    public final void handleClick(Activity activity, AdInfo adInfo) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adInfo.landingUrl)));
    }
}
