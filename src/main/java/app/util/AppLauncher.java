package app.util;

import android.content.Context;
import android.content.Intent;

/**
 * Reaches another installed app of the same maker.
 */
public final class AppLauncher {
    private AppLauncher() {
    }

    /** Sends a broadcast addressed to the app with the given package name. */
    public static void sendBroadcast(Context context, String packageName) {
        Intent intent = new Intent(packageName);
        intent.setPackage(packageName);
        context.sendBroadcast(intent);
    }
}
