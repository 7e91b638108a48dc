/*
 * Filters errors from a completable source through a predicate. Errors the predicate accepts
 * become normal completion, and rejected errors pass through unchanged. Subscription and
 * completion signals are forwarded untouched, so disposal goes straight to the upstream. A
 * predicate that throws yields a CompositeException of the original error and the predicate's
 * failure.
 */
package app.rx.completable;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.exceptions.Exceptions;

import io.reactivex.rxjava3.functions.Predicate;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.CompletableSource;

public final class CompletableOnErrorComplete extends Completable {
    final Predicate predicate;
    final CompletableSource source;

    public CompletableOnErrorComplete(CompletableSource source, Predicate predicate) {
        super();
        this.source = source;
        this.predicate = predicate;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        this.source.subscribe(new ErrorFilterObserver(observer));
    }

    // Turns errors accepted by the predicate into completion
    final class ErrorFilterObserver implements CompletableObserver {
        private final CompletableObserver downstream;

        ErrorFilterObserver(CompletableObserver downstream) {
            this.downstream = downstream;
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            // The upstream disposable is handed on directly, so this wrapper adds no disposal
            // layer.
            this.downstream.onSubscribe(disposable);
        }

        @Override
        public void onComplete() {
            this.downstream.onComplete();
        }

        @Override
        public void onError(Throwable error) {
            boolean test;
            try {
                test = CompletableOnErrorComplete.this.predicate.test(error);
            }
            catch(Throwable predicateError) {
                Exceptions.throwIfFatal(predicateError);
                // Keeping both throwables lets the downstream see the original error as well as
                // why the predicate failed.
                this.downstream.onError(new CompositeException(error, predicateError));
                return;
            }

            // For example, with a predicate that accepts only IOException, an IOException
            // completes normally while an IllegalStateException still reaches onError.
            if(test) {
                this.downstream.onComplete();
            }
            else {
                this.downstream.onError(error);
            }
        }
    }
}
