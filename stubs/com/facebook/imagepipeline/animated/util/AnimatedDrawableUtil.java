// Stand-in for Fresco's animated-image pipeline (com.facebook.imagepipeline.animated, native-backed, not served here): helpers of the animated drawables.
package com.facebook.imagepipeline.animated.util;

public class AnimatedDrawableUtil {
}
