/*
 * Builds one Content from a LottieDrawable and a Layer.
 */
package com.tapsdk.tapad;

public interface ContentFactory {
    Content create(LottieDrawable drawable, Layer layer);
}
