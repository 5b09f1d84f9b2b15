/*
 * Holds layers in order and forwards progress to each one; drawing starts every layer from a fresh
 * identity matrix at full alpha 255.
 */
package com.tapsdk.tapad;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawable that draws its layers at the current progress.
 */
public final class LottieDrawable extends Drawable {
    public final List<Layer> layers = new ArrayList<>();

    /** Creates a layer from the factories, adds it and returns it. */
    public Layer addLayer(List<ContentFactory> factories) {
        // The layer builds its contents with this drawable before it is added to the list.
        Layer layer = new Layer(this, factories);
        layers.add(layer);
        return layer;
    }

    public void setProgress(float progress) {
        for (int i = 0; i < layers.size(); i++) {
            layers.get(i).setProgress(progress);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        Matrix matrix = new Matrix();
        // Layers draw in the order they were added, so later layers cover earlier ones.
        for (int i = 0; i < layers.size(); i++) {
            layers.get(i).draw(canvas, matrix, 255);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
