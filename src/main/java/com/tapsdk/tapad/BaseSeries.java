/*
 * Stores the keyframe list that each createAnimation call hands to a new Series.
 */
package com.tapsdk.tapad;

import java.util.ArrayList;
import java.util.List;

/**
 * Keyframe data from which animations of type O are created.
 */
public abstract class BaseSeries<V, O> {
    public final List<V> keyframes;

    /** A single keyframe, i.e. a constant value. */
    public BaseSeries(V value) {
        keyframes = new ArrayList<>();
        keyframes.add(value);
    }

    /**
     * Stores the given list itself, so later edits to it are seen by every animation built from
     * it.
     */
    public BaseSeries(ArrayList keyframes) {
        this.keyframes = keyframes;
    }

    /** Creates a new animation over the keyframes. */
    public abstract Series<V, O> createAnimation();
}
