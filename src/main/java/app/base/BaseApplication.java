/*
 * Abstract Application base that sets up AppContext when the base context is attached, then stores
 * the static instance and starts Logger.
 */
package app.base;

import android.app.Application;
import android.content.Context;

import core.AppContext;
import logging.Logger;

abstract public class BaseApplication extends Application {

    private static BaseApplication instance;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // This runs before onCreate, so AppContext is ready before instance is assigned.
        AppContext.init(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        Logger.init("WCI.");
    }
}
