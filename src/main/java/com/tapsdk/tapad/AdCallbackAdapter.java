/*
 * Forwards the outcome of an ad request to a stored async callback. A success result is cast to
 * AdLoadResult before it is passed on, and an error is passed on unchanged. Both outcomes are
 * dropped when no callback was supplied.
 */
package com.tapsdk.tapad;

/**
 *
 * 广告回调适配器类
 * 用于将请求回调的结果转发给AsyncTasks的异步回调
 *
 */
public final class AdCallbackAdapter implements RequestExecutor.RequestCallback {
    public final AsyncTasks.AsyncCallback callback;

    public AdCallbackAdapter(TapAdManager.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess(Object result) {
        // The cast comes before the null check, so a result that is not an AdLoadResult throws
        // ClassCastException even when there is no callback.
        AdLoadResult adLoadResult = (AdLoadResult)result;
        if (callback != null) {
            callback.onSuccess(adLoadResult);
        }
    }

    @Override
    public final void onError(Exception error) {
        if (callback != null) {
            callback.onError(error);
        }
    }
}
