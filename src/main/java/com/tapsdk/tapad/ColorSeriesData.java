/*
 * Supplies color keyframes, either one constant or a list, to new ColorAnimation instances.
 */
package com.tapsdk.tapad;

import java.util.ArrayList;

/**
 * Color (ARGB int) keyframes.
 */
public final class ColorSeriesData extends BaseSeries<Integer, Integer> {
    public ColorSeriesData(Integer color) {
        super(color);
    }

    public ColorSeriesData(ArrayList keyframes) {
        super(keyframes);
    }

    @Override
    public ColorAnimation createAnimation() {
        // Every call returns a fresh animation over the same shared list.
        return new ColorAnimation(keyframes);
    }
}
