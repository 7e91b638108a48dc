/*
 * Starts LittleBoyService whenever the system runs a scheduled job, and keeps no state of its own.
 */
package com.bratelio.sticker.longevity.alarm.provider;

import android.app.job.JobParameters;
import android.app.job.JobService;

import com.bratelio.sticker.littleboy.LittleBoyService;

import logging.Logger;

public class JobSchedulerService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {
        LittleBoyService.start(this);
        // Returning false tells the system the job's work is already done, so no jobFinished call
        // is expected.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Logger.log("JobSchedulerProvider", "onStopJob");
        return false;
    }
}
