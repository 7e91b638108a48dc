package app.util;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * CrashReporter encapsulates sending crash info to Firebase Crashlytics.
 */
public abstract class CrashReporter {

    /**
     * Records the throwable as a non-fatal Crashlytics report; the app keeps running.
     */
    public static void logException(Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

}
