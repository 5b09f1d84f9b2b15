/*
 * Fills the combined outline of its sibling path contents with an animated color and opacity when
 * a layer is drawn. The constructor connects the color and opacity series to the layer and
 * registers itself as their listener, so each value change invalidates the drawable. setContents
 * collects the path contents, and draw and getBounds both rebuild the shared path from them under
 * the parent matrix. addValueCallback sends color and opacity callbacks into their series, and
 * adds or removes a color-filter animation on the layer.
 */
package com.tapsdk.tapad;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Trace;

import java.util.ArrayList;
import java.util.List;

public final class FillContent implements DrawingContent, Series.Listener, KeyPathElement {
    public final Path path = new Path();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final ColorAnimation colorAnimation;
    public final OpacityAnimation opacityAnimation;
    public final Layer layer;
    public final ArrayList<PathContent> contents = new ArrayList<>();
    public final String name;
    public final LottieDrawable lottieDrawable;

    public ValueCallbackAnimation colorFilterAnimation;

    public FillContent(LottieDrawable lottieDrawable, Layer layer, ShapeFill fill) {
        this.layer = layer;
        name = fill.getName();
        this.lottieDrawable = lottieDrawable;
        
        // When the fill has no color or no opacity, both animations stay null and nothing is
        // registered with the layer or listened to.
        if (fill.getColor() == null || fill.getOpacity() == null) {
            colorAnimation = null;
            opacityAnimation = null;
            return;
        }

        path.setFillType(fill.getFillType());
        
        colorAnimation = fill.getColor().createAnimation();
        colorAnimation.addUpdateListener(this);
        layer.addAnimation(colorAnimation);

        opacityAnimation = fill.getOpacity().createAnimation();
        opacityAnimation.addUpdateListener(this);
        layer.addAnimation(opacityAnimation);
    }

    @Override 
    public final void onValueChanged() {
        lottieDrawable.invalidateSelf();
    }

    @Override 
    public final void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        paint.setColor(colorAnimation.getValue());
        
        float alphaPercent = parentAlpha / 255.0F;
        // Example: parentAlpha 128 and opacity 50 give 128/255 × 50/100 × 255, about 64; the
        // clamps then keep the result within 0..255.
        int opacity = (int) (alphaPercent * opacityAnimation.getValue() / 100.0F * 255.0F);
        opacity = Math.min(255, opacity);
        opacity = Math.max(0, opacity);
        paint.setAlpha(opacity);

        if (colorFilterAnimation != null) {
            paint.setColorFilter((ColorFilter) (colorFilterAnimation.getValue()));
        } else {
            paint.setColorFilter(null);
        }

        // The path is shared with getBounds, so each call clears it and rebuilds it from every
        // collected path content.
        path.reset();
        
        for (int i = 0; i < contents.size(); i++) {
            path.addPath(contents.get(i).getPath(), parentMatrix);
        }

        canvas.drawPath(path, paint);
        Trace.endSection();
    }

    @Override 
    public final void getBounds(RectF outBounds, Matrix parentMatrix) {
        path.reset();
        
        for (int i = 0; i < contents.size(); i++) {
            path.addPath(contents.get(i).getPath(), parentMatrix);
        }
        
        path.computeBounds(outBounds, false);
        // Widens the computed path bounds by one unit on every side.
        outBounds.set(outBounds.left - 1.0F, outBounds.top - 1.0F,
                      outBounds.right + 1.0F, outBounds.bottom + 1.0F);
    }

    @Override 
    public final String getName() {
        return name;
    }

    @Override 
    public final void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
        // Only contents after this fill, and only PathContent ones, are taken; repeated calls
        // append to the list rather than replace it.
        for (int i = 0; i < contentsAfter.size(); i++) {
            Content content = contentsAfter.get(i);
            if (content instanceof PathContent) {
                contents.add((PathContent) content);
            }
        }
    }

    @Override 
    public final void resolveKeyPath(KeyPath keyPath, int depth, 
                               ArrayList accumulator, KeyPath currentPartialKeyPath) {
        MiscUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    @Override 
    public final <T> void addValueCallback(T property, LottieValueCallback<T> callback) {
        Series series;
        
        if (property == LottieProperty.COLOR) {
            series = colorAnimation;
        } else if (property == LottieProperty.OPACITY) {
            series = opacityAnimation;
        } else if (property != LottieProperty.COLOR_FILTER) {
            // Any property other than color, opacity or color filter is ignored.
            return;
        } else {
            // The previous color-filter animation is taken off the layer first, so a null callback
            // leaves no filter and draw then clears the paint's color filter.
            layer.animations.remove(colorFilterAnimation);
            if (callback == null) {
                colorFilterAnimation = null;
                return;
            }
            colorFilterAnimation = new ValueCallbackAnimation<>(callback);
            colorFilterAnimation.listeners.add(this);
            layer.animations.add(colorFilterAnimation);
            return;
        }

        series.setValueCallback(callback);
    }
}
