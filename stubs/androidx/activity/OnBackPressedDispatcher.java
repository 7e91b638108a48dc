// Stand-in for androidx.activity (not served): hands a back press to the most recently added enabled callback,
// else to the fallback (the Activity's own onBackPressed). Callbacks added with a LifecycleOwner take part only
// while it is STARTED and go away when it is destroyed.
package androidx.activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayDeque;
import java.util.Iterator;

/**
 * Unlike the library's dispatcher, this one has no OnBackInvokedDispatcher hook and no
 * back-progress events, so only plain back presses reach the callbacks.
 */
public final class OnBackPressedDispatcher {
    private final Runnable mFallbackOnBackPressed;
    private final ArrayDeque<OnBackPressedCallback> mCallbacks = new ArrayDeque<>();

    public OnBackPressedDispatcher(Runnable fallbackOnBackPressed) {
        mFallbackOnBackPressed = fallbackOnBackPressed;
    }

    public OnBackPressedDispatcher() {
        this(null);
    }

    public void addCallback(OnBackPressedCallback callback) {
        addCancellableCallback(callback);
    }

    private Runnable addCancellableCallback(OnBackPressedCallback callback) {
        mCallbacks.add(callback);
        Runnable[] remover = new Runnable[1];
        remover[0] = () -> {
            mCallbacks.remove(callback);
            callback.removeRemover(remover[0]);
        };
        callback.addRemover(remover[0]);
        return remover[0];
    }

    public void addCallback(LifecycleOwner owner, OnBackPressedCallback callback) {
        Lifecycle lifecycle = owner.getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) return;
        LifecycleCancellable observer = new LifecycleCancellable(lifecycle, callback);
        callback.addRemover(observer);
        lifecycle.addObserver(observer);
    }

    private final class LifecycleCancellable implements LifecycleEventObserver, Runnable {
        private final Lifecycle mLifecycle;
        private final OnBackPressedCallback mCallback;
        private Runnable mCurrent;

        LifecycleCancellable(Lifecycle lifecycle, OnBackPressedCallback callback) {
            mLifecycle = lifecycle;
            mCallback = callback;
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_START) {
                mCurrent = addCancellableCallback(mCallback);
            } else if (event == Lifecycle.Event.ON_STOP) {
                if (mCurrent != null) mCurrent.run();
                mCurrent = null;
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                run();
            }
        }

        @Override
        public void run() {
            mLifecycle.removeObserver(this);
            mCallback.removeRemover(this);
            if (mCurrent != null) mCurrent.run();
            mCurrent = null;
        }
    }

    public boolean hasEnabledCallbacks() {
        for (OnBackPressedCallback c : mCallbacks) if (c.isEnabled()) return true;
        return false;
    }

    public void onBackPressed() {
        Iterator<OnBackPressedCallback> it = mCallbacks.descendingIterator();
        while (it.hasNext()) {
            OnBackPressedCallback callback = it.next();
            if (callback.isEnabled()) {
                callback.handleOnBackPressed();
                return;
            }
        }
        if (mFallbackOnBackPressed != null) mFallbackOnBackPressed.run();
    }
}
