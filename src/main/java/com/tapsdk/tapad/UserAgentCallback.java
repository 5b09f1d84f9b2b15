/*
 * Completion callback passed by UserAgentHelper.init. Any whitelist-load error stops here and is
 * reported nowhere.
 */
package com.tapsdk.tapad;

/**
 * 白名单加载任务的回调，成功和失败均不做处理
 */
public final class UserAgentCallback implements AsyncTasks.AsyncCallback {

    @Override
    public final void onSuccess(Object result) {
    }

    @Override
    public final void onError(Exception error) {
    }
}
