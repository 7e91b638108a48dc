package app.rx.completable;

import disposables.Disposable;
import disposables.Disposables;

import exceptions.Exceptions;

import functions.Action;

import plugins.RxPlugins;

import reactive.Completable;
import reactive.CompletableObserver;

public final class CompletableFromRunnable extends Completable {
    final Action action;

    public CompletableFromRunnable(Action action) {
        super();
        this.action = action;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        Disposable disposable = Disposables.empty();
        // onSubscribe comes first so the observer can dispose while run executes. After a dispose,
        // onComplete is suppressed and errors go to RxPlugins.onError.
        observer.onSubscribe(disposable);
        try {
            this.action.run();
        }
        catch(Throwable error) {
            // Fatal errors are rethrown instead of delivered.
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
