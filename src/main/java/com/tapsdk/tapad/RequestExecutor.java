/*
 * Performs the SDK's HTTP requests with HttpURLConnection: execute posts an ad request on a
 * background executor and turns the JSON reply into an AdLoadResult, send does one blocking
 * request and returns the raw body, and appendQuery builds query URLs. send blocks until the whole
 * body is read, so its callers must stay off the main thread.
 */
package com.tapsdk.tapad;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * 广告请求执行器，以及各处共用的 HTTP 请求方法
 */
public final class RequestExecutor {
    public interface RequestCallback {
        void onSuccess(Object result);

        void onError(Exception error);
    }

    /**
     * POSTs the space id to /ad in the background; the callback runs on the main thread.
     */
    public static void execute(AdRequest request, RequestCallback callback) {
        // Bound to the main looper, not the caller's, so both outcomes reach the main thread even
        // when execute is called from a worker.
        Handler main = new Handler(Looper.getMainLooper());
        // The reply bytes are decoded as UTF-8 and parsed as one JSON object; only space_id is
        // sent.
        new AsyncTasks.AsyncTask<>(() -> new AdLoadResult(new JSONObject(new String(
                send(NetworkConstants.mainApiUrl + "/ad", new JSONObject().put("space_id", request.spaceId), null),
                StandardCharsets.UTF_8))))
                .executeOn(AsyncTasks.defaultExecutor, new AsyncTasks.AsyncCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        main.post(() -> callback.onSuccess(result));
                    }

                    @Override
                    public void onError(Exception error) {
                        main.post(() -> callback.onError(error));
                    }
                });
    }

    /**
     * POSTs body as JSON when it is not null, else GETs; returns the response body.
     */
    public static byte[] send(String url, JSONObject body, Map<String, String> headers) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Writing a body makes the request a POST; with null nothing is written and it stays a
            // GET.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            // A 4xx or 5xx status throws before the body is read.
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
            }
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read gives -1 at end of stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    result.write(buffer, 0, n);
                }
            }
            return result.toByteArray();
        } finally {
            // Runs on success and on every exception, releasing the connection either way.
            connection.disconnect();
        }
    }

    public static String appendQuery(String url, Map<String, ?> params) {
        StringBuilder builder = new StringBuilder(url);
        if (params != null) {
            try {
                for (Map.Entry<String, ?> param : params.entrySet()) {
                    // The separator is chosen per entry by searching the growing URL:
                    // appendQuery("h/a?x=1", {b: "c d"}) gives "h/a?x=1&b=c+d". Null values become
                    // "null"; a null map returns the URL unchanged.
                    builder.append(builder.indexOf("?") < 0 ? '?' : '&')
                            .append(URLEncoder.encode(param.getKey(), "UTF-8"))
                            .append('=')
                            .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                }
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return builder.toString();
    }
}
