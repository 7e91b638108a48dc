/*
 * Frame layout that paints an animated loading effect through a nested drawer: circles in four
 * colours expand from the centre over a two second cycle, clipped to a rounded rectangle. On the
 * first draw while animating, the drawer is created, given the resource colours and started.
 * Before every draw its bounds are refreshed from the measured size and the corner radius. Each
 * animated frame schedules the next with postInvalidateOnAnimation, so redrawing continues while
 * the drawer is started or fading.
 */
package com.bratelio.sticker.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.wastickerkit.stickerkit.R;

public class CloudProgressBar extends FrameLayout {
    private CloudDrawer drawer;
    private boolean animating = true;

    private int colorRed;
    private int colorOrange;
    private int colorGreen;
    private int colorAccent;
    private int cornerRadius;

    public CloudProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initColors();
    }

    private void initColors() {
        // FrameLayout skips onDraw by default; turning that off lets the drawer paint.
        setWillNotDraw(false);
        colorAccent = getResources().getColor(R.color.colorAccent);
        colorGreen = getResources().getColor(R.color.holo_green_light);
        colorOrange = getResources().getColor(R.color.holo_orange_light);
        colorRed = getResources().getColor(R.color.holo_red_light);
    }

    private void updateBounds() {
        drawer.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight(), cornerRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(animating){
            if (drawer == null) {
                drawer = new CloudDrawer(this);
                drawer.setColors(colorAccent, colorGreen, colorOrange, colorRed);
                drawer.start();
            }
            updateBounds();
            drawer.draw(canvas);
        }
    }

    /**
     * Takes effect at the next draw, when it is passed to the drawer with the measured size.
     */
    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    /**
     * Draws from its own time state: started and startTime drive the cycle, fadeStartTime drives a
     * fading phase, and progress sizes a central dot.
     */
    public static class CloudDrawer {
        private static final Interpolator INTERPOLATOR = new AccelerateDecelerateInterpolator();
        private final Paint paint = new Paint();
        private RectF clipRect = new RectF();
        private View view;
        // Animation state
        private float progress;
        private long startTime;
        private boolean started;
        private long fadeStartTime;
        private int cornerRadius;
        private final RectF rect = new RectF();
        private int colorQuaternary;
        private int colorTertiary;
        private int colorSecondary;
        private int colorPrimary;

        /**
         * Creates a drawer that draws the progress animation for the given view.
         *
         * @param view the view on which the progress will be drawn
         */
        public CloudDrawer(View view) {
            this.view = view;
            // Semi-transparent black defaults with decreasing alpha, replaced by setColors.
            colorPrimary = 0xB3000000;
            colorSecondary = 0x80000000;
            colorTertiary = 0x4D000000;
            colorQuaternary = 0x1A000000;
        }

        private void drawDot(final Canvas canvas, final float centerX,
                             final float centerY, final int color, float percent) {
            paint.setColor(color);
            canvas.save();
            canvas.translate(centerX, centerY);
            // Every caller passes half the width as centerX, so the circle's radius is half the
            // width, scaled about the centre by the interpolated percent.
            float scale = INTERPOLATOR.getInterpolation(percent);
            canvas.scale(scale, scale);
            canvas.drawCircle(0, 0, centerX, paint);
            canvas.restore();
        }

        private void drawProgressDot(final Canvas canvas, int hEdge, int vEdge) {
            paint.setColor(colorPrimary);
            // The radius grows from 0 to hEdge as progress goes from 0 to 1.
            canvas.drawCircle(hEdge, vEdge, progress * hEdge, paint);
        }

        void draw(final @NonNull Canvas canvas) {
            Path roundRectPath = new Path();
            roundRectPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);
            final int width = (int) clipRect.width();
            final int height = (int) clipRect.height();
            final int halfWidth = width / 2;
            final int halfHeight = height / 2;
            int saveCount = canvas.save();
            canvas.clipPath(roundRectPath);

            // Neither running nor fading: at most the progress dot is drawn, only for progress in
            // (0, 1], and no next frame is scheduled.
            if(!started && fadeStartTime<=0){
                if(progress>0&&progress<=1){
                    drawProgressDot(canvas, halfWidth, halfHeight);
                }
                canvas.restoreToCount(saveCount);
                return;
            }

            final long currentTime = AnimationUtils.currentAnimationTimeMillis();
            final long duration = 2000;
            // Elapsed time is folded into a 2000 ms cycle, and dividing by 20 maps it to 0 to
            // 99.95 percent; 700 ms into a cycle gives 35.
            final long modTime = (currentTime - startTime) % duration;
            final long numFullCycles = (currentTime - startTime) / duration;
            final float currentTimePercent = modTime / 20.0f;
            boolean faded = false;

            // If we are stopping, calculate the fadeAlphas
            if (!started) {
                // Draw the faded color effect
                long timeLeft = currentTime - fadeStartTime;
                // After 1000 ms of fading, fadeStartTime is cleared, so later draws take the idle
                // branch.
                if(timeLeft>=1000){
                    fadeStartTime = 0;
                    return;
                }
                int fadeDuration = 1000;
                long fadeTime = timeLeft % fadeDuration;
                // Works out to fadeTime / 1000; 500 ms gives 0.5, which the accelerate-decelerate
                // curve keeps at 0.5, so the band spans half the width around the centre.
                final float percent = (fadeTime / (fadeDuration / 100.0f)) / 100.0f;
                final float interpolation = INTERPOLATOR.getInterpolation(percent);
                float width2 = halfWidth * interpolation;
                rect.set(halfWidth - width2, 0, halfWidth + width2, height);
                // Everything drawn until the matching restore goes into this layer with alpha 0,
                // bounded by the central band.
                canvas.saveLayerAlpha(rect, 0, 0);
                faded = true;
            }

            // The first whole cycle keeps the primary background; later cycles step through four
            // backgrounds, one per quarter.
            if (numFullCycles == 0) {
                canvas.drawColor(colorPrimary);
            } else if (currentTimePercent >= 0 && currentTimePercent < 25) {
                canvas.drawColor(colorQuaternary);
            } else if (currentTimePercent >= 25 && currentTimePercent < 50) {
                canvas.drawColor(colorPrimary);
            } else if (currentTimePercent >= 50 && currentTimePercent < 75) {
                canvas.drawColor(colorSecondary);
            } else {
                canvas.drawColor(colorTertiary);
            }

            // Each dot grows over its own window of the cycle, and later dots are painted over
            // earlier ones. At 35 percent the secondary dot is at 0.7 and the tertiary at 0.2.
            // This first primary dot starts at 0.5 because it carries on the last quarter's
            // primary dot, which stopped there.
            if (currentTimePercent >= 0 && currentTimePercent <= 25) {
                final float percent = (currentTimePercent + 25) * 2 / 100.0f;
                drawDot(canvas, halfWidth, halfHeight, colorPrimary, percent);
            }

            if (currentTimePercent >= 0 && currentTimePercent <= 50) {
                final float percent = currentTimePercent * 2 / 100.0f;
                drawDot(canvas, halfWidth, halfHeight, colorSecondary, percent);
            }

            if (currentTimePercent >= 25 && currentTimePercent <= 75) {
                final float percent = (currentTimePercent - 25) * 2 / 100.0f;
                drawDot(canvas, halfWidth, halfHeight, colorTertiary, percent);
            }

            if (currentTimePercent >= 50 && currentTimePercent <= 100) {
                final float percent = (currentTimePercent - 50) * 2 / 100.0f;
                drawDot(canvas, halfWidth, halfHeight, colorQuaternary, percent);
            }

            if (currentTimePercent >= 75 && currentTimePercent <= 100) {
                final float percent = (currentTimePercent - 75) * 2 / 100.0f;
                drawDot(canvas, halfWidth, halfHeight, colorPrimary, percent);
            }

            // During a fade the layer is dropped and the clip rebuilt, so the progress dot is
            // drawn outside the alpha 0 layer.
            if (progress > 0f && faded) {
                canvas.restoreToCount(saveCount);
                saveCount = canvas.save();
                canvas.clipPath(roundRectPath);
                drawProgressDot(canvas, halfWidth, halfHeight);
            }

            // Schedules the next frame so the animation keeps advancing.
            ViewCompat.postInvalidateOnAnimation(view);
            canvas.restoreToCount(saveCount);
        }

        void setBounds(int left, int top, int right, int bottom,int cornerRadius) {
            clipRect.left = left;
            clipRect.top = top;
            clipRect.right = right;
            clipRect.bottom = bottom;
            this.cornerRadius = cornerRadius;
        }

        void setColors(int colorPrimary, int colorSecondary, int colorTertiary, int colorQuaternary) {
            this.colorPrimary = colorPrimary;
            this.colorSecondary = colorSecondary;
            this.colorTertiary = colorTertiary;
            this.colorQuaternary = colorQuaternary;
        }

        void start() {
            // Calls made while already running keep the current cycle instead of restarting it.
            if (!started) {
                progress = 0;
                startTime = AnimationUtils.currentAnimationTimeMillis();
                started = true;
                view.postInvalidate();
            }
        }


    }

}
