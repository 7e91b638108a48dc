/*
 * On Android P and newer, uses reflection to reach the current ActivityThread and set its
 * mHiddenApiWarningShown field to true. Each reflective block swallows any Throwable, so a missing
 * class or field never propagates.
 */
package app.util;

import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class HiddenApiBypass {
    // Marks the hidden API warning as already shown so the system does not display it.
    public static void disableHiddenApiWarning() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
            return;
        try {
            // Whether this block succeeds does not matter to the next one, which runs in any case.
            Class clazz = Class.forName("android.content.pm.PackageParser$Package");
            clazz.getDeclaredConstructor(String.class).setAccessible(true);
        } catch (Throwable tr) {
        }

        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, hence the null receiver; it returns the instance
            // whose field is set below.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Throwable tr) {
        }
    }

}
