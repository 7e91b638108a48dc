/*
 * A startup initializer that runs after LiteCacheInitializer, only logs, and returns an empty
 * FrescoStub, so nothing else is set up here.
 */
package com.bratelio.sticker.initializer;

import android.content.Context;

import java.util.Collections;
import java.util.List;

import logging.Logger;

@Deprecated
public class FrescoInitializer implements androidx.startup.Initializer {
    @Override
    public List dependencies() {
        return Collections.singletonList(LiteCacheInitializer.class);
    }

    @Override
    public ProcessUtils.FrescoStub create(Context context) {
        Logger.debug("Initializer.Fresco", "create: FrescoInitializer");
        return new ProcessUtils.FrescoStub();
    }


}
