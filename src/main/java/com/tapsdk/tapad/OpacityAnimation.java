/*
 * Blends two opacities and rounds the result; for example, 0 to 100 at fraction 0.333 gives 33.3,
 * returned as 33.
 */
package com.tapsdk.tapad;

import java.util.List;

/**
 * Opacity (0-100) series, interpolated linearly and rounded.
 */
public final class OpacityAnimation extends Series<Integer, Integer> {
    public OpacityAnimation(List<Integer> keyframes) {
        super(keyframes);
    }

    @Override
    public Integer getValue(Integer start, Integer end, float fraction) {
        return Math.round(start + (end - start) * fraction);
    }
}
