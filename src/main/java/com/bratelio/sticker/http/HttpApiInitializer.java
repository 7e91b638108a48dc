/*
 * Registers the "HttpApi" name with Analytics through ThreadUtils.runAsync rather than on the
 * caller's thread; each call schedules another registration.
 */
package com.bratelio.sticker.http;

import com.calrolin.common.utils.ThreadUtils;

import events.Analytics;

import core.AppContext;

public abstract class HttpApiInitializer {

    public static void initHttpApi() {
        ThreadUtils.runAsync(() -> {
            registerHttpApi();
        });
    }

    private static void registerHttpApi() {
        Analytics.register(AppContext.get(), "HttpApi");
    }
}
