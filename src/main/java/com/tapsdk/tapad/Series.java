/*
 * Holds an animated value as keyframes plus a progress in 0..1, and lets subclasses supply the
 * interpolation between two neighbouring keyframes. setProgress and setValueCallback both notify
 * every listener; getValue then picks the keyframe pair for the current progress or defers to the
 * callback.
 */
package com.tapsdk.tapad;

import java.util.ArrayList;
import java.util.List;

/**
 * Animated value: keyframes spread evenly over progress 0..1. A value callback, when set,
 * overrides the keyframes.
 */
public abstract class Series<K, A> {
    /** Notified whenever the value may have changed. */
    public interface Listener {
        void onValueChanged();
    }

    public final List<K> keyframes;
    public final List<Listener> listeners = new ArrayList<>();
    public float progress;
    public LottieValueCallback<A> valueCallback;

    public Series(List<K> keyframes) {
        this.keyframes = keyframes;
    }

    public void addUpdateListener(Listener listener) {
        listeners.add(listener);
    }

    /** Sets the progress, clamped to 0..1, and notifies the listeners. */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        notifyListeners();
    }

    public void setValueCallback(LottieValueCallback<A> valueCallback) {
        this.valueCallback = valueCallback;
        notifyListeners();
    }

    public void notifyListeners() {
        // Listeners run in the order they were added.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onValueChanged();
        }
    }

    /** The callback's value if set, otherwise the value interpolated at the current progress. */
    public A getValue() {
        if (valueCallback != null) {
            return valueCallback.getValue();
        }
        // For example, with 3 keyframes progress 0.75 is halfway between keyframes 1 and 2.
        int last = keyframes.size() - 1;
        float position = progress * last;
        // The cap keeps i + 1 in range at the end: with 3 keyframes, progress 1 gives position 2,
        // i = 1 and fraction 1, returning keyframe 2. A single keyframe gives i = 0 twice and
        // fraction 0. With no keyframes and no callback, keyframes.get(0) throws.
        int i = Math.min((int) position, Math.max(0, last - 1));
        return getValue(keyframes.get(i), keyframes.get(Math.min(i + 1, last)), position - i);
    }

    /** Interpolates between two keyframes; fraction is 0 at start and 1 at end. */
    public abstract A getValue(K start, K end, float fraction);
}
