package app.rx;

import io.reactivex.rxjava3.core.Observable;

/**
 * Something that emits one value (or an error): a {@link SingleCompat}.
 */
public interface SingleSource {

    Observable<Object> toObservable();
}
