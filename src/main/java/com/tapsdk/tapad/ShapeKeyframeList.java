/*
 * Holds shape keyframes and builds a ShapeAnimation over the same keyframe list whenever an
 * animation is requested.
 */
package com.tapsdk.tapad;

import java.util.ArrayList;

public final class ShapeKeyframeList extends BaseSeries<ShapeData, ShapeData> {
    public ShapeKeyframeList(ArrayList keyframes) {
        super(keyframes);
    }

    @Override 
    public final ShapeAnimation createAnimation() {
        return new ShapeAnimation(keyframes);
    }
}
