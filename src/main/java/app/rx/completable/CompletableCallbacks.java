/*
 * Wraps a completable source so that user actions run at each lifecycle point: subscription,
 * completion, error, termination, after termination and disposal. Subscribing wraps the downstream
 * observer in CallbackObserver, which runs the matching callback before forwarding each signal.
 * When a callback throws, the failure is turned into a downstream error or handed to the global
 * RxJava error handler. Nothing is ever lost silently.
 */
package app.rx.completable;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.internal.disposables.DisposableHelper;
import io.reactivex.rxjava3.internal.disposables.EmptyDisposable;

import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.exceptions.Exceptions;

import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.CompletableSource;

public final class CompletableCallbacks extends Completable {
    final Action onAfterTerminate;
    final Action onComplete;
    final Action onDispose;
    final Consumer onError;
    final Consumer onSubscribe;
    final Action onTerminate;
    final CompletableSource source;

    public CompletableCallbacks(CompletableSource source, Consumer onSubscribe, Consumer onError, Action onComplete, Action onTerminate, Action onAfterTerminate, Action onDispose) {
        super();
        this.source = source;
        this.onSubscribe = onSubscribe;
        this.onError = onError;
        this.onComplete = onComplete;
        this.onTerminate = onTerminate;
        this.onAfterTerminate = onAfterTerminate;
        this.onDispose = onDispose;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        // Every subscription gets its own CallbackObserver, so no callback state is shared between
        // subscribers.
        this.source.subscribe(new CallbackObserver(observer));
    }

    /**
     * Sits between upstream and downstream and is itself the disposable the downstream receives,
     * so downstream disposal routes through onDispose.
     */
    final class CallbackObserver implements CompletableObserver, Disposable {
        /**
         * Stays null until onSubscribe succeeds. It is set to DISPOSED only when the onSubscribe
         * callback throws, and the terminal methods check for that marker.
         */
        Disposable upstream;
        final CompletableObserver downstream;

        CallbackObserver(CompletableObserver downstream) {
            this.downstream = downstream;
        }

        @Override
        public void dispose() {
            // onDispose runs before the upstream is cancelled. Any failure it throws goes to
            // RxJavaPlugins, so disposal itself always proceeds.
            try {
                CompletableCallbacks.this.onDispose.run();
            }
            catch(Throwable error) {
                Exceptions.throwIfFatal(error);
                RxJavaPlugins.onError(error);
            }
            this.upstream.dispose();
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            try {
                // The user callback sees the raw upstream disposable before the downstream is told
                // about the subscription.
                CompletableCallbacks.this.onSubscribe.accept(disposable);
            }
            catch(Throwable error) {
                Exceptions.throwIfFatal(error);
                // On failure the upstream is cancelled and marked DISPOSED, so later signals from
                // it are ignored. The downstream then receives an empty subscription followed by
                // the error.
                disposable.dispose();
                this.upstream = DisposableHelper.DISPOSED;
                EmptyDisposable.error(error, this.downstream);
                return;
            }
            // validate accepts the disposable only when no upstream is set yet, guarding against a
            // second onSubscribe.
            if(DisposableHelper.validate(this.upstream, disposable)) {
                this.upstream = disposable;
                this.downstream.onSubscribe(this);
            }
        }

        void runAfterTerminate() {
            try {
                CompletableCallbacks.this.onAfterTerminate.run();
            }
            catch(Throwable error) {
                Exceptions.throwIfFatal(error);
                RxJavaPlugins.onError(error);
            }
        }

        @Override
        public boolean isDisposed() {
            return this.upstream.isDisposed();
        }

        @Override
        public void onComplete() {
            // Reached only after a failed onSubscribe, because the downstream has already been
            // given the error.
            if(this.upstream == DisposableHelper.DISPOSED) {
                return;
            }
            try {
                // If onComplete or onTerminate throws, the downstream gets onError instead of
                // onComplete, and onAfterTerminate is not run on that path.
                CompletableCallbacks.this.onComplete.run();
                CompletableCallbacks.this.onTerminate.run();
            }
            catch(Throwable error) {
                Exceptions.throwIfFatal(error);
                this.downstream.onError(error);
                return;
            }
            this.downstream.onComplete();
            // Runs after the downstream signal; failures are reported globally because the stream
            // has already terminated.
            runAfterTerminate();
        }

        @Override
        public void onError(Throwable error) {
            // After a failed onSubscribe the downstream is already terminated, so this error goes
            // to the global handler instead.
            if(this.upstream == DisposableHelper.DISPOSED) {
                RxJavaPlugins.onError(error);
                return;
            }
            try {
                CompletableCallbacks.this.onError.accept(error);
                // If the onError callback throws, onTerminate is skipped for this error.
                CompletableCallbacks.this.onTerminate.run();
            }
            catch(Throwable callbackError) {
                Exceptions.throwIfFatal(callbackError);
                // Both failures are kept: the downstream receives a CompositeException holding the
                // original error and the callback's error.
                error = new CompositeException(error, callbackError);
            }
            this.downstream.onError(error);
            runAfterTerminate();
        }
    }
}
