/*
 * Ad kinds; EventReporter sends the constant's name as ad_type.
 */
package com.tapsdk.tapad;

public enum AdType {
    Banner,
    SplashAd
}
