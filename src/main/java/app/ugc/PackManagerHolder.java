/*
 * Lazily creates one process-wide CloudPackManager. getInstance calls the synchronized init on
 * every call, so the first context seen, whether passed in or taken from AppContext, is kept and
 * later ones are ignored.
 */
package app.ugc;

import android.content.Context;

import core.AppContext;

public class PackManagerHolder {
    private static final PackManagerHolder instance = new PackManagerHolder();
    private static volatile boolean initialized = false;
    private Context context;
    private CloudPackManager cloudManager;
    private PackManagerHolder() {
    }

    public static PackManagerHolder getInstance() {
        init(AppContext.getContext());
        return instance;
    }

    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        instance.context = context;
        instance.cloudManager = new CloudPackManager();
        initialized = true;
    }

    public CloudPackManager getCloudManager() {
        return this.cloudManager;
    }
}
