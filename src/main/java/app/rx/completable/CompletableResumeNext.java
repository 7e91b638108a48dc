/*
 * Resumes a completable with a fallback source chosen from the first error. ResumeObserver is
 * given to the downstream before the source is subscribed. It then subscribes to the original
 * source and, after the first error, to whatever source the error mapper returns. Both
 * subscriptions share one disposable slot, so disposal cancels whichever source is active. A
 * second error, or a mapper failure, is passed to the downstream.
 */
package app.rx.completable;

import io.reactivex.rxjava3.disposables.Disposable;

import io.reactivex.rxjava3.internal.disposables.DisposableHelper;

import io.reactivex.rxjava3.exceptions.CompositeException;
import io.reactivex.rxjava3.exceptions.Exceptions;

import io.reactivex.rxjava3.functions.Function;

import app.util2.Preconditions2;

import java.util.concurrent.atomic.AtomicReference;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableObserver;
import io.reactivex.rxjava3.core.CompletableSource;

public final class CompletableResumeNext extends Completable {
    final Function errorMapper;
    final CompletableSource source;

    public CompletableResumeNext(CompletableSource source, Function errorMapper) {
        super();
        this.source = source;
        this.errorMapper = errorMapper;
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        ResumeObserver resumeObserver = new ResumeObserver(observer, this.errorMapper);
        // The downstream receives its disposable before any upstream exists. replace then lets a
        // disposal made during subscription cancel the source as soon as it subscribes.
        observer.onSubscribe(resumeObserver);
        this.source.subscribe(resumeObserver);
    }

    // On the first error, switches to the source returned by the error mapper
    static final class ResumeObserver extends AtomicReference implements CompletableObserver, Disposable {
        private static final long serialVersionUID = 5018523762564524046L;
        /**
         * Set on the first error and never reset, so the mapper is applied at most once per
         * subscription.
         */
        boolean once;
        final CompletableObserver downstream;
        final Function errorMapper;

        ResumeObserver(CompletableObserver downstream, Function errorMapper) {
            this.downstream = downstream;
            this.errorMapper = errorMapper;
        }

        @Override
        public void dispose() {
            DisposableHelper.dispose(this);
        }

        @Override
        public void onSubscribe(Disposable disposable) {
            // replace does not dispose the previous upstream, which has already terminated. After
            // disposal, an incoming disposable is disposed immediately.
            DisposableHelper.replace(this, disposable);
        }

        @Override
        public boolean isDisposed() {
            return DisposableHelper.isDisposed((Disposable)get());
        }

        @Override
        public void onComplete() {
            this.downstream.onComplete();
        }

        @Override
        public void onError(Throwable error) {
            // An error from the fallback source is not remapped; it goes straight to the
            // downstream.
            if(this.once) {
                this.downstream.onError(error);
                return;
            }
            this.once = true;
            CompletableSource next;
            try {
                // The mapper's result passes through Preconditions2.requireNonNull. Any throwable
                // from the mapper or from that check is combined with the original error below.
                next = (CompletableSource)Preconditions2.requireNonNull(this.errorMapper.apply(error), "The errorMapper returned a null CompletableSource");
            }
            catch(Throwable mapperError) {
                Exceptions.throwIfFatal(mapperError);
                this.downstream.onError(new CompositeException(error, mapperError));
                return;
            }
            // The same observer is reused, so the fallback's signals reach the downstream through
            // onComplete or onError above.
            next.subscribe(this);
        }
    }
}
