package app.rx;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;

import logging.Logger;

/**
 * A one-value source over an RxJava {@link Observable}: its first value (or its error) is what
 * subscribers receive. Runs on the thread that subscribes and on the threads its emitter is called on.
 */
public class SingleCompat implements SingleSource {

    private final Observable<Object> observable;

    @SuppressWarnings("unchecked")
    public SingleCompat(Observable<?> observable) {
        this.observable = ((Observable<Object>) observable).take(1);
    }

    /** A source driven by {@code source}'s emitter ({@code onNext} then {@code onComplete}, or {@code onError}). */
    public static SingleCompat create(ObservableOnSubscribe<Object> source) {
        return new SingleCompat(Observable.create(source));
    }

    public static SingleCompat just(Object value) {
        return new SingleCompat(Observable.just(value));
    }

    /**
     * Waits for both; emits the second one's value, unless the first (a gate such as a login) gave
     * {@code false}, which is emitted instead. An error of either is the result's error.
     */
    public static SingleCompat zip(SingleSource first, SingleSource second) {
        return new SingleCompat(Observable.zip(first.toObservable(), second.toObservable(),
                (a, b) -> Boolean.FALSE.equals(a) ? a : b));
    }

    @Override
    public Observable<Object> toObservable() {
        return observable;
    }

    public SingleCompat flatMap(Function<Object, SingleSource> mapper) {
        return new SingleCompat(observable.flatMap(v -> mapper.apply(v).toObservable()));
    }

    public Disposable subscribe(Consumer<Object> onSuccess, Consumer<Object> onError) {
        return observable.subscribe(onSuccess, onError::accept);
    }

    /** For a yes/no source (a permission asked): the answer goes to {@code onAnswer}; an error is only logged. */
    public Disposable subscribe(Consumer<Boolean> onAnswer) {
        return observable.subscribe(v -> onAnswer.accept((Boolean) v), e -> Logger.e("SingleCompat", e));
    }

    public Disposable onResult(Consumer<Boolean> onAnswer) {
        return subscribe(onAnswer);
    }

    public Disposable request(Consumer<Boolean> onAnswer) {
        return subscribe(onAnswer);
    }
}
