/*
 * Static helpers grouped in sections: dp conversion and screen sizes from DisplayMetrics, the app
 * version from the PackageManager, lower-case hex MD5 of strings and files, showing and hiding the
 * soft keyboard, and quiet closing delegated to CloseUtils. Many public methods are aliases that
 * forward to one implementation per section. Failures become fallback values such as 0 or an empty
 * string instead of exceptions, except when MD5 is unavailable.
 */
package com.calrolin.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Screen metrics, dp conversion, app version, hashing, keyboard and close helpers.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /**
     * System resources ignore the app's configuration overrides, so these values describe the
     * whole display.
     */
    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    private static DisplayMetrics metrics(Context context) {
        // A null context falls back to the system metrics instead of throwing.
        return context != null ? context.getResources().getDisplayMetrics() : metrics();
    }

    // ---- dp -> px (rounded) ----

    public static int dpToPx(float dp) {
        // Rounded to the nearest pixel: 10 dp at density 2.75 is 27.5, which rounds to 28.
        return Math.round(dp * metrics().density);
    }

    public static int dpToPx(int dp) {
        return dpToPx((float) dp);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

    public static int dp2px(int dp) {
        return dpToPx((float) dp);
    }

    public static int dp(float dp) {
        return dpToPx(dp);
    }

    public static int dp(int dp) {
        return dpToPx((float) dp);
    }

    public static int dpToPixel(float dp) {
        return dpToPx(dp);
    }

    public static int dpToPixel(int dp) {
        return dpToPx((float) dp);
    }

    // ---- screen ----

    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int screenWidth(Context context) {
        return getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int screenHeight(Context context) {
        return getScreenHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context != null ? context.getResources() : Resources.getSystem();
        // Looks up the framework's status bar dimension by name and yields 0 when that resource
        // does not exist.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int statusBarHeight(Context context) {
        return getStatusBarHeight(context);
    }

    // ---- app version ----

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        if (info == null) {
            return 0;
        }
        // From API 28 versionCode is deprecated; the long code is cast to int, keeping only its
        // low 32 bits.
        return Build.VERSION.SDK_INT >= 28 ? (int) info.getLongVersionCode() : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    // ---- hashing (lower-case hex MD5) ----

    public static String md5(String text) {
        // The UTF-8 bytes are hashed, so the same text gives the same 32-character key on every
        // device.
        return text == null ? "" : hex(digest().digest(text.getBytes(StandardCharsets.UTF_8)));
    }

    public static String md5(File file) {
        if (file == null || !file.isFile()) {
            return "";
        }
        MessageDigest md = digest();
        try (InputStream in = new FileInputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            // Reads in 8 KB chunks; read returns -1 at end of file, which ends the loop.
            while ((n = in.read(buf)) > 0) {
                md.update(buf, 0, n);
            }
        } catch (IOException e) {
            // A read failure yields an empty string, the same as a missing file, so callers cannot
            // tell them apart.
            return "";
        }
        return hex(md.digest());
    }

    public static String computeMd5(File file) {
        return md5(file);
    }

    public static String fileMd5(File file) {
        return md5(file);
    }

    public static String getFileMd5(File file) {
        return md5(file);
    }

    /** A stable key for {@code text} (its MD5). */
    public static String hash(String text) {
        return md5(text);
    }

    public static String hashKey(String text) {
        return md5(text);
    }

    private static MessageDigest digest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // MD5 is required on every Java platform, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The high nibble then the low nibble, each as a lower-case hex digit: byte 0x0A gives
            // "0a", keeping leading zeros.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }

    // ---- keyboard ----

    public static void hideKeyboard(View view, Context context) {
        InputMethodManager imm = context == null ? null
                : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // Only the window token is used, so the view has to be attached but not focused.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(View view, Context context) {
        InputMethodManager imm = context == null ? null
                : (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && view != null) {
            // showSoftInput acts on the focused view, so focus is requested first.
            view.requestFocus();
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    // ---- closing ----

    public static void closeQuietly(Closeable closeable) {
        // Null is ignored and any exception from close is dropped, as in CloseUtils.
        CloseUtils.closeQuietly(closeable);
    }

    public static void close(Closeable closeable) {
        CloseUtils.closeQuietly(closeable);
    }
}
