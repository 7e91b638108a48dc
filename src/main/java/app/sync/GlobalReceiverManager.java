package app.sync;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.bratelio.sticker.longevity.receiver.GlobalReceiver;

import zn.Event;

public class GlobalReceiverManager {
    /**
     * volatile is required for double-checked locking, so other threads never see a partly built
     * instance.
     */
    private static volatile GlobalReceiverManager instance;
    private ActionRouter router = new ActionRouter();

    private GlobalReceiverManager() {
    }

    public static GlobalReceiverManager getInstance() {
        if (instance == null) {
            synchronized (GlobalReceiverManager.class) {
                if (instance == null) {
                    instance = new GlobalReceiverManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each call registers new GlobalReceivers, so two calls deliver every broadcast twice. Any
     * failure is swallowed, which leaves the app with no receiver.
     */
    public static void registerReceiver(@NonNull Context context) {
        try {
            IntentFilter filter = new IntentFilter();
            // Below API 26 only ACTION_USER_PRESENT is registered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
                filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
                filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
                filter.addAction(Intent.ACTION_POWER_CONNECTED);
                // The media and package broadcasts carry a data Uri, so they get a filter of their
                // own: a data scheme in the first filter would keep out the broadcasts without one.
                IntentFilter dataFilter = new IntentFilter();
                dataFilter.addDataScheme("file");
                dataFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
                dataFilter.addDataScheme("package");
                dataFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                dataFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                register(context, dataFilter);
            }
            filter.addAction(Intent.ACTION_USER_PRESENT);
            register(context, filter);
        } catch (Exception ignored) {}
    }

    private static void register(Context context, IntentFilter filter) {
        // From API 34, receivers registered at runtime must state an export flag, which the
        // last argument supplies.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ContextCompat.registerReceiver(context, new GlobalReceiver(), filter, ContextCompat.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(new GlobalReceiver(), filter);
        }
    }

    public void dispatch(Context context, Event event, String value) {
        router.route(context, event, value);
    }
}
