/*
 * Looks up the active network through the system ConnectivityManager reached via the shared
 * application context, so AppContext.init must have run first; isConnected builds on activeNetwork
 * and reports false when no network info is available.
 */
package config;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import core.AppContext;

/**
 * Whether the device has a connected network right now.
 */
public final class Connectivity {

    private Connectivity() {
    }

    public static NetworkInfo activeNetwork() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.get().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }
}
