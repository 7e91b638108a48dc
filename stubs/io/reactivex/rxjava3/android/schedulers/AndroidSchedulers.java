// Stand-in for RxAndroid's io.reactivex.rxjava3.android.schedulers.AndroidSchedulers (an AAR, not
// served here): the main-thread scheduler, running work on the main Looper.
package io.reactivex.rxjava3.android.schedulers;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class AndroidSchedulers {

    private static final Scheduler MAIN_THREAD =
            Schedulers.from(new Handler(Looper.getMainLooper())::post);

    private AndroidSchedulers() {
    }

    public static Scheduler mainThread() {
        return MAIN_THREAD;
    }
}
