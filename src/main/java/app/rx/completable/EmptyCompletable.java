/*
 * Shared completable that signals subscription and then completion immediately to each observer,
 * with no work in between.
 */
package app.rx.completable;

import io.reactivex.rxjava3.internal.disposables.EmptyDisposable;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;

public final class EmptyCompletable extends Completable {
    public static final Completable instance;

    static {
        instance = new EmptyCompletable();
    }

    private EmptyCompletable() {
        super();
    }

    @Override
    public void subscribeActual(CompletableObserver observer) {
        // Delivers an already-disposed subscription and then onComplete, synchronously, on the
        // subscribing thread.
        EmptyDisposable.complete(observer);
    }
}
