/*
 * Supplies the User-Agent string that goes with landing-page requests. init loads a host whitelist
 * on a background executor. initUserAgent captures the browser or system User-Agent and trims it
 * to a browser-style substring. getUserAgent returns that string, with or without the SDK
 * identifier suffix, depending on an experiment flag and whether the URL matches the whitelist.
 * The whitelist is shared and static, while the User-Agent belongs to the single Holder instance.
 */
package com.tapsdk.tapad;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.tapsdk.tapad.log.TapADLogger;

import java.lang.ref.WeakReference;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * UserAgent 信息收集帮助类，白名单通过{@link #init(Context)}加载
 */
public final class UserAgentHelper {
    /**
     * Synchronized so background loading and lookups from other threads can share it. It stays
     * empty until the load task has run, and until then nothing counts as whitelisted.
     */
    public static final List<String> whitelist;
    public static final String[] whitelistSource;

    static {
        whitelist = Collections.synchronizedList(new ArrayList<>());
        // Cloned once at class load, so the whitelist is built from a private copy of
        // NetworkConstants.whiteListHosts.
        whitelistSource = NetworkConstants.whiteListHosts.clone();
    }

    public volatile String userAgent;
    public WeakReference<Context> contextRef;

    public UserAgentHelper() {
        userAgent = "";
        contextRef = null;
    }

    /**
     * Holder idiom: the shared instance is created on the first access to Holder.
     */
    public static final class Holder {
        public static final UserAgentHelper instance = new UserAgentHelper();
    }

    /**
     * Rebuilds the list from the source, skipping empty entries, and returns TRUE. If that throws,
     * it adds only the main API host and returns FALSE. If parsing that URL also fails, the list
     * keeps whatever entries were added before the failure.
     */
    private Boolean loadWhiteList(final Context context) {
        try {
            whitelist.clear();
            for (String whiteItem : whitelistSource) {
                if (!TextUtils.isEmpty(whiteItem)) {
                    whitelist.add(whiteItem);
                }
            }
            return Boolean.TRUE;
        } catch (Exception e) {
            try {
                URI uri = new URI(NetworkConstants.mainApiUrl);
                whitelist.add(uri.getHost());
                TapADLogger.e("load localWhiteList err, wl add main api only");
            } catch (Exception ignore) {
            }
        }
        return Boolean.FALSE;
    }

    /**
     * 判断传入的url地址是否包含白名单中的某一项
     */
    public static boolean isInWhiteList(String url) {
        // Matching is plain substring containment anywhere in the URL. For example, an entry
        // "a.com" also matches a URL that contains it only in its query string.
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        int i = 0;
        while (i < whitelist.size()) {
            if (url.contains(whitelist.get(i))) {
                return true;
            }
            i++;
        }
        return false;
    }

    public final String getUserAgent(String landingPageUrl) {
        // 白名单校验后附加 SDK 标识
        if (TextUtils.isEmpty(landingPageUrl)) {
            // An empty landing URL always yields an empty string.
            return "";
        }
        // When the flag equals 1 (it defaults to -1 here), the suffix is added only for
        // whitelisted URLs with a non-empty User-Agent. Other URLs get the bare User-Agent or an
        // empty string.
        if (((Integer) ExperimentConfig.getInstance().getExperimentValue(
                "browser_ua_enable", Integer.class, -1)).intValue() == 1) {
            if (!isInWhiteList(landingPageUrl) || TextUtils.isEmpty(userAgent)) {
                if (!TextUtils.isEmpty(userAgent)) {
                    return userAgent;
                } else {
                    return "";
                }
            } else {
                return userAgent + " TapADNSdk/4.2.5.0";
            }
        }
        // With the flag off, the suffix is always appended to the stored User-Agent.
        return userAgent + " TapADNSdk/4.2.5.0";
    }

    /**
     * 获取 User-Agent 信息
     */
    public final void initUserAgent() {
        // Runs at most once after a non-empty value is captured. Later calls return without
        // changing anything.
        if (userAgent != null && userAgent.length() > 0) {
            return;
        }
        try {
            // Here the flag defaults to 1. A WebView default User-Agent is read only when
            // contextRef holds a live context. Otherwise userAgent is left as it was. The system
            // http.agent property is used when the flag is off or when anything throws.
            if (((Integer) ExperimentConfig.getInstance().getExperimentValue(
                    "browser_ua_enable", Integer.class, 1
            )).intValue() == 1) {
                if (contextRef != null && contextRef.get() != null) {
                    userAgent = WebSettings.getDefaultUserAgent(contextRef.get());
                }
            } else {
                userAgent = System.getProperty("http.agent");
            }

        } catch (Throwable t) {
            userAgent = System.getProperty("http.agent");
        }
        String pattern = "^Mozilla/([0-9.]+) \\(([^;]+; )+[^)]+\\) AppleWebKit/([0-9.]+) \\(KHTML, like Gecko\\) (Version/([0-9.]+) )?(Chrome|Safari|Firefox|Edge)/([0-9.]+)( Mobile Safari/([0-9.]+))?";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(userAgent);
        // Keeps the last browser-style match found in the string. When nothing matches, the
        // captured value is kept unchanged.
        while (m.find()) {
            userAgent = m.group();
        }
    }

    /**
     * Returns immediately. The whitelist fills later on AsyncTasks.defaultExecutor, and the result
     * is discarded by UserAgentCallback.
     */
    public final void init(final Context context) {
        AsyncTasks.AsyncTask<Boolean> initTask = new AsyncTasks.AsyncTask<>(
                () -> loadWhiteList(context)
        );
        initTask.executeOn(AsyncTasks.defaultExecutor, new UserAgentCallback());
    }

}
