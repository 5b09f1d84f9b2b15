/*
 * Supplies opacity keyframes, either one constant or a list, to a new OpacityAnimation on each
 * createAnimation call.
 */
package com.tapsdk.tapad;

import java.util.ArrayList;

/**
 * Opacity (0-100) keyframes.
 */
public final class IntegerSeriesData extends BaseSeries<Integer, Integer> {
    public IntegerSeriesData(Integer opacity) {
        super(opacity);
    }

    public IntegerSeriesData(ArrayList keyframes) {
        super(keyframes);
    }

    @Override
    public OpacityAnimation createAnimation() {
        return new OpacityAnimation(keyframes);
    }
}
