/*
 * Runs an Action synchronously on each subscription and reports completion, or the thrown error,
 * to the observer. The observer gets a fresh disposable first. Disposing it during the action
 * cannot stop the action, but it does suppress the following completion. An error that arrives
 * after disposal goes to RxJavaPlugins instead of the observer.
 */
package app.rx.completable;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.exceptions.Exceptions;

import io.reactivex.rxjava3.functions.Action;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;

public final class CompletableFromRunnable extends Completable {
    final Action action;

    public CompletableFromRunnable(Action action) {
        super();
        this.action = action;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        // Acts only as a disposed flag that the observer can set from inside onSubscribe or during
        // the action.
        Disposable disposable = Disposable.empty();
        observer.onSubscribe(disposable);
        try {
            this.action.run();
        }
        catch(Throwable error) {
            Exceptions.throwIfFatal(error);
            // Errors always surface: they go to the observer unless it disposed, and to the global
            // handler otherwise.
            if(!disposable.isDisposed()) {
                observer.onError(error);
                return;
            }

            RxJavaPlugins.onError(error);
            return;
        }

        // An observer that disposed during the action gets no completion signal.
        if(!disposable.isDisposed()) {
            observer.onComplete();
        }
    }
}
