// Stand-in for com.airbnb.lottie.LottieAnimationView (Lottie, served only as an AAR): a plain ImageView that
// reads the animation's frame range and rate from its JSON (ip, op, fr) and plays it as a frame counter driven
// by a ValueAnimator, honouring speed and repeatCount; it draws no vector shapes.
package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class LottieAnimationView extends ImageView {
    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";
    private float minFrame;
    private float maxFrame;
    private float frameRate = 30f;
    private float frame;
    private float speed = 1f;
    private int repeatCount;
    private ValueAnimator animator;

    public LottieAnimationView(Context context) {
        super(context);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            String fileName = attrs.getAttributeValue(APP_NS, "lottie_fileName");
            if (fileName != null) {
                setAnimation(fileName);
            }
            int rawRes = attrs.getAttributeResourceValue(APP_NS, "lottie_rawRes", 0);
            if (rawRes != 0) {
                setAnimation(rawRes);
            }
            // Only lottie_loop sets the repeat count here; the library also reads
            // lottie_repeatCount, lottie_speed and other attributes, which this stub ignores.
            repeatCount = attrs.getAttributeBooleanValue(APP_NS, "lottie_loop", false) ? ValueAnimator.INFINITE : repeatCount;
            if (attrs.getAttributeBooleanValue(APP_NS, "lottie_autoPlay", false)) {
                post(this::playAnimation);
            }
        }
    }

    public void setAnimation(String assetName) {
        try (InputStream in = getContext().getAssets().open(assetName)) {
            readComposition(in);
        } catch (Exception e) {
            throw new IllegalStateException("Unable to parse composition " + assetName, e);
        }
    }

    public void setAnimation(int rawRes) {
        try (InputStream in = getResources().openRawResource(rawRes)) {
            readComposition(in);
        } catch (Exception e) {
            throw new IllegalStateException("Unable to parse composition " + rawRes, e);
        }
    }

    private void readComposition(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        JSONObject json = new JSONObject(out.toString("UTF-8"));
        cancelAnimation();
        minFrame = (float) json.optDouble("ip", 0);
        maxFrame = (float) json.optDouble("op", 0);
        frameRate = (float) json.optDouble("fr", 30);
        frame = minFrame;
        invalidate();
    }

    public void playAnimation() {
        cancelAnimation();
        float start = speed < 0 ? maxFrame : minFrame;
        float end = speed < 0 ? minFrame : maxFrame;
        animator = ValueAnimator.ofFloat(start, end);
        long duration = (long) (Math.abs(maxFrame - minFrame) / Math.max(frameRate, 1f) * 1000f / Math.max(Math.abs(speed), 0.01f));
        animator.setDuration(Math.max(duration, 0));
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(repeatCount);
        animator.addUpdateListener(a -> {
            frame = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator a) {
                if (animator == a) {
                    animator = null;
                }
            }
        });
        animator.start();
    }

    public void cancelAnimation() {
        ValueAnimator a = animator;
        animator = null;
        if (a != null) {
            a.cancel();
        }
    }

    /**
     * Pausing cancels the animator, so the frame stays where it was but the next playAnimation
     * starts again from the first (or, at negative speed, last) frame, unlike the library, which
     * resumes from the paused frame.
     */
    public void pauseAnimation() {
        cancelAnimation();
    }

    public boolean isAnimating() {
        return animator != null && animator.isRunning();
    }

    public void setFrame(int frame) {
        this.frame = Math.max(minFrame, Math.min(maxFrame, frame));
        invalidate();
    }

    public int getFrame() {
        return (int) frame;
    }

    public float getMaxFrame() {
        return maxFrame;
    }

    public float getMinFrame() {
        return minFrame;
    }

    /**
     * Speed and repeat count are read only when playAnimation builds the animator, so changing
     * them during playback takes effect on the next play, whereas the library applies them to the
     * running animation.
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getSpeed() {
        return speed;
    }

    public void setRepeatCount(int count) {
        repeatCount = count;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public float getProgress() {
        return maxFrame == minFrame ? 0f : (frame - minFrame) / (maxFrame - minFrame);
    }
}
