// Stand-in for androidx.lifecycle:lifecycle-process (not served): the app-wide LifecycleOwner, CREATED once the
// application is known, STARTED/RESUMED while one of its activities is, moved back after a short delay so that a
// configuration change does not flip it.
package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public final class ProcessLifecycleOwner implements LifecycleOwner {
    static final long TIMEOUT_MS = 700;
    private static final ProcessLifecycleOwner sInstance = new ProcessLifecycleOwner();

    private LifecycleRegistry mRegistry = new LifecycleRegistry(this);
    private Application mApplication;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mStartedCounter;
    private int mResumedCounter;
    private boolean mPauseSent = true;
    private boolean mStopSent = true;
    private final Runnable mDelayedPauseRunnable = () -> {
        dispatchPauseIfNeeded();
        dispatchStopIfNeeded();
    };

    private ProcessLifecycleOwner() {
    }

    /**
     * Unlike the library, whose get() only returns the owner that an app-start initializer
     * attached once, this get() attaches it to the process's current Application whenever that
     * differs from the one held; if no Application can be read, the owner stays unattached until
     * init or a later get() finds one.
     */
    public static LifecycleOwner get() {
        Application app = currentApplication();
        if (app != null && app != sInstance.mApplication) sInstance.attach(app);
        return sInstance;
    }

    /** Called by the Activity stand-in so that the owner follows the app's activities. */
    public static void init(Context context) {
        Application app = (Application) context.getApplicationContext();
        if (app != sInstance.mApplication) sInstance.attach(app);
    }

    private static Application currentApplication() {
        try {
            return android.app.ActivityThread.currentApplication();
        } catch (Throwable t) {
            return null;
        }
    }

    @Override
    public Lifecycle getLifecycle() {
        return mRegistry;
    }

    private void attach(Application app) {
        if (mApplication != null) {
            // a new Application in this process (a test host makes one per test): start over
            mRegistry = new LifecycleRegistry(this);
            mStartedCounter = 0;
            mResumedCounter = 0;
            mPauseSent = true;
            mStopSent = true;
            mHandler.removeCallbacks(mDelayedPauseRunnable);
        }
        mApplication = app;
        mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { activityStarted(); }
            @Override public void onActivityResumed(Activity a) { activityResumed(); }
            @Override public void onActivityPaused(Activity a) { activityPaused(); }
            @Override public void onActivityStopped(Activity a) { activityStopped(); }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
    }

    void activityStarted() {
        mStartedCounter++;
        if (mStartedCounter == 1 && mStopSent) {
            mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
            mStopSent = false;
        }
    }

    void activityResumed() {
        mResumedCounter++;
        if (mResumedCounter == 1) {
            if (mPauseSent) {
                mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
                mPauseSent = false;
            } else {
                mHandler.removeCallbacks(mDelayedPauseRunnable);
            }
        }
    }

    void activityPaused() {
        mResumedCounter--;
        if (mResumedCounter == 0) mHandler.postDelayed(mDelayedPauseRunnable, TIMEOUT_MS);
    }

    void activityStopped() {
        mStartedCounter--;
        dispatchStopIfNeeded();
    }

    private void dispatchPauseIfNeeded() {
        if (mResumedCounter == 0) {
            mPauseSent = true;
            mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        }
    }

    private void dispatchStopIfNeeded() {
        if (mStartedCounter == 0 && mPauseSent) {
            mRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            mStopSent = true;
        }
    }
}
