/*
 * Renders a one-layer Lottie drawable holding a filled square into a small bitmap, and checks
 * pixel colours as progress and value callbacks change. It then checks key-path matching on the
 * fill and interpolation of a float series. setUp builds the fill and path contents and keeps the
 * FillContent that addLayer put first in the layer, so the tests can set callbacks and resolve key
 * paths on it directly.
 */
package com.tapsdk.tapad;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeRenderTest {
    LottieDrawable drawable = new LottieDrawable();
    FillContent fill;

    // A 6×6 square at (2, 2), filled red at progress 0 and blue at 1.
    @Before
    public void setUp() {
        ShapeFill shapeFill = new ShapeFill("Fill 1",
                new ColorSeriesData(new ArrayList<>(Arrays.asList(Color.RED, Color.BLUE))),
                new IntegerSeriesData(100), Path.FillType.WINDING);
        ShapeData square = new ShapeData(Arrays.asList(
                new PointF(2, 2), new PointF(8, 2), new PointF(8, 8), new PointF(2, 8)), true);
        ShapePath shapePath = new ShapePath("Shape 1", new ShapeKeyframeList(new ArrayList<>(Arrays.asList(square))));
        Layer layer = drawable.addLayer(Arrays.asList(shapeFill, shapePath));
        fill = (FillContent) layer.contents.get(0);
    }

    /**
     * A fresh transparent 10×10 bitmap is made on every call, so no earlier draw shows through and
     * any pixel the fill misses reads 0.
     */
    int pixel(int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    @Test
    public void drawsFillColour() {
        drawable.setProgress(0);
        assertEquals(Color.RED, pixel(5, 5));
        assertEquals(0, pixel(1, 1));
        drawable.setProgress(.5f);
        // Halfway from red 0xFFFF0000 to blue 0xFF0000FF, the red and blue channels are each
        // 127.5, expected here as 0x80 with full alpha and no green.
        assertEquals(0xFF800080, pixel(5, 5));
        drawable.setProgress(1);
        assertEquals(Color.BLUE, pixel(5, 5));
        assertEquals(0, pixel(9, 9));
        RectF bounds = new RectF();
        fill.getBounds(bounds, new Matrix());
        // The bounds expected for the square spanning 2 to 8 are one unit wider on each side.
        assertEquals(new RectF(1, 1, 9, 9), bounds);
    }

    @Test
    public void valueCallbacks() {
        fill.addValueCallback(LottieProperty.COLOR, new LottieValueCallback<>(Color.GREEN));
        assertEquals(Color.GREEN, pixel(5, 5));
        fill.addValueCallback(LottieProperty.OPACITY, new LottieValueCallback<>(50));
        // Callbacks stack: the colour stays green, and an opacity of 50 out of 100 gives alpha 127
        // of 255.
        assertEquals(127, Color.alpha(pixel(5, 5)));
        fill.addValueCallback(LottieProperty.COLOR_FILTER,
                new LottieValueCallback<ColorFilter>(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC)));
        assertEquals(Color.WHITE, pixel(5, 5));
        fill.addValueCallback(LottieProperty.COLOR_FILTER, null);
        // Passing null removes only the colour filter, so the green with the earlier 50% opacity,
        // alpha 0x7F, shows again.
        assertEquals(0x7F00FF00, pixel(5, 5));
    }

    @Test
    public void keyPathsAndFloatSeries() {
        ArrayList<KeyPath> list = new ArrayList<>();
        fill.resolveKeyPath(new KeyPath("Fill 1"), 0, list, new KeyPath());
        fill.resolveKeyPath(new KeyPath("*"), 0, list, new KeyPath());
        fill.resolveKeyPath(new KeyPath("Fill 2"), 0, list, new KeyPath());
        // "Fill 1" and the wildcard each match the fill and "Fill 2" does not, so two key paths
        // are added, in the order they were resolved.
        assertEquals(2, list.size());
        assertEquals(fill, list.get(1).resolvedElement);
        assertEquals(Arrays.asList("Fill 1"), list.get(0).keys);
        Series<Float, Float> series = new FloatSeriesData(new ArrayList<>(Arrays.asList(0f, 10f))).createAnimation();
        // Progress 0.5 between keyframes 0 and 10 gives 5.
        series.setProgress(.5f);
        assertEquals(5f, series.getValue(), 0);
    }
}
