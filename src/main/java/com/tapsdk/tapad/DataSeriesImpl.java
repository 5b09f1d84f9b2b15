/*
 * Blends float keyframes linearly; for example, start 10, end 20 and fraction 0.25 give 12.5.
 */
package com.tapsdk.tapad;

import java.util.List;

/**
 * Float series, interpolated linearly.
 */
public final class DataSeriesImpl extends Series<Float, Float> {
    public DataSeriesImpl(List<Float> keyframes) {
        super(keyframes);
    }

    @Override
    public Float getValue(Float start, Float end, float fraction) {
        return start + (end - start) * fraction;
    }
}
