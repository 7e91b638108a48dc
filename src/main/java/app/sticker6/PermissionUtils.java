/*
 * Wraps runtime permission checks and requests for media storage, and opens the app's notification
 * settings. Checks compare the grant state against the app context directly. Requests go through
 * PermissionRequest and yield SingleCompat results. requestMediaPermission maps its outcome to
 * TRUE only when the permission is granted, and shows PermissionDialog when the permission is
 * denied without a rationale.
 */
package app.sticker6;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import core.AppContext;
import app.permission.Permission;
import app.permission.PermissionRequest;
import app.rx.SingleCompat;
import app.rx.SingleSource;
import app.share2.PermissionDialog;
import app.util.ViewUtils;

public abstract class PermissionUtils {

    /**
     * From API 33 the platform grants image access through the media permissions, so
     * READ_MEDIA_IMAGES is used there and write storage only on older versions.
     */
    public static String getStoragePermission() {
        if (Build.VERSION.SDK_INT >= 33) {
            return Manifest.permission.READ_MEDIA_IMAGES;
        } else {
            return Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
    }
    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(AppContext.getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A denial with a rationale yields FALSE quietly. A denial without one, which commonly means
     * the user chose not to be asked again, shows the dialog instead. The dialog is skipped for an
     * invalid activity, and any error while showing it is ignored. Every branch except granted
     * emits FALSE.
     */
    private static SingleSource handlePermissionRequest(@NonNull final FragmentActivity ft, Permission t) {
        if (t.granted) {
            return SingleCompat.just(Boolean.TRUE);
        } else if (t.shouldShowRationale) {
            return SingleCompat.just(Boolean.FALSE);
        }
        try {
            if (!ViewUtils.isContextInvalid(ft)) {
                new PermissionDialog().show(ft.getSupportFragmentManager(), "PermissionDialog");
            }
        } catch (Throwable ignore) {
        }
        return SingleCompat.just(Boolean.FALSE);
    }

    public static void openNotificationSettings(Context context) {
        try {
            Intent intent = new Intent();
            // Both branches use the same action. Below API 26 the package and uid go in as plain
            // "app_package" and "app_uid" extras, because EXTRA_APP_PACKAGE only exists from API
            // 26. Any failure to start the settings screen is swallowed.
            if (Build.VERSION.SDK_INT >= 26) {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            } else {
                intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                intent.putExtra("app_package", context.getPackageName());
                intent.putExtra("app_uid", context.getApplicationInfo().uid);
            }
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static SingleCompat requestMediaPermission(@NonNull final FragmentActivity ft) {
        return new PermissionRequest(ft).requestEach(getStoragePermission())
                .flatMap(permission -> handlePermissionRequest(ft, (Permission) permission));
    }

    /**
     * Unlike requestMediaPermission, this asks for write storage on every API level and returns
     * the request's result unmapped, with no dialog.
     */
    public static SingleCompat requestWriteStoragePermission(@NonNull final FragmentActivity ft) {
        return new PermissionRequest(ft).request(
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean hasWriteStoragePermission() {
        return ContextCompat.checkSelfPermission(AppContext.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
