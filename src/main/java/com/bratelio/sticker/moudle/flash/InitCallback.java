/*
 * Handles the consent result for FlashActivity: it initializes ads, works out how long the splash
 * may still wait, then schedules the ad helper's preload and the 10001 timeout message on the
 * activity's handler.
 */
package com.bratelio.sticker.moudle.flash;

import app.pelrimex.ConfigLoader;
import ad.manager.AdManager;
import consent.LinkOpener;
import core.AppContext;
import logging.Logger;
import logging.Stopwatch;
import app.util.ViewUtils;

class InitCallback implements LinkOpener.Callback {
    final FlashActivity flashActivity;
    final Stopwatch stopwatch;

    InitCallback(FlashActivity flashActivity, Stopwatch stopwatch) {
        this.flashActivity = flashActivity;
        this.stopwatch = stopwatch;
    }

    @Override
    public void onResult(boolean mayRequestAds, boolean canSample) {
        AdManager.init(AppContext.get());

        // Nothing is scheduled if the activity is already gone.
        if (ViewUtils.isContextInvalid(flashActivity)) return;

        long processTime = stopwatch.elapsedNanos() / 1000000L;
        Logger.d("FlashActivity", "process time used: " + processTime);
        long skipAdDelay = 0;

        // The splash ad is started only when canSample is false and no permission was requested on
        // the flash screen; otherwise skipAdDelay stays 0 and the timeout is posted at once.
        if (!canSample && !FlashActivity.isNotifPermissionRequested(flashActivity)) {
            FlashActivity.getAdManager(flashActivity).postStartLoadAd(FlashActivity.getPortal(flashActivity));
            // Remaining wait is the configured flash time minus elapsed start-up time, for example
            // 3000 - 1200 = 1800 ms; a negative result fires at once, because Handler treats a
            // negative delay as zero.
            skipAdDelay = ConfigLoader.getInstance().getFlashTime() - processTime;
        }

        FlashActivity.getAdManager(flashActivity).postPreloadAd();
        FlashActivity.getHandler(flashActivity).sendEmptyMessageDelayed(10001, skipAdDelay);
    }
}
