/*
 * A singleton property that resolves to true when either of two fixed package names is installed
 * and enabled, and false otherwise.
 */
package app.install;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.property.PropertyValue;

import core.AppContext;

public final class PropertyWaInstalled extends PropertyValue {
    public static final PropertyWaInstalled instance = new PropertyWaInstalled();
    private PropertyWaInstalled() {
        super("property_wa_installed");
    }

    /**
     * Returns ApplicationInfo.enabled for the package, looked up with no flags. A package that is
     * not installed throws NameNotFoundException, which is caught and gives false.
     */
    private boolean isPackageEnabled(String packageName) {
        boolean appEnabled = false;
        try {
            ApplicationInfo appInfo = AppContext.get().getPackageManager().getApplicationInfo(packageName,
                    0);
            appEnabled = appInfo.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            // not installed
        }
        return appEnabled;
    }

    @Override
    public Boolean resolveValue() {
        // The second package is checked only when the first is missing or disabled.
        return isPackageEnabled("com.whatsapp") || isPackageEnabled("com.whatsapp.w4b");
    }
}
