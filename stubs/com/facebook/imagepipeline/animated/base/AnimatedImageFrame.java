// Stand-in for Fresco's animated-image pipeline (com.facebook.imagepipeline.animated, native-backed, not served here): one frame.
package com.facebook.imagepipeline.animated.base;

import android.graphics.Bitmap;

public interface AnimatedImageFrame {
    void renderFrame(int width, int height, Bitmap bitmap);

    int getWidth();

    int getHeight();

    int getXOffset();

    int getYOffset();

    int getDurationMs();

    void dispose();
}
