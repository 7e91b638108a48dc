/*
 * Records one progress overlay per Activity in a weak static map and builds the overlay's views on
 * first open. Callers can drive an instance directly through setLoading. The static show and
 * dismiss helpers first hop to the main thread, then look up the activity's entry, and show
 * creates the entry if it is missing. One lifecycle listener, registered on first use, drops an
 * activity's entry when it is destroyed. The timed and delayed variants schedule their work on the
 * same main-thread handler.
 */
package loading;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The loading overlay: one progress dialog per Activity. Used as an object by BaseActivity
 * (setLoading) and through the static show/dismiss pairs by everything else.
 */
public class LoadingDialog {

    /**
     * Posts calls made off the main thread, and the timeout and delayed-dismiss tasks.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Weak keys let a destroyed activity be collected, and track's listener also removes entries
     * on destroy.
     */
    private static final Map<Activity, LoadingDialog> OPEN = new WeakHashMap<>();
    /**
     * Set once the listener is registered, so later activities add no second one.
     */
    private static boolean tracking;

    private final Activity activity;
    private Dialog dialog;
    private ProgressBar progressBar;
    private TextView messageView;
    private int color;

    /**
     * A context that does not lead to an Activity leaves activity null, so open does nothing and
     * setColor stores 0.
     */
    public LoadingDialog(Context context) {
        this.activity = activityOf(context);
        if (activity != null && !activity.isDestroyed()) {
            // Replaces any earlier overlay recorded for this activity, so the static helpers find
            // this one.
            OPEN.put(activity, this);
            track(activity);
        }
    }

    /**
     * Takes a color resource id. A resolved value of 0 means no tint, and if the bar is not built
     * yet, open applies the color later.
     */
    public void setColor(int colorRes) {
        this.color = activity == null ? 0 : activity.getColor(colorRes);
        if (progressBar != null && color != 0) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
        }
    }

    public void setLoading(boolean loading) {
        if (loading) {
            open(null, false);
        } else {
            close();
        }
    }

    private void open(String message, boolean cancelable) {
        // No dialog is attached to a window that is missing or going away.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        track(activity);
        // The views are built only once; later opens change just the message and the cancel flags.
        if (dialog == null) {
            dialog = new Dialog(activity);
            LinearLayout box = new LinearLayout(activity);
            box.setOrientation(LinearLayout.VERTICAL);
            box.setGravity(Gravity.CENTER);
            // 24 dp in pixels, e.g. 48 px at density 2.0.
            int pad = (int) (24 * activity.getResources().getDisplayMetrics().density);
            box.setPadding(pad, pad, pad, pad);
            progressBar = new ProgressBar(activity);
            progressBar.setIndeterminate(true);
            if (color != 0) {
                progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
            }
            messageView = new TextView(activity);
            messageView.setTextColor(Color.WHITE);
            box.addView(progressBar);
            box.addView(messageView);
            dialog.setContentView(box);
            if (dialog.getWindow() != null) {
                // Transparent window background, so only the spinner and text show, with no dialog
                // frame.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        messageView.setText(message);
        // A null or empty message hides the text line.
        messageView.setVisibility(TextUtils.isEmpty(message) ? TextView.GONE : TextView.VISIBLE);
        dialog.setCancelable(cancelable);
        // A touch outside the dialog never cancels it; back cancels it only when cancelable is
        // true.
        dialog.setCanceledOnTouchOutside(false);
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private void close() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (RuntimeException ignored) {
                // The window is already gone with its activity.
            }
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    // ---- static show / dismiss of the activity's overlay ----

    private static void track(Activity activity) {
        Application app = activity.getApplication();
        // With no application, nothing is registered and a later call tries again.
        if (tracking || app == null) {
            return;
        }
        tracking = true;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) {
                OPEN.remove(a);
            }
        });
    }

    private static Activity activityOf(Context context) {
        // Unwraps wrappers until an Activity turns up; an application context ends at a
        // non-wrapper base and gives null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * A destroyed or unresolved activity gives null, so the caller does nothing.
     */
    private static LoadingDialog of(Context context) {
        Activity activity = activityOf(context);
        if (activity == null || activity.isDestroyed()) {
            return null;
        }
        LoadingDialog d = OPEN.get(activity);
        if (d == null) {
            d = new LoadingDialog(activity);
            OPEN.put(activity, d);
        }
        return d;
    }

    private static void onMain(Runnable r) {
        // Runs at once on the main thread; from any other thread it is posted.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    public static void showLoading(Context context, String message, boolean cancelable) {
        onMain(() -> {
            LoadingDialog d = of(context);
            if (d != null) {
                d.open(message, cancelable);
            }
        });
    }

    /** Shows the overlay; if it is still up after timeoutMs it is taken down and onTimeout runs. */
    public static void show(Activity activity, String message, boolean cancelable, long timeoutMs, Runnable onTimeout) {
        showLoading(activity, message, cancelable);
        if (timeoutMs > 0) {
            MAIN.postDelayed(() -> {
                // Looks the overlay up again when the timer fires, so a dialog already closed is
                // left alone and onTimeout does not run.
                LoadingDialog d = OPEN.get(activity);
                if (d != null && d.isShowing()) {
                    d.close();
                    if (onTimeout != null) {
                        onTimeout.run();
                    }
                }
            }, timeoutMs);
        }
    }

    public static void show(Context context) {
        showLoading(context, null, false);
    }

    public static void show(Activity activity, boolean cancelable) {
        showLoading(activity, null, cancelable);
    }

    public static void showLoading(Context context) {
        showLoading(context, null, false);
    }

    public static void showWithTimeout(Context context, long timeoutMs) {
        Activity activity = activityOf(context);
        if (activity != null) {
            show(activity, null, false, timeoutMs, null);
        }
    }

    public static void dismissLoading(Context context) {
        onMain(() -> {
            Activity activity = activityOf(context);
            // Unlike show, this never creates an overlay.
            LoadingDialog d = activity == null ? null : OPEN.get(activity);
            if (d != null) {
                d.close();
            }
        });
    }

    public static void dismiss(Context context) {
        dismissLoading(context);
    }

    public static void hideLoading(Context context) {
        dismissLoading(context);
    }

    /** Takes down every open overlay. */
    public static void dismiss() {
        onMain(() -> {
            // Copies the values first, so the map may change during the loop.
            for (LoadingDialog d : new ArrayList<>(OPEN.values())) {
                d.close();
            }
        });
    }

    public static void dismiss(Context context, long delayMs) {
        // Always posted, even from the main thread, so dismissLoading runs on the main looper
        // after at least delayMs.
        MAIN.postDelayed(() -> dismissLoading(context), delayMs);
    }

    public static void dismissDelayed(Context context, long delayMs) {
        dismiss(context, delayMs);
    }

    public static void hideDelayed(Context context, long delayMs) {
        dismiss(context, delayMs);
    }
}
