package com.bratelio.sticker.littleboy;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import keepalive.KeepAliveManager;
import logging.Logger;

/**
 * The keep-alive service (manifest): started by the keep-alive jobs, the global receiver and the
 * app's start; each start schedules the next keep-alive job.
 */
public class LittleBoyService extends Service {
    private static final String TAG = "LittleBoyService";

    public static void start(Context context) {
        try {
            context.startService(new Intent(context, LittleBoyService.class));
        } catch (Exception e) {
            // Not allowed while the app is in the background (API 26+): the next job tries again.
            Logger.error(TAG, e);
        }
    }

    public static void startDelayed(Context context, long delayMs) {
        Context app = context.getApplicationContext();
        new Handler(Looper.getMainLooper()).postDelayed(() -> start(app), delayMs);
    }

    public static void schedule(Context context, long delayMs) {
        startDelayed(context, delayMs);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log(TAG, "onStartCommand");
        KeepAliveManager.getInstance().start();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
