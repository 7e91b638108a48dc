/*
 * Schedules alarm jobs through JobScheduler under three fixed job ids, each run by
 * JobSchedulerService. updateAlarm reads which ids are pending through getPendingStatus, then
 * either returns or cancels conflicting jobs. scheduleJob then builds a one-shot job for
 * ALARM_START, a 30-minute periodic job for update or a 5-minute periodic job for fast.
 * onScreenStatus switches to fast while the screen is on and back to update once it goes off, with
 * alarmActive making each switch happen once. The constructor cancels every job, so each instance
 * starts from an empty schedule.
 */
package alarm;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.bratelio.sticker.longevity.alarm.provider.JobSchedulerService;

import java.util.List;

import logging.Logger;
import prefs.Prefs;

/**
 * JobSchedulerAlarmProvider
 *
 */
public class JobSchedulerAlarmProvider extends AlarmProvider {
    private final static String TAG = "JobSchedulerProvider";

    private static final int NORMAL_ALARM_JOB_ID = 1000;
    private static final int UPDATE_ALARM_JOB_ID = 1001;
    private static final int FAST_ALARM_JOB_ID = 1002;

    // bits of the pending status
    private static final int NORMAL_ALARM_PENDING = 1;
    /**
     * Bit flags OR-ed together by getPendingStatus; a pending normal job plus a pending fast job
     * gives 1 | 4 = 5.
     */
    private static final int UPDATE_ALARM_PENDING = 2;
    private static final int FAST_ALARM_PENDING = 4;

    private JobScheduler jobScheduler;

    public JobSchedulerAlarmProvider(Context context) {
        super(context);
        jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (jobScheduler != null) {
            try {
                jobScheduler.cancelAll();
            } catch (Exception e) {
                //ignored
            }
        }
    }

    /**
     * An exception keeps whatever bits were set before it, or 0 if it came before the loop;
     * updateAlarm then treats the missing jobs as not pending and schedules again.
     */
    private int getPendingStatus() {
        int startStatus = 0;
        try {
            if (jobScheduler != null) {
                List<JobInfo> jobs = jobScheduler.getAllPendingJobs();
                if (jobs != null) {
                    for (JobInfo info : jobs) {
                        Logger.log(TAG, "getStartStatus " + info.getId());
                        if (info.getId() == NORMAL_ALARM_JOB_ID) {
                            startStatus |= NORMAL_ALARM_PENDING;
                        }
                        if (info.getId() == UPDATE_ALARM_JOB_ID) {
                            startStatus |= UPDATE_ALARM_PENDING;
                        }
                        if (info.getId() == FAST_ALARM_JOB_ID) {
                            startStatus |= FAST_ALARM_PENDING;
                        }
                    }
                }
            }
        } catch (Exception e) {
            //ignored
        }
        return startStatus;
    }

    private void scheduleJob(int alarmStatus) {
        Logger.log(TAG, "scheduleJob " + alarmStatus);
        // Any status other than ALARM_START and FAST maps to the update job, matching the final
        // branch of updateAlarm.
        int jobId = 0;
        if (alarmStatus == ALARM_START) {
            jobId = NORMAL_ALARM_JOB_ID;
        } else if (alarmStatus == FAST_ALARM_START) {
            jobId = FAST_ALARM_JOB_ID;
        } else {
            jobId = UPDATE_ALARM_JOB_ID;
        }
        long curTimeMillis = System.currentTimeMillis();
        long maxInterval = getLongDelay();
        JobInfo.Builder builder = new JobInfo.Builder(jobId, new ComponentName(context, JobSchedulerService.class));
        builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_NONE);
        builder.setPersisted(true);
        builder.setRequiresCharging(false);
        builder.setRequiresDeviceIdle(false);
        if (alarmStatus == ALARM_START) {
            // The one-shot waits at least the computed delay, capped at 30 minutes, and must run
            // by 30 minutes. Its expected fire time is saved so the next computeDelay can resume
            // the countdown: with 10 minutes left, latency is 600000 and now + 600000 is stored.
            long realInterval = computeDelay(alarmStatus, curTimeMillis);
            builder.setMinimumLatency(realInterval > maxInterval ? maxInterval : realInterval);
            builder.setOverrideDeadline(maxInterval);
            Prefs.getInstance().putLong("alarm_provider_last_time", curTimeMillis + realInterval);
        } else if (alarmStatus == UPDATE_ALARM_START) {
            builder.setPeriodic(maxInterval);
        } else if (alarmStatus == FAST_ALARM_START) {
            builder.setPeriodic(getShortDelay());
        }
        // If the system rejects the job with IllegalArgumentException, the exception is swallowed,
        // so nothing is scheduled and the caller is not told.
        try {
            if (jobScheduler != null) {
                jobScheduler.schedule(builder.build());
            }
        } catch (IllegalArgumentException e) {
            //ignored
        }
    }

    @Override
    public void onScreenStatus(int screenStatus) {
        if (!isEnabled()) {
            return;
        }
        // screen turned on
        if (!alarmActive && isScreenOn(context) && screenStatus == 1) {
            alarmActive = true;
            Logger.log(TAG, "tryUpdateOrCloseFastAlarm updateAlarm");
            updateAlarm(FAST_ALARM_START);
        }
        // screen turned off
        else if (alarmActive && !isScreenOn(context)) {
            Logger.log(TAG, "tryUpdateOrCloFseFastAlarm cancel");
            alarmActive = false;
            if (jobScheduler != null) {
                jobScheduler.cancelAll();
            }
            updateAlarm(UPDATE_ALARM_START);
        }
    }

    @Override
    public void updateAlarm(int alarmStatus) {
        Logger.log(TAG, "updateAlarm  alarmStatus = " + alarmStatus);
        if (jobScheduler == null) {
            return;
        }
        // The bitmask decides whether the requested alarm already exists, so repeated calls with
        // the same status do not reschedule it.
        int oldStatus = getPendingStatus();
        // ALARM_START yields to any pending alarm job, so an existing one-shot or periodic job
        // keeps its timing.
        if (alarmStatus == ALARM_START) {
            if (oldStatus != 0) {
                return;
            }
            jobScheduler.cancelAll();
        } else if (alarmStatus == FAST_ALARM_START) {
            if ((oldStatus & FAST_ALARM_PENDING) != 0) {
                Logger.log(TAG, "updateAlarm FAST_ALARM_START");
                return;
            }
            jobScheduler.cancel(NORMAL_ALARM_JOB_ID);
            jobScheduler.cancel(FAST_ALARM_JOB_ID);
        } else {
            if ((oldStatus & UPDATE_ALARM_PENDING) != 0) {
                Logger.log(TAG, "updateAlarm UPDATE_ALARM_START");
                return;
            }
            jobScheduler.cancel(NORMAL_ALARM_JOB_ID);
            jobScheduler.cancel(UPDATE_ALARM_JOB_ID);
        }
        scheduleJob(alarmStatus);
    }
}
