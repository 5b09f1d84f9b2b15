package com.tapsdk.tapad;

import static org.junit.Assert.assertEquals;

import android.graphics.*;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeRenderTest {
    LottieDrawable d = new LottieDrawable();
    FillContent fill = (FillContent) d.addLayer(Arrays.asList(
            new ShapeFill("Fill 1", new ColorSeriesData(new ArrayList<>(Arrays.asList(Color.RED, Color.BLUE))),
                    new IntegerSeriesData(100), Path.FillType.WINDING),
            new ShapePath("Shape 1", new ShapeKeyframeList(new ArrayList<>(Arrays.asList(new ShapeData(Arrays.asList(
                    new PointF(2, 2), new PointF(8, 2), new PointF(8, 8), new PointF(2, 8)), true))))))).contents.get(0);

    int px(int x, int y) {
        Bitmap b = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        d.draw(new Canvas(b));
        return b.getPixel(x, y);
    }

    @Test
    public void drawsFillColour() {
        d.setProgress(0);
        assertEquals(Color.RED, px(5, 5));
        assertEquals(0, px(1, 1));
        d.setProgress(.5f);
        assertEquals(0xFF800080, px(5, 5));
        d.setProgress(1);
        assertEquals(Color.BLUE, px(5, 5));
        assertEquals(0, px(9, 9));
        RectF r = new RectF();
        fill.getBounds(r, new Matrix());
        assertEquals(new RectF(1, 1, 9, 9), r);
    }

    @Test
    public void valueCallbacks() {
        fill.addValueCallback(LottieProperty.COLOR, new LottieValueCallback<>(Color.GREEN));
        assertEquals(Color.GREEN, px(5, 5));
        fill.addValueCallback(LottieProperty.OPACITY, new LottieValueCallback<>(50));
        assertEquals(127, Color.alpha(px(5, 5)));
        fill.addValueCallback(LottieProperty.COLOR_FILTER,
                new LottieValueCallback<ColorFilter>(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC)));
        assertEquals(Color.WHITE, px(5, 5));
        fill.addValueCallback(LottieProperty.COLOR_FILTER, null);
        assertEquals(0x7F00FF00, px(5, 5));
    }

    @Test
    public void keyPathsAndFloatSeries() {
        ArrayList<KeyPath> list = new ArrayList<>();
        fill.resolveKeyPath(new KeyPath("Fill 1"), 0, list, new KeyPath());
        fill.resolveKeyPath(new KeyPath("*"), 0, list, new KeyPath());
        fill.resolveKeyPath(new KeyPath("Fill 2"), 0, list, new KeyPath());
        assertEquals(2, list.size());
        assertEquals(fill, list.get(1).resolvedElement);
        assertEquals(Arrays.asList("Fill 1"), list.get(0).keys);
        Series<Float, Float> s = new FloatSeriesData(new ArrayList<>(Arrays.asList(0f, 10f))).createAnimation();
        s.setProgress(.5f);
        assertEquals(5f, s.getValue(), 0);
    }
}
