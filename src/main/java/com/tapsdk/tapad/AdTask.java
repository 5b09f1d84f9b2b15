/*
 * Holds a download task's status as a plain mutable int.
 */
package com.tapsdk.tapad;

/**
 * 下载任务；status 2 表示下载中
 */
public final class AdTask {
    public int status;

    public final int getStatus() {
        return status;
    }
}
