package app.tracker;

import android.content.Context;

import events.Analytics;
import events.EventParams;

/** Records the outcome of adding a pack to WhatsApp: the pack id, and the validation error when rejected. */
public final class PackInstallTracker {
    private PackInstallTracker() {
    }

    public static void onInstallResult(Context context, String packId, String validationError) {
        Analytics.logEventWithParams(validationError == null ? "Pack_Install_Succ" : "Pack_Install_Failed",
                EventParams.of("pack", packId));
    }
}
