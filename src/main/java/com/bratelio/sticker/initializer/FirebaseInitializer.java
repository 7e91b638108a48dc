package com.bratelio.sticker.initializer;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import app.pelrimex.ConfigLoader;
import app.config.RemoteConfigLoader;

import events.Analytics;
import events.AnalyticsConfig;

import logging.Logger;

import com.google.firebase.FirebaseApp;

/**
 * a() lists LiteCacheInitializer, as the comment there notes.
 */
public class FirebaseInitializer implements androidx.startup.Initializer {
    @Override
    public List dependencies() {
        // 依赖于liteCache
        return Collections.singletonList(LiteCacheInitializer.class);
    }

    @Override
    public FirebaseApp create(Context context) {

        Logger.debug("Initializer.Firebase", "create: ");

        // g_2.s runs before Analytics.init, and the result of g_2.m() is what create returns.
        FirebaseApp.initializeApp(context);
        Analytics.init(context, new AnalyticsConfig());

        // The returned instances are discarded; the calls only run them at this point in startup (remote
        // config sets its defaults and starts its fetch, whose end events 200001 and 200003 register the user).
        ConfigLoader.getInstance();
        RemoteConfigLoader.getInstance();

        Logger.debug("Initializer.Firebase", "create: finished");
        return FirebaseApp.getInstance();
    }
}
