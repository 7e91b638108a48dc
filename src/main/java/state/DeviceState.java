package state;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.PowerManager;

import config.Connectivity;
import core.AppContext;

/**
 * Device and network conditions that decide whether a token refresh is worth a request.
 */
public final class DeviceState {

    private DeviceState() {
    }

    public static boolean isNetworkReady() {
        return Connectivity.isConnected();
    }

    public static boolean isOffline() {
        return Connectivity.activeNetwork() == null;
    }

    /** Background data is restricted for this app (Data Saver). */
    public static boolean isRestricted() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null && cm.getRestrictBackgroundStatus() == ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED;
    }

    /** The active network blocks this app's traffic. */
    public static boolean isBlocked() {
        NetworkInfo info = Connectivity.activeNetwork();
        return info != null && info.getDetailedState() == NetworkInfo.DetailedState.BLOCKED;
    }

    public static boolean isTestMode() {
        return ActivityManager.isRunningInTestHarness();
    }

    /** The device is dozing, between its maintenance windows. */
    public static boolean isMaintenance() {
        PowerManager pm = (PowerManager) AppContext.get().getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isDeviceIdleMode();
    }
}
