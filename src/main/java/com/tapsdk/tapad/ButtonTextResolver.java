/*
 * Asks the PackageManager on every resolve call, so the label reflects an install made since the
 * previous call.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tapsdk.tapad.model.entities.AdInfo;

/**
 * 按钮文字：已安装的下载类广告为“打开”，否则用样式文字，缺省“下载”
 */
public final class ButtonTextResolver {
    public final Context context;
    public final AdStyleInfo adStyleInfo;
    public final AdInfo adInfo;

    public ButtonTextResolver(Context context, AdStyleInfo adStyleInfo, AdInfo adInfo) {
        this.context = context;
        this.adStyleInfo = adStyleInfo;
        this.adInfo = adInfo;
    }

    public final String resolve() {
        if (AdTypeUtils.isDownloadAd(adInfo)) {
            try {
                // getPackageInfo throws NameNotFoundException for a missing package, so a download
                // ad that is not installed falls through to the style text.
                context.getPackageManager().getPackageInfo(adInfo.packageName, 0);
                return "打开";
            } catch (PackageManager.NameNotFoundException notInstalled) {
                // 未安装
            }
        }
        if (adStyleInfo != null && !TextUtils.isEmpty(adStyleInfo.buttonText)) {
            return adStyleInfo.buttonText;
        }
        // For example, a download ad that is not installed and has empty style text yields "下载".
        return "下载";
    }
}
