// Stand-in for com.facebook.animated.gif.GifFrame (Fresco animated-gif, native, not served here): one decoded
// frame of a GifImage: its rectangle on the canvas, delay, disposal, and its own pixels.
package com.facebook.animated.gif;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.facebook.imagepipeline.animated.base.AnimatedImageFrame;

public class GifFrame implements AnimatedImageFrame {
    final int x;
    final int y;
    final int width;
    final int height;
    final int durationMs;
    final int disposal;
    final int[] pixels;

    GifFrame(int x, int y, int width, int height, int durationMs, int disposal, int[] pixels) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.durationMs = durationMs;
        this.disposal = disposal;
        this.pixels = pixels;
    }

    /** Draws this frame's own pixels scaled to width x height at the bitmap's origin. */
    public void renderFrame(int width, int height, Bitmap bitmap) {
        Bitmap own = Bitmap.createBitmap(pixels, this.width, this.height, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawBitmap(own, null, new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getXOffset() {
        return x;
    }

    public int getYOffset() {
        return y;
    }

    public int getDurationMs() {
        return durationMs;
    }

    public void dispose() {
    }
}
