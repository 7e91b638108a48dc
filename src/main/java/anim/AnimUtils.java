/*
 * Runs show, hide and attention animations on views. A call made off the main thread is re-posted
 * as the same call on the main looper. Most methods cancel the view's running property animation
 * and then animate alpha, translation or scale. They route completion through end, which runs the
 * hide cleanup before the caller's listener. The endless pulse from start is kept per view in a
 * weak map so stop can cancel it.
 */
package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewPropertyAnimator;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * View show / hide animations. Directions: 0 left, 1 top, 2 right, 3 bottom (where the view comes
 * from or goes to). The listener (may be null) hears the end of the animation.
 */
public final class AnimUtils {

    /**
     * The duration for the methods that take none; the grow-and-back pulse and each shake cycle
     * use half of it, 150 ms.
     */
    private static final long DEFAULT_MS = 300;
    /**
     * Weakly keyed by view; only start adds an entry and only stop removes one.
     */
    private static final Map<View, Animator> RUNNING = new WeakHashMap<>();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private AnimUtils() {
    }

    /** A call made off the main thread is posted to it (true); views are touched on the main thread only. */
    private static boolean offMain(Runnable call) {
        // On the main thread the call proceeds inline. Elsewhere it is posted and the caller
        // returns at once, so the listener fires later on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return false;
        }
        MAIN.post(call);
        return true;
    }

    private static float offsetX(View v, int dir) {
        // Before layout the width is 0, so the screen width stands in. dir 0 gives -w, 2 gives +w,
        // and 1 or 3 give no horizontal offset.
        int w = v.getWidth() > 0 ? v.getWidth() : v.getResources().getDisplayMetrics().widthPixels;
        return dir == 0 ? -w : dir == 2 ? w : 0;
    }

    private static float offsetY(View v, int dir) {
        // An unmeasured view uses a quarter of the screen height, so a 2400 px screen gives 600.
        // dir 1 gives -h, 3 gives +h, and others give 0.
        int h = v.getHeight() > 0 ? v.getHeight() : v.getResources().getDisplayMetrics().heightPixels / 4;
        return dir == 1 ? -h : dir == 3 ? h : 0;
    }

    private static ViewPropertyAnimator end(ViewPropertyAnimator a, Animator.AnimatorListener l, Runnable after) {
        return a.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A view's ViewPropertyAnimator is reused, so a listener left set would fire again
                // at the end of the view's next animation.
                a.setListener(null);
                // The cleanup runs before the caller's listener, so the listener sees the view
                // already GONE and reset.
                if (after != null) {
                    after.run();
                }
                if (l != null) {
                    l.onAnimationEnd(animation);
                }
            }
        });
    }

    // ---- in ----

    /** Slides and fades the view in from a direction. */
    public static void animateIn(View v, int dir, long ms, long delay, Animator.AnimatorListener l) {
        if (v == null || offMain(() -> animateIn(v, dir, ms, delay, l))) {
            return;
        }
        // Stops any animation still running on the view so its values don't fight the ones set
        // below.
        v.animate().cancel();
        v.setVisibility(View.VISIBLE);
        v.setAlpha(0f);
        // The slide covers a quarter of the offset while alpha goes from 0 to 1. A 400 px wide
        // view entering from the left starts at -100 px.
        v.setTranslationX(offsetX(v, dir) / 4);
        v.setTranslationY(offsetY(v, dir) / 4);
        end(v.animate().alpha(1f).translationX(0).translationY(0).setDuration(ms).setStartDelay(delay), l, null).start();
    }

    public static void animateIn(View v, long ms, Animator.AnimatorListener l) {
        // Direction 3, so the view rises in from below.
        animateIn(v, 3, ms, 0, l);
    }

    public static void animateStart(View v, int dir, long ms, long delay, Animator.AnimatorListener l) {
        animateIn(v, dir, ms, delay, l);
    }

    public static void slideIn(View v, int dir, Animator.AnimatorListener l) {
        if (v == null || offMain(() -> slideIn(v, dir, l))) {
            return;
        }
        v.animate().cancel();
        v.setVisibility(View.VISIBLE);
        // Unlike animateIn, the view starts a full offset away with no fade, so it travels its
        // whole width or height.
        v.setTranslationX(offsetX(v, dir));
        v.setTranslationY(offsetY(v, dir));
        end(v.animate().translationX(0).translationY(0).setDuration(DEFAULT_MS).setStartDelay(0), l, null).start();
    }

    public static void fadeIn(View v, long delay, Animator.AnimatorListener l) {
        if (v == null || offMain(() -> fadeIn(v, delay, l))) {
            return;
        }
        v.animate().cancel();
        v.setVisibility(View.VISIBLE);
        v.setAlpha(0f);
        end(v.animate().alpha(1f).setDuration(DEFAULT_MS).setStartDelay(delay), l, null).start();
    }

    public static void fadeIn(View v, Animator.AnimatorListener l) {
        fadeIn(v, 0, l);
    }

    public static void show(View v, Animator.AnimatorListener l) {
        fadeIn(v, 0, l);
    }

    public static void animateShow(View v, Animator.AnimatorListener l) {
        fadeIn(v, 0, l);
    }

    /** Shows a tip: it slides in from the direction. */
    public static void showTip(View v, int dir, Animator.AnimatorListener l) {
        animateIn(v, dir, DEFAULT_MS, 0, l);
    }

    // ---- out ----

    /** Slides and fades the view out towards a direction, then hides it (GONE). */
    public static void animateOut(View v, int dir, long ms, long delay, Animator.AnimatorListener l) {
        if (v == null || offMain(() -> animateOut(v, dir, ms, delay, l))) {
            return;
        }
        v.animate().cancel();
        // Mirrors animateIn: the view fades to 0 while moving a quarter offset towards dir.
        end(v.animate().alpha(0f).translationX(offsetX(v, dir) / 4).translationY(offsetY(v, dir) / 4)
                .setDuration(ms).setStartDelay(delay), l, () -> {
            // Alpha and translation are reset after hiding, so a later plain
            // setVisibility(VISIBLE) shows the view in place.
            v.setVisibility(View.GONE);
            v.setAlpha(1f);
            v.setTranslationX(0);
            v.setTranslationY(0);
        }).start();
    }

    public static void animateOut(View v, long ms, Animator.AnimatorListener l) {
        animateOut(v, 3, ms, 0, l);
    }

    public static void animateStop(View v, int dir, long ms, long delay, Animator.AnimatorListener l) {
        animateOut(v, dir, ms, delay, l);
    }

    public static void slideOut(View v, int dir, Animator.AnimatorListener l) {
        if (v == null || offMain(() -> slideOut(v, dir, l))) {
            return;
        }
        v.animate().cancel();
        end(v.animate().translationX(offsetX(v, dir)).translationY(offsetY(v, dir)).setDuration(DEFAULT_MS).setStartDelay(0), l,
                () -> {
                    v.setVisibility(View.GONE);
                    v.setTranslationX(0);
                    v.setTranslationY(0);
                }).start();
    }

    public static void fadeOut(View v, long delay, Animator.AnimatorListener l) {
        if (v == null || offMain(() -> fadeOut(v, delay, l))) {
            return;
        }
        v.animate().cancel();
        end(v.animate().alpha(0f).setDuration(DEFAULT_MS).setStartDelay(delay), l, () -> {
            v.setVisibility(View.GONE);
            v.setAlpha(1f);
        }).start();
    }

    public static void hide(View v, Animator.AnimatorListener l) {
        fadeOut(v, 0, l);
    }

    // ---- attention ----

    /** One short pulse (grow and back). */
    public static void animate(View v, Animator.AnimatorListener l) {
        if (v == null || offMain(() -> animate(v, l))) {
            return;
        }
        v.animate().cancel();
        // The shrink starts from the grow's end cleanup, and only that second step carries the
        // caller's listener, so it hears one end for the whole pulse.
        end(v.animate().scaleX(1.2f).scaleY(1.2f).setDuration(DEFAULT_MS / 2).setStartDelay(0), null,
                () -> end(v.animate().scaleX(1f).scaleY(1f).setDuration(DEFAULT_MS / 2), l, null).start()).start();
    }

    /** Shakes the view sideways, the given number of times. */
    public static void playErrorAnim(View v, int times, Animator.AnimatorListener l) {
        if (v == null || offMain(() -> playErrorAnim(v, times, l))) {
            return;
        }
        v.setVisibility(View.VISIBLE);
        // The shake distance is 8 dp, which is 24 px at density 3.
        float d = 8 * v.getResources().getDisplayMetrics().density;
        ObjectAnimator shake = ObjectAnimator.ofFloat(v, View.TRANSLATION_X, 0, -d, d, 0);
        shake.setDuration(DEFAULT_MS / 2);
        // times is the total number of shakes: 3 gives 2 repeats, and 0 or less still shakes once.
        shake.setRepeatCount(Math.max(0, times - 1));
        if (l != null) {
            shake.addListener(l);
        }
        shake.start();
    }

    /** Starts a slow breathing pulse (alpha) that runs until {@link #stop}. */
    public static void start(View v, Animator.AnimatorListener l) {
        if (v == null || offMain(() -> start(v, l))) {
            return;
        }
        // Stops an earlier pulse on the view first, so only one runs and RUNNING holds the latest.
        stop(v, null);
        ObjectAnimator pulse = ObjectAnimator.ofFloat(v, View.ALPHA, 1f, 0.6f);
        pulse.setDuration(600);
        pulse.setRepeatCount(ValueAnimator.INFINITE);
        // An infinite count with REVERSE swings alpha 1 to 0.6 and back every 1200 ms until stop
        // cancels it.
        pulse.setRepeatMode(ValueAnimator.REVERSE);
        if (l != null) {
            pulse.addListener(l);
        }
        RUNNING.put(v, pulse);
        pulse.start();
    }

    public static void stop(View v, Animator.AnimatorListener l) {
        if (v == null || offMain(() -> stop(v, l))) {
            return;
        }
        Animator running = RUNNING.remove(v);
        if (running != null) {
            running.cancel();
        }
        // Alpha returns to 1 even when no pulse was running; the listener then gets onAnimationEnd
        // with null.
        v.setAlpha(1f);
        if (l != null) {
            l.onAnimationEnd(running);
        }
    }
}
