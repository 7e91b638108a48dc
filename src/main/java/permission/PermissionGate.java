/*
 * One screen at a time is recorded in a static weak reference. Each show form records its context
 * and asks LoadingDialog to show. Each dismiss form clears the record and dismisses on the
 * recorded context if it is still reachable. Calls are not counted, so one off ends any number of
 * earlier ons.
 */
package permission;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;

import loading.LoadingDialog;

/**
 * A progress gate held while slow work runs: every "on" form shows the loading overlay over the
 * given screen, every "off" form takes it down again.
 */
public final class PermissionGate {

    private static WeakReference<Context> current = new WeakReference<>(null);

    private PermissionGate() {
    }

    private static void on(Context context) {
        // A null context is ignored and leaves the previously recorded screen in place.
        if (context == null) {
            return;
        }
        current = new WeakReference<>(context);
        LoadingDialog.showLoading(context);
    }

    private static void off() {
        Context context = current.get();
        // Cleared before dismissing, so a repeated off finds nothing and does nothing.
        current = new WeakReference<>(null);
        if (context != null) {
            LoadingDialog.dismissLoading(context);
        }
    }

    public static void show(Context context) {
        on(context);
    }

    public static void show(Activity activity, boolean cancelable) {
        if (activity != null) {
            current = new WeakReference<>(activity);
            LoadingDialog.show(activity, cancelable);
        }
    }

    public static void showLoading(Context context) {
        on(context);
    }

    public static void requestPermission(Context context) {
        on(context);
    }

    public static void ensurePermission(Context context) {
        on(context);
    }

    public static void ensureGranted(Context context) {
        on(context);
    }

    public static void check(Context context) {
        on(context);
    }

    public static void dismiss() {
        off();
    }

    public static void hideLoading() {
        off();
    }

    public static void dismissProgress() {
        off();
    }

    public static void clearCache() {
        off();
    }

    public static void check() {
        off();
    }

    /** Takes the gate down after ms. */
    public static void waitMillis(long ms) {
        // The delayed off dismisses whatever screen is recorded when it fires, even one shown
        // after this call.
        new Handler(Looper.getMainLooper()).postDelayed(PermissionGate::off, ms);
    }
}
