package support;

import android.app.Application;

import app.util.HiddenApiBypass;

/** Set-up of the application's base context, once it is attached: hidden-API warnings off. */
public final class ContextInstaller {

    private ContextInstaller() {
    }

    public static void install(Application application) {
        HiddenApiBypass.disableHiddenApiWarning();
    }
}
