/*
 * Blends two ARGB ints channel by channel.
 */
package com.tapsdk.tapad;

import java.util.List;

/**
 * Color series, interpolated per ARGB channel.
 */
public final class ColorAnimation extends Series<Integer, Integer> {
    public ColorAnimation(List<Integer> keyframes) {
        super(keyframes);
    }

    @Override
    public Integer getValue(Integer start, Integer end, float fraction) {
        int color = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int from = (start >>> shift) & 0xFF;
            int to = (end >>> shift) & 0xFF;
            // Each 8-bit channel is rounded separately; for example, 0xFF000000 to 0xFFFFFFFF at
            // 0.5 gives 0xFF808080, since 127.5 rounds to 128.
            color |= Math.round(from + (to - from) * fraction) << shift;
        }
        return color;
    }
}
