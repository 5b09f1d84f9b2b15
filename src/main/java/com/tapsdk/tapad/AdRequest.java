/*
 * Plain mutable fields that the caller fills before an ad is requested.
 */
package com.tapsdk.tapad;

/**
 * 广告请求参数
 */
public final class AdRequest {
    public String spaceId;
    public int rewardAmount;
    public String rewardName;
}
