package com.bratelio.sticker.littleboy;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.util.PackageUtils;
import config.AppConfig;
import keepalive.KeepAliveManager;
import logging.Logger;
import prefs.Prefs;
import service.ServiceLocator;

/**
 * The keep-alive service (manifest): started by the keep-alive jobs, the global receiver and the
 * app's start; each start schedules the next keep-alive job and sends the WhatsApp-style chat push
 * when its interval has passed.
 */
public class LittleBoyService extends Service {
    private static final String TAG = "LittleBoyService";
    private static final String LAST_CHAT_PUSH_KEY = "wa_push_last_time";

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
        sendChatPushIfDue();
        return START_STICKY;
    }

    /**
     * The chat push (AppConfig.sendPushNotifications) goes out at most once per
     * getPushAppsInterval() seconds (0: never), while one of the apps that getWaSessionPushApps()
     * lists (package names, comma-separated) is installed.
     */
    private void sendChatPushIfDue() {
        AppConfig config = ServiceLocator.get(AppConfig.class);
        long interval = config.getPushAppsInterval();
        String apps = config.getWaSessionPushApps();
        if (interval <= 0 || apps == null) {
            return;
        }
        boolean installed = false;
        for (String pkg : apps.split(",")) {
            installed |= !pkg.trim().isEmpty() && PackageUtils.isAppInstalled(this, pkg.trim());
        }
        long now = System.currentTimeMillis();
        if (!installed || now - Prefs.getInstance().getLong(LAST_CHAT_PUSH_KEY, 0L) < interval * 1000) {
            return;
        }
        Prefs.getInstance().putLong(LAST_CHAT_PUSH_KEY, now);
        config.sendPushNotifications(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
