package app.rx.completable;

import disposal.EmptyDisposable;

import reactive.Completable;
import reactive.CompletableObserver;

public final class EmptyCompletable extends Completable {
    public static final Completable instance;

    static {
        instance = new EmptyCompletable();
    }

    private EmptyCompletable() {
        super();
    }

    /**
     * Completes each subscriber at once; the shared instance is the only one, as the constructor
     * is private.
     */
    @Override
    public void subscribeActual(CompletableObserver observer) {
        EmptyDisposable.complete(observer);
    }
}
