/*
 * A WorkManager Worker whose only task is to start LittleBoyService from the application context
 * each time the work runs.
 */
package com.bratelio.sticker.priviza;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.bratelio.sticker.littleboy.LittleBoyService;

/** The keep-alive work that PriviZaHelper enqueues ("fat_man"): starts the keep-alive service. */
public class PriviZaWorker extends Worker {

    public PriviZaWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        LittleBoyService.start(getApplicationContext());
        // Success is returned once start returns, so WorkManager does not retry this run.
        return Result.success();
    }
}
