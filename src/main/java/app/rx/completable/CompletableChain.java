/*
 * Runs two completables one after the other. The first source is subscribed with
 * ChainMainObserver. When the first completes, the second is subscribed with ChainNextObserver,
 * and its final signal goes straight to the downstream. Both observers share one disposable slot,
 * the main observer itself, so disposing the chain cancels whichever source is currently running.
 * An error from the first source ends the chain without subscribing the second.
 */
package app.rx.completable;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.CompletableSource;

// Subscribes to the second source once the first one completes
public final class CompletableChain extends Completable {
    final CompletableSource firstSource;
    final CompletableSource secondSource;

    public CompletableChain(CompletableSource firstSource, CompletableSource secondSource) {
        super();
        this.firstSource = firstSource;
        this.secondSource = secondSource;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        // The second source is not touched until the first completes, so it is subscribed lazily,
        // once per subscription.
        this.firstSource.subscribe(new ChainMainObserver(observer, this.secondSource));
    }

    // Observes the second source, reusing the main observer's disposable slot
    static final class ChainNextObserver implements CompletableObserver {
        final AtomicReference parent;
        final CompletableObserver downstream;

        ChainNextObserver(AtomicReference parent, CompletableObserver downstream) {
            this.parent = parent;
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            // replace swaps in the second source's disposable without disposing the finished first
            // one. If the chain was already disposed, the new disposable is disposed at once. The
            // downstream is not notified again, because it already holds the main observer.
            DisposableHelper.replace(this.parent, disposable);
        }

        @Override
        public void onComplete() {
            this.downstream.onComplete();
        }

        @Override
        public void onError(Throwable error) {
            this.downstream.onError(error);
        }
    }

    /**
     * Extends AtomicReference so it can serve as the shared disposable slot for both stages. It is
     * handed to the downstream as the chain's Disposable.
     */
    static final class ChainMainObserver extends AtomicReference implements CompletableObserver, Disposable {
        private static final long serialVersionUID = -4101678820158072998L;
        final CompletableObserver downstream;
        final CompletableSource next;

        ChainMainObserver(CompletableObserver downstream, CompletableSource next) {
            this.downstream = downstream;
            this.next = next;
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            // setOnce rejects a second upstream subscription, so the downstream receives
            // onSubscribe exactly once, from the first source.
            if(DisposableHelper.setOnce(this, disposable)) {
                this.downstream.onSubscribe(this);
            }
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed((Disposable)get());
        }

        @Override
        public void onComplete() {
            // Passing this as the parent lets the next observer put its disposable into the same
            // slot that dispose() and isDisposed() read.
            this.next.subscribe(new ChainNextObserver(this, this.downstream));
        }

        @Override
        public void onError(Throwable error) {
            // The second source is never subscribed when the first fails.
            this.downstream.onError(error);
        }
    }
}
