/*
 * Startup initializer with no dependencies, so androidx.startup runs it before the initializers
 * that list it. It sets the logger's prefix and tag, starts Prefs with a CacheStorage whose
 * process tag separates secondary processes, and returns the Prefs instance.
 */
package com.bratelio.sticker.initializer;

import android.content.Context;
import android.util.Log;

import config.FeatureFlags;

import com.calrolin.common.utils.ThreadUtils;

import java.util.Collections;
import java.util.List;

import prefs.CacheStorage;

import logging.Logger;

import prefs.Prefs;
import prefs.PrefsConfig;

public class LiteCacheInitializer implements androidx.startup.Initializer {
    @Override
    public List dependencies() {
        return Collections.emptyList();
    }

    @Override
    public Prefs create(Context context) {
        Logger.setPrefix("PSM.");
        Logger.setTag("LiteCache");
        stubStep();


        // processes other than the main and FCM ones get their own "lb" cache
        CacheStorage storage = new CacheStorage(context);
        // The main or FCM process gets the empty tag; any other process gets "lb".
        final PrefsConfig config = new PrefsConfig.Builder().storage(storage).processTag(ProcessUtils.isMainProcess(context) || ProcessUtils.isFcmProcess(context) ? "" : "lb").build();

        Prefs.init(config);

        scheduleLogLevel();

        android.util.Log.d("Initializer.LiteCache", "create: LiteCacheInitializer");
        Logger.debug("Initializer.LiteCache", "create: LiteCacheInitializer");
        return Prefs.getInstance();
    }


    private void stubStep() {

    }

    /**
     * Runs later through ThreadUtils.runLater, so until then the logger keeps its prior level;
     * afterwards it is VERBOSE when FeatureFlags reports debug, otherwise ERROR.
     */
    private void scheduleLogLevel() {
        ThreadUtils.runLater(this::applyLogLevel);
    }

    private void setLogLevel() {
        if (FeatureFlags.Companion.isDebug()) {
            Logger.setLevel(Log.VERBOSE);
        } else {
            Logger.setLevel(Log.ERROR);
        }
    }

    private void applyLogLevel() {
        setLogLevel();
    }

}
