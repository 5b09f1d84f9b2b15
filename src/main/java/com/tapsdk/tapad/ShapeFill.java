/*
 * Holds the settings of one fill (name, color and opacity series data, fill rule) and builds the
 * drawing content for it.
 */
package com.tapsdk.tapad;

import android.graphics.Path;

/**
 * Fill model: creates a FillContent.
 */
public final class ShapeFill implements ContentFactory {
    public final String name;
    public final ColorSeriesData color;
    public final IntegerSeriesData opacity;
    /**
     * The Android rule that decides which areas of a self-crossing or nested path count as inside.
     */
    public final Path.FillType fillType;

    public ShapeFill(String name, ColorSeriesData color, IntegerSeriesData opacity,
                     Path.FillType fillType) {
        this.name = name;
        this.color = color;
        this.opacity = opacity;
        this.fillType = fillType;
    }

    public String getName() {
        return name;
    }

    public ColorSeriesData getColor() {
        return color;
    }

    public IntegerSeriesData getOpacity() {
        return opacity;
    }

    public Path.FillType getFillType() {
        return fillType;
    }

    @Override
    public Content create(LottieDrawable drawable, Layer layer) {
        // Each call builds a new FillContent, passing this model along with the drawable and
        // layer.
        return new FillContent(drawable, layer, this);
    }
}
