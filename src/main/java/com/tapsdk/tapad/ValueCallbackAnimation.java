/*
 * Series with no keyframes whose value comes entirely from the callback set in the constructor.
 */
package com.tapsdk.tapad;

import java.util.Collections;

/**
 * Series without keyframes whose value is always its callback's value.
 */
public final class ValueCallbackAnimation<T> extends Series<T, T> {
    public ValueCallbackAnimation(LottieValueCallback<T> callback) {
        super(Collections.<T>emptyList());
        valueCallback = callback;
    }

    @Override
    public T getValue(T start, T end, float fraction) {
        // Not reached while the callback stays set.
        return start;
    }
}
