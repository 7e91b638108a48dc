/*
 * Base for the alarm schedulers. It holds the Context and a PowerManager, plus an alarmActive flag
 * that subclasses use to track the fast alarm. It also provides computeDelay, which turns an alarm
 * status and a timestamp saved in Prefs into the next delay in milliseconds.
 */
package alarm;

import android.content.Context;
import android.os.PowerManager;

import java.util.Random;

import prefs.Prefs;

/**
 * alarm provider base class
 *
 */

public abstract class AlarmProvider {
    // alarm status values
    protected static final int ALARM_START = 0;
    /**
     * In computeDelay, UPDATE gets the long delay and FAST gets the short one; every other value,
     * ALARM_START included, takes the Prefs-based branch.
     */
    protected static final int UPDATE_ALARM_START = 1;
    protected static final int FAST_ALARM_START = 2;

    protected Context context;

    protected PowerManager powerManager;

    protected volatile boolean alarmActive = false;

    public abstract void updateAlarm(int alarmStatus);

    public abstract void onScreenStatus(int screenStatus);

    public AlarmProvider(Context context) {
        this.context = context;
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    }

    protected boolean isEnabled() {
        return true;
    }

    /**
     * Fetches the PowerManager again if the constructor got none; the result is false while none
     * is available.
     */
    protected boolean isScreenOn(Context context) {
        if (powerManager == null) {
            powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        }
        if (powerManager != null) {
            return powerManager.isScreenOn();
        } else {
            return false;
        }
    }

    public static long getShortDelay() {
        // 5 minutes, 300000 ms.
        return 5 * 60 * 1000;
    }

    public static long getLongDelay() {
        // 30 minutes, 1800000 ms.
        return 30 * 60 * 1000;
    }

    /**
     * The saved time is when the last one-shot was due. If that time is 10 minutes ahead, diff is
     * 600000 and that remaining wait is returned. If it is within 5 s of now, or no time is saved,
     * 30 minutes is returned. Otherwise the saved time is past or too far ahead, and a random wait
     * is used.
     */
    protected long computeDelay(int alarmStatus, long curTimeMillis) {
        long maxInterval = getLongDelay();
        if (alarmStatus == UPDATE_ALARM_START) {
            return maxInterval;
        } else if (alarmStatus == FAST_ALARM_START) {
            return getShortDelay();
        } else {
            long lastTime = Prefs.getInstance().getLong("alarm_provider_last_time", 0l);
            if (lastTime == 0) {
                return maxInterval;
            } else {
                long diff = lastTime - curTimeMillis;
                if (Math.abs(diff) < 5000) {
                    return maxInterval;
                } else if (curTimeMillis < lastTime && diff < maxInterval) {
                    return diff;
                } else {
                    // nextInt(270) gives 0 to 269, so the delay falls between 30000 and 299000 ms.
                    return (30 + new Random().nextInt(270)) * 1000;
                }
            }
        }

    }
}
