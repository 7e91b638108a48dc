package app.rx;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;

import java.util.function.Consumer;

/**
 * The app's stream of values over RxJava's Observable: the permission answers of PermissionRequest,
 * mapped by flatMap, end in the Boolean that request hands over.
 */
public class SingleCompat implements SingleSource {
    private final Observable<Object> source;

    @SuppressWarnings("unchecked")
    public SingleCompat(Observable<?> source) {
        this.source = (Observable<Object>) source;
    }

    public static SingleCompat just(Object value) {
        return new SingleCompat(Observable.just(value));
    }

    @Override
    public Observable<Object> toObservable() {
        return source;
    }

    public SingleCompat flatMap(Function<Object, SingleSource> mapper) {
        return new SingleCompat(source.flatMap(value -> mapper.apply(value).toObservable()));
    }

    /** Receives the answer (an error ends the stream without one). */
    public Disposable request(Consumer<Boolean> consumer) {
        return source.subscribe(value -> consumer.accept((Boolean) value), error -> { });
    }
}
