package app.rx.completable;

import disposables.Disposable;
import disposables.Disposables;

import exceptions.Exceptions;

import java.util.concurrent.Callable;

import plugins.RxPlugins;

import reactive.Completable;
import reactive.CompletableObserver;

public final class CompletableFromCallable extends Completable {
    final Callable callable;

    public CompletableFromCallable(Callable callable) {
        super();
        this.callable = callable;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        Disposable disposable = Disposables.empty();
        // Subscribed before the call, so the observer can dispose while it runs; disposal
        // suppresses onComplete.
        observer.onSubscribe(disposable);
        try {
            // The returned value is ignored; only a normal return or a throw matters. Each
            // subscription calls it again.
            this.callable.call();
        }
        catch(Throwable error) {
            Exceptions.throwIfFatal(error);
            if(!disposable.isDisposed()) {
                observer.onError(error);
                return;
            }

            RxPlugins.onError(error);
            return;
        }

        if(!disposable.isDisposed()) {
            observer.onComplete();
        }
    }
}
