// Stand-in for com.bumptech.glide.integration.webp.decoder.WebpDrawable (Glide's WebP decoder, served only as an
// AAR with native libwebp): an animated WebP shown as its first frame, decoded by BitmapFactory; it runs as an
// Animatable2Compat whose run ends on the next main-loop turn (start, then end, to its callbacks), since there
// are no further frames to draw.
package com.bumptech.glide.integration.webp.decoder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import java.util.ArrayList;
import java.util.List;

public class WebpDrawable extends Drawable implements Animatable2Compat {
    private final Bitmap firstFrame;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AnimationCallback> callbacks = new ArrayList<>();
    private boolean running;

    public WebpDrawable(Bitmap firstFrame) {
        this.firstFrame = firstFrame;
    }

    public Bitmap getFirstFrame() {
        return firstFrame;
    }

    @Override
    public void draw(Canvas canvas) {
        // Only the first frame is ever drawn here, unlike Glide's WebpDrawable, which draws
        // whichever decoded frame the animation has reached.
        canvas.drawBitmap(firstFrame, null, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return firstFrame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return firstFrame.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void start() {
        if (running) {
            return;
        }
        running = true;
        for (AnimationCallback c : new ArrayList<>(callbacks)) {
            c.onAnimationStart(this);
        }
        invalidateSelf();
        // In this stub the run ends on the next main-loop turn, unlike Glide's WebpDrawable, which
        // keeps stepping through frames until its loop count is reached or it is stopped.
        handler.post(this::end);
    }

    private void end() {
        if (!running) {
            return;
        }
        running = false;
        for (AnimationCallback c : new ArrayList<>(callbacks)) {
            c.onAnimationEnd(this);
        }
    }

    @Override
    public void stop() {
        running = false;
    }

    @Override
    public void registerAnimationCallback(AnimationCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public boolean unregisterAnimationCallback(AnimationCallback callback) {
        return callbacks.remove(callback);
    }

    @Override
    public void clearAnimationCallbacks() {
        callbacks.clear();
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public void startFromFirstFrame() {
        stop();
        start();
    }
}
