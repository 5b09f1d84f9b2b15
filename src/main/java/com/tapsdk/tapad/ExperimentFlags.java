/*
 * Shared SDK config; volatile makes a newly written object visible to every thread.
 */
package com.tapsdk.tapad;

import org.json.JSONObject;

/**
 * SDK 配置，init 从服务端获取后写入
 */
public final class ExperimentFlags {
    public static volatile JSONObject sdkConfig;
}
