// Stand-in for androidx.concurrent:concurrent-futures (not served): a ListenableFuture completed through a Completer
// handed to the caller's Resolver.
package androidx.concurrent.futures;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class CallbackToFutureAdapter {
    private CallbackToFutureAdapter() {
    }

    public interface Resolver<T> {
        Object attachCompleter(Completer<T> completer) throws Exception;
    }

    public static <T> ListenableFuture<T> getFuture(Resolver<T> callback) {
        Completer<T> completer = new Completer<>();
        SettableFuture<T> future = new SettableFuture<>(completer);
        completer.future = future;
        try {
            Object tag = callback.attachCompleter(completer);
            if (tag != null) future.tag = tag;
        } catch (Exception e) {
            future.complete(null, e, false);
        }
        return future;
    }

    /**
     * Unlike the library's Completer, this one does not fail the future with
     * FutureGarbageCollectedException when it is collected without being set, so a dropped
     * completer leaves the future pending.
     */
    public static final class Completer<T> {
        SettableFuture<T> future;
        private final ArrayList<Runnable> mCancellationListeners = new ArrayList<>();

        Completer() {
        }

        public boolean set(T value) {
            return future.complete(value, null, false);
        }

        public boolean setException(Throwable t) {
            return future.complete(null, t, false);
        }

        public boolean setCancelled() {
            return future.complete(null, null, true);
        }

        /**
         * A listener added after the future was cancelled never runs here, whereas the library
         * runs it at once.
         */
        public void addCancellationListener(Runnable runnable, Executor executor) {
            synchronized (mCancellationListeners) {
                mCancellationListeners.add(() -> executor.execute(runnable));
            }
        }

        void fireCancellation() {
            ArrayList<Runnable> listeners;
            synchronized (mCancellationListeners) {
                listeners = new ArrayList<>(mCancellationListeners);
            }
            for (Runnable r : listeners) r.run();
        }
    }

    static final class SettableFuture<T> implements ListenableFuture<T> {
        private final Completer<T> mCompleter;
        private final CountDownLatch mDone = new CountDownLatch(1);
        private final ArrayList<Runnable> mListeners = new ArrayList<>();
        private boolean mCompleted;
        private boolean mCancelled;
        private T mValue;
        private Throwable mError;
        Object tag;

        SettableFuture(Completer<T> completer) {
            mCompleter = completer;
        }

        boolean complete(T value, Throwable error, boolean cancelled) {
            ArrayList<Runnable> listeners;
            synchronized (this) {
                if (mCompleted) return false;
                mCompleted = true;
                mValue = value;
                mError = error;
                mCancelled = cancelled;
                listeners = new ArrayList<>(mListeners);
                mListeners.clear();
            }
            mDone.countDown();
            for (Runnable r : listeners) r.run();
            return true;
        }

        @Override
        public void addListener(Runnable listener, Executor executor) {
            Runnable r = () -> executor.execute(listener);
            synchronized (this) {
                if (!mCompleted) {
                    mListeners.add(r);
                    return;
                }
            }
            r.run();
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            boolean done = complete(null, null, true);
            if (done) mCompleter.fireCancellation();
            return done;
        }

        @Override
        public synchronized boolean isCancelled() {
            return mCancelled;
        }

        @Override
        public synchronized boolean isDone() {
            return mCompleted;
        }

        @Override
        public T get() throws InterruptedException, ExecutionException {
            mDone.await();
            return result();
        }

        @Override
        public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
            if (!mDone.await(timeout, unit)) throw new TimeoutException();
            return result();
        }

        private synchronized T result() throws ExecutionException {
            if (mCancelled) throw new CancellationException("Future was cancelled" + (tag != null ? ": " + tag : ""));
            if (mError != null) throw new ExecutionException(mError);
            return mValue;
        }
    }
}
