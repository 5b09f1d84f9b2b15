/*
 * Exposes the SDK's start-up and ad loading. init sets up the user-agent helper on the caller's
 * thread, then fetches the remote config in the background; loadAd hands the request to
 * RequestExecutor with the callback wrapped in an AdCallbackAdapter.
 */
package com.tapsdk.tapad;

import android.content.Context;

import com.tapsdk.tapad.log.TapADLogger;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * SDK 入口：初始化与广告加载
 */
public final class TapAdManager {
    public interface ResultCallback extends AsyncTasks.AsyncCallback {
    }

    public static void loadAd(AdRequest request, ResultCallback callback) {
        RequestExecutor.execute(request, new AdCallbackAdapter(callback));
    }

    /**
     * Loads the whitelist, then fetches /config in the background, stores its experiments in
     * store 2 and computes the user agent.
     */
    public static void init(Context context) {
        UserAgentHelper helper = UserAgentHelper.Holder.instance;
        // Held weakly so the helper does not keep the context alive.
        helper.contextRef = new WeakReference<>(context);
        helper.init(context);
        new AsyncTasks.AsyncTask<>(() -> {
            JSONObject config = new JSONObject(new String(
                    RequestExecutor.send(NetworkConstants.mainApiUrl + "/config", null, null), StandardCharsets.UTF_8));
            // Stored before the experiments are copied, so the whole config is kept even if
            // copying fails part way.
            ExperimentFlags.sdkConfig = config;
            JSONObject experiments = config.optJSONObject("experiments");
            if (experiments != null) {
                for (Iterator<String> keys = experiments.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    // Each key is stored with an exp_ prefix, so experiment "color" becomes
                    // "exp_color".
                    ExperimentService.getInstance().putValue("exp_" + key, experiments.get(key), 2);
                }
            }
            // Runs only after a config was fetched and parsed; a failed request or parse skips it.
            helper.initUserAgent();
            return config;
        }).executeOn(AsyncTasks.defaultExecutor, new AsyncTasks.AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
            }

            @Override
            public void onError(Exception error) {
                TapADLogger.e("TapAdManager: init failed", error);
            }
        });
    }
}
