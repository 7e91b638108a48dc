// Stand-in for Fresco's animated-image pipeline (com.facebook.imagepipeline.animated, native-backed, not served here): an animated image and its frames.
package com.facebook.imagepipeline.animated.base;

public interface AnimatedImage {
    int getWidth();

    int getHeight();

    int getFrameCount();

    int getDuration();

    AnimatedImageFrame getFrame(int frameNumber);

    /** True when the frame's area is cleared to transparent once it has been shown (GIF disposal 2). */
    boolean isFrameDisposedToBackground(int frameNumber);
}
