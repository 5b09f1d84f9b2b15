/*
 * whiteListHosts is computed once at class load, so later changes to mainApiUrl do not update it.
 */
package com.tapsdk.tapad;

import java.net.URI;

/**
 * 服务端地址，可用系统属性 tapad.api 指定
 */
public final class NetworkConstants {
    public static String mainApiUrl = System.getProperty("tapad.api", "http://localhost:8080");
    public static final String[] whiteListHosts = {URI.create(mainApiUrl).getHost()};
}
