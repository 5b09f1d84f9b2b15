/*
 * Owns contents made from factories and the Series that animate them; setProgress moves every
 * animation, and draw paints the drawable contents.
 */
package com.tapsdk.tapad;

import android.graphics.Canvas;
import android.graphics.Matrix;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of contents and the animations that drive them.
 */
public final class Layer {
    public final List<Series> animations = new ArrayList<>();
    public final List<Content> contents = new ArrayList<>();

    /** Creates the contents in order and tells each the contents before and after it. */
    public Layer(LottieDrawable drawable, List<ContentFactory> factories) {
        for (int i = 0; i < factories.size(); i++) {
            // Each factory receives this layer before construction ends.
            contents.add(factories.get(i).create(drawable, this));
        }
        for (int i = 0; i < contents.size(); i++) {
            // Runs only after all contents exist, so each one sees the full set; for example, with
            // A, B and C, B receives [A] and [C], each as its own copy.
            contents.get(i).setContents(new ArrayList<>(contents.subList(0, i)),
                    new ArrayList<>(contents.subList(i + 1, contents.size())));
        }
    }

    public void addAnimation(Series animation) {
        animations.add(animation);
    }

    public void setProgress(float progress) {
        for (int i = 0; i < animations.size(); i++) {
            animations.get(i).setProgress(progress);
        }
    }

    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        for (int i = 0; i < contents.size(); i++) {
            // Non-drawing contents are skipped, and list order means later contents paint over
            // earlier ones.
            if (contents.get(i) instanceof DrawingContent) {
                ((DrawingContent) contents.get(i)).draw(canvas, parentMatrix, parentAlpha);
            }
        }
    }
}
