/*
 * Animates a polygon by moving each vertex in a straight line from its start to its end position.
 */
package com.tapsdk.tapad;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * Shape series, interpolated point by point; the result is closed if the start shape is.
 */
public final class ShapeAnimation extends Series<ShapeData, ShapeData> {
    public ShapeAnimation(List<ShapeData> keyframes) {
        super(keyframes);
    }

    @Override
    public ShapeData getValue(ShapeData start, ShapeData end, float fraction) {
        // Only the shorter shape's point count is used; extra points of the longer one are
        // dropped. With fraction 0.25, point (0, 0) to (10, 20) gives (2.5, 5).
        int count = Math.min(start.points.size(), end.points.size());
        List<PointF> points = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            PointF from = start.points.get(i);
            PointF to = end.points.get(i);
            points.add(new PointF(from.x + (to.x - from.x) * fraction,
                                  from.y + (to.y - from.y) * fraction));
        }
        return new ShapeData(points, start.closed);
    }
}
