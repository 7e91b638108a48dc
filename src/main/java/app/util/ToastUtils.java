/*
 * Shows toasts and a bottom overlay bar from any thread. Every toast entry point ends in
 * postToast, which moves to the main thread and calls showToastInternal. That method cancels the
 * toast held in lastToast before showing a new one, so only the latest stays on screen. The
 * Context arguments are passed along, but the toast is built from AppContext.getContext().
 * showPersistent and hide manage a single tagged TextView added to an activity's decor view.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calrolin.common.utils.ThreadUtils;

import core.AppContext;
import service.ServiceLocator;
import settings.ToastSettings;

/**
 * Toast 工具类
 */
public abstract class ToastUtils {
    /**
     * The most recent toast; it is read and replaced only in showToastInternal, which runs on the
     * main thread.
     */
    private static android.widget.Toast lastToast;

    /**
     * Among the helpers here, this is the only one that passes disableDisplay as true, so
     * ToastSettings can suppress this message.
     */
    public static void showToast(String msg){
        postToast(AppContext.getContext(), msg, android.widget.Toast.LENGTH_LONG, true);
    }

    /**
     * 在主线程显示 Toast
     */
    private static void runToast(Context context, String msg, int length, boolean disableDisplay){
        showToastInternal(context, msg, length, disableDisplay);
    }

    /**
     * 显示长 Toast
     */
    public static void showLongToastRes(Context context, int strId){
        showLongToast(context, AppContext.getContext().getString(strId));
    }

    /**
     * 显示长 Toast
     */
    public static void showLongToast(Context context, String msg){
        showToastFor(context, msg, android.widget.Toast.LENGTH_LONG);
    }

    /**
     * 显示短 Toast
     */
    public static void showShortToastRes(Context context, int strId){
        showShortToast(context, AppContext.getContext().getString(strId));
    }

    /**
     * 显示短 Toast
     */
    public static void showShortToast(Context context, String msg){
        showToastFor(context, msg, android.widget.Toast.LENGTH_SHORT);
    }

    /**
     * 显示 Toast
     */
    public static void showToastFor(Context context, String msg, int length){
        postToast(context, msg, length, false);
    }

    /**
     * 在主线程异步显示 Toast
     */
    public static void postToast(Context context, String msg, int length, boolean disableDisplay){
        ThreadUtils.runOnMainThread(()-> runToast(context, msg, length, disableDisplay));
    }

    /**
     * 显示 Toast
     */
    private static void showToastInternal(Context context, String msg, int length, boolean disableDisplay){
        // When disableDisplay is set and toasts are turned off in ToastSettings, nothing is shown;
        // the context parameter is not used for building the toast.
        if(disableDisplay && !ServiceLocator.get(ToastSettings.class).isToastEnabled()){
            return;
        }
        Context mContext = AppContext.getContext();
        try {
            android.widget.Toast toast = lastToast;
            if (toast != null) {
                toast.cancel();
            }
            lastToast = android.widget.Toast.makeText(mContext, msg, length);
            lastToast.show();
        }catch (Exception e){
            // If cancelling or showing fails, a fresh toast is shown without being stored in
            // lastToast.
            android.widget.Toast toastDefault = android.widget.Toast.makeText(AppContext.getContext(), msg, length);
            toastDefault.show();
        }
    }
    public static void show(Context context, int strId){
        showShortToastRes(context, strId);
    }

    public static void show(Context context, String msg){
        showShortToast(context, msg);
    }

    public static void showShort(Context context, int strId){
        showShortToastRes(context, strId);
    }

    public static void showLong(Context context, int strId){
        showLongToastRes(context, strId);
    }

    public static void showToast(Context context, int strId){
        showShortToastRes(context, strId);
    }

    public static void showToast(Context context, String msg, int length){
        showToastFor(context, msg, length);
    }

    public static void showText(Context context, String msg){
        showShortToast(context, msg);
    }

    private static final String PERSISTENT_TAG = "toast_utils_persistent";

    /**
     * A toast-like bar at the bottom of the activity that stays until {@link #hide} or until
     * durationMs passes; a tap on it (when cancelable) removes it and runs onCancel.
     */
    public static void showPersistent(Activity activity, String msg, boolean cancelable, long durationMs, Runnable onCancel){
        // This check runs on the calling thread; the view work runs later on the main thread.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        ThreadUtils.runOnMainThread(() -> {
            ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
            // Any earlier bar is removed first, so this method keeps at most one bar tagged
            // PERSISTENT_TAG in the decor view.
            removePersistent(root);
            TextView bar = new TextView(activity);
            bar.setTag(PERSISTENT_TAG);
            bar.setText(msg);
            bar.setTextColor(Color.WHITE);
            bar.setBackgroundColor(0xCC000000);
            // Converts 16 dp to pixels, e.g. 32 px at density 2.0.
            int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
            bar.setPadding(pad, pad, pad, pad);
            bar.setOnClickListener(v -> {
                // A bar that is not cancelable ignores taps and leaves only through hide or the
                // timer.
                if (cancelable) {
                    removePersistent(root);
                    if (onCancel != null) {
                        onCancel.run();
                    }
                }
            });
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            root.addView(bar, lp);
            // A durationMs of 0 or less keeps the bar until hide or a tap. The timer removes this
            // exact view, so it never removes a newer bar.
            if (durationMs > 0) {
                bar.postDelayed(() -> root.removeView(bar), durationMs);
            }
        });
    }

    /** Removes the bar of {@link #showPersistent} after delayMs. */
    public static void hide(Activity activity, long delayMs){
        if (activity == null) {
            return;
        }
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        // Removal is posted on the decor view, so it runs on the main thread; unlike the timer, it
        // removes whichever tagged bar exists at that moment, possibly a newer one.
        root.postDelayed(() -> removePersistent(root), delayMs);
    }

    private static void removePersistent(ViewGroup root){
        View bar = root.findViewWithTag(PERSISTENT_TAG);
        if (bar != null) {
            root.removeView(bar);
        }
    }
}
