/*
 * Plain value holder for a polygon; the given point list is stored as is, not copied.
 */
package com.tapsdk.tapad;

import android.graphics.PointF;

import java.util.List;

/**
 * A polygon: its vertices and whether it is closed.
 */
public final class ShapeData {
    public final List<PointF> points;
    public final boolean closed;

    public ShapeData(List<PointF> points, boolean closed) {
        this.points = points;
        this.closed = closed;
    }
}
