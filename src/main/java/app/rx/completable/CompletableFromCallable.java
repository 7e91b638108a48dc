/*
 * Runs a Callable synchronously on each subscription and turns its outcome into a completion or an
 * error signal. The callable's return value is discarded. The downstream receives a fresh
 * disposable before the call, so it can dispose during the call. Disposal only suppresses the
 * signal that would follow.
 */
package app.rx.completable;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.exceptions.Exceptions;

import java.util.concurrent.Callable;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;

public final class CompletableFromCallable extends Completable {
    final Callable callable;

    public CompletableFromCallable(Callable callable) {
        super();
        this.callable = callable;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        // A plain disposable is used only as a flag here; disposing it cannot interrupt the call.
        Disposable disposable = Disposable.empty();
        observer.onSubscribe(disposable);
        try {
            this.callable.call();
        }
        catch(Throwable error) {
            Exceptions.throwIfFatal(error);
            // If the observer disposed while the call ran, the error still goes to RxJavaPlugins
            // so that it is not dropped.
            if(!disposable.isDisposed()) {
                observer.onError(error);
                return;
            }

            RxJavaPlugins.onError(error);
            return;
        }

        // Completion is suppressed when the observer disposed during the call.
        if(!disposable.isDisposed()) {
            observer.onComplete();
        }
    }
}
