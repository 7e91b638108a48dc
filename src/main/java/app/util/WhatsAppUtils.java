/*
 * Looks up three fixed package names in order through the PackageManager and returns the first one
 * it finds. It also tests whether any given package is installed. Both rely on lookups that throw
 * when a package is absent.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageInfo;

public abstract class WhatsAppUtils {

    /**
     * 获取WA包名
     *
     * @return 包名
     */
    public static String getWhatsAppPackageName(Context context) {
        // The first name found wins; if all three lookups fail, the result is an empty string,
        // never null.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.whatsapp", 0);
            return info.packageName;
        } catch (Throwable e) {
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.gbwhatsapp", 0);
            return info.packageName;
        } catch (Exception e) {
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo("com.whatsapp.w4b", 0);
            return info.packageName;
        } catch (Throwable e) {
            return "";
        }

    }

    /**
     * 判断应用程序是否安装
     *
     * @param packageName 包名
     * @return true 安装 ,false 没安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // getApplicationInfo throws NameNotFoundException for an unknown package, which is
            // turned into false.
            context.getPackageManager().getApplicationInfo(packageName, 0);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

}
