/*
 * Turns the current value of a ShapeAnimation into an Android Path: the first vertex starts the
 * path, each later one adds a straight line, and closed shapes are closed back to the start.
 */
package com.tapsdk.tapad;

import android.graphics.Path;
import android.graphics.PointF;

import java.util.List;

/**
 * Path content built from the current shape of a ShapeAnimation.
 */
public final class ShapeContent implements PathContent {
    public final String name;
    public final ShapeAnimation shapeAnimation;
    public final Path path = new Path();

    public ShapeContent(String name, ShapeAnimation shapeAnimation) {
        this.name = name;
        this.shapeAnimation = shapeAnimation;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        // A shape uses no other contents.
    }

    @Override
    public Path getPath() {
        // One Path object is reused and rebuilt on every call, so a returned path changes at the
        // next getPath; an empty shape gives an empty path.
        path.reset();
        ShapeData shape = shapeAnimation.getValue();
        for (int i = 0; i < shape.points.size(); i++) {
            PointF point = shape.points.get(i);
            if (i == 0) {
                path.moveTo(point.x, point.y);
            } else {
                path.lineTo(point.x, point.y);
            }
        }
        if (shape.closed) {
            path.close();
        }
        return path;
    }
}
