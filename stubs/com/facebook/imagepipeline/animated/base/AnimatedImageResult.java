// Stand-in for Fresco's animated-image pipeline (com.facebook.imagepipeline.animated, native-backed, not served here): the decoded image handed to a backend.
package com.facebook.imagepipeline.animated.base;

public class AnimatedImageResult {
    private final AnimatedImage image;

    private AnimatedImageResult(AnimatedImage image) {
        this.image = image;
    }

    public static AnimatedImageResult forAnimatedImage(AnimatedImage image) {
        return new AnimatedImageResult(image);
    }

    public AnimatedImage getImage() {
        return image;
    }
}
