package app.rx;

import io.reactivex.rxjava3.core.Observable;

/** A source of values that SingleCompat.flatMap continues with. */
public interface SingleSource {

    Observable<Object> toObservable();
}
