/*
 * Hands out one shared JobScheduler-backed alarm provider, which is created on the first call.
 */
package app.ads.provider;

import android.content.Context;

import alarm.AlarmProvider;
import alarm.JobSchedulerAlarmProvider;

public abstract class AdProvider {
    private static volatile AlarmProvider instance;

    public static AlarmProvider getInstance(Context context) {
        // Only the first call's context builds the provider; contexts passed later are ignored.
        if (instance == null) instance = createInstance(context);
        return instance;
    }

    private static AlarmProvider createInstance(Context context) {
        return new JobSchedulerAlarmProvider(context);
    }
}
