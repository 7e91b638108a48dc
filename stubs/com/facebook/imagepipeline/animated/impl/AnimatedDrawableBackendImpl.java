// Stand-in for Fresco's animated-image pipeline (com.facebook.imagepipeline.animated, native-backed, not served here): the image and the bounds its frames are drawn in.
package com.facebook.imagepipeline.animated.impl;

import android.graphics.Rect;

import com.facebook.imagepipeline.animated.base.AnimatedImage;
import com.facebook.imagepipeline.animated.base.AnimatedImageResult;
import com.facebook.imagepipeline.animated.util.AnimatedDrawableUtil;

public class AnimatedDrawableBackendImpl {
    private final AnimatedImageResult result;
    private final Rect bounds;

    public AnimatedDrawableBackendImpl(AnimatedDrawableUtil util, AnimatedImageResult result, Rect bounds,
            boolean downscaleFrameToDrawableDimensions) {
        this.result = result;
        this.bounds = bounds;
    }

    public AnimatedImage getAnimatedImage() {
        return result.getImage();
    }

    public Rect getBounds() {
        return bounds;
    }
}
