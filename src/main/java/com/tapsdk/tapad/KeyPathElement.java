/*
 * Resolving checks this element against keyPath at the given depth and adds any matches to
 * accumulator; MiscUtils provides that check.
 */
package com.tapsdk.tapad;

import java.util.ArrayList;

/**
 * Content that can be addressed by a KeyPath and take value callbacks.
 */
public interface KeyPathElement {
    String getName();

    void resolveKeyPath(KeyPath keyPath, int depth, ArrayList accumulator, KeyPath currentPartialKeyPath);

    <T> void addValueCallback(T property, LottieValueCallback<T> callback);
}
