package keepalive;

import app.ads.provider.AdProvider;
import core.AppContext;

/**
 * Keeps the app's background work scheduled: asks the shared alarm provider (JobScheduler jobs
 * that start LittleBoyService) for its next job.
 */
public final class KeepAliveManager {
    private static final KeepAliveManager INSTANCE = new KeepAliveManager();
    /** AlarmProvider.ALARM_START: one job, unless one is already pending. */
    private static final int ALARM_START = 0;

    private KeepAliveManager() {
    }

    public static KeepAliveManager getInstance() {
        return INSTANCE;
    }

    public void start() {
        AdProvider.getInstance(AppContext.get()).updateAlarm(ALARM_START);
    }
}
