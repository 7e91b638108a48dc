// Stand-in for Fresco's animated-image pipeline (com.facebook.imagepipeline.animated, native-backed, not served here): renders the full picture at a frame: the frames
// up to it drawn in order at their offsets on a cleared canvas, each area disposed to background when the image
// says so.
package com.facebook.imagepipeline.animated.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.facebook.imagepipeline.animated.base.AnimatedImage;
import com.facebook.imagepipeline.animated.base.AnimatedImageFrame;

public class AnimatedImageCompositor {
    public interface Callback {
        void onIntermediateResult(int frameNumber, Bitmap bitmap);
    }

    private final AnimatedDrawableBackendImpl backend;
    private final Callback callback;

    public AnimatedImageCompositor(AnimatedDrawableBackendImpl backend, Callback callback) {
        this.backend = backend;
        this.callback = callback;
    }

    public void renderFrame(int frameNumber, Bitmap bitmap) {
        AnimatedImage image = backend.getAnimatedImage();
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC);
        Paint clear = new Paint();
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        for (int i = 0; i <= frameNumber; i++) {
            AnimatedImageFrame frame = image.getFrame(i);
            int x = frame.getXOffset();
            int y = frame.getYOffset();
            Bitmap own = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
            frame.renderFrame(frame.getWidth(), frame.getHeight(), own);
            canvas.drawBitmap(own, x, y, null);
            if (i < frameNumber) {
                if (callback != null) {
                    callback.onIntermediateResult(i, bitmap);
                }
                if (image.isFrameDisposedToBackground(i)) {
                    canvas.drawRect(x, y, x + frame.getWidth(), y + frame.getHeight(), clear);
                }
            }
        }
    }
}
