/*
 * Content that draws under a parent matrix and alpha and reports its bounds; Layer draws only
 * contents of this type.
 */
package com.tapsdk.tapad;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Content that draws itself onto a canvas.
 */
public interface DrawingContent extends Content {
    void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha);

    void getBounds(RectF outBounds, Matrix parentMatrix);
}
