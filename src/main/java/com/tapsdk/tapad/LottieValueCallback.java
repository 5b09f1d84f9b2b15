/*
 * Holds a fixed value by default; value is public, so it can be changed after the callback is
 * registered.
 */
package com.tapsdk.tapad;

/**
 * Supplies a value that overrides an animated property; override getValue() for dynamic values.
 */
public class LottieValueCallback<T> {
    public T value;

    public LottieValueCallback(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
