/*
 * Model of one animated shape outline that builds its drawing content on request.
 */
package com.tapsdk.tapad;

/**
 * Shape model: creates a ShapeContent whose animation is added to the layer.
 */
public final class ShapePath implements ContentFactory {
    public final String name;
    public final ShapeKeyframeList shape;

    public ShapePath(String name, ShapeKeyframeList shape) {
        this.name = name;
        this.shape = shape;
    }

    @Override
    public Content create(LottieDrawable drawable, Layer layer) {
        // Each call makes a fresh animation, registered with the layer so the layer and the
        // returned content share it.
        ShapeAnimation animation = shape.createAnimation();
        layer.addAnimation(animation);
        return new ShapeContent(name, animation);
    }
}
