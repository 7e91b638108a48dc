/*
 * Relays posted objects to subscribers through one process-wide, serialized PublishSubject. Each
 * subscriber filters the stream by class, so a post reaches every current subscriber whose type
 * matches, and later subscribers get no earlier events. Delayed posts go through a main-looper
 * Handler, so those events are emitted on the main thread.
 */
package bus;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.subjects.Subject;

/**
 * The app's event bus: a process-wide stream of posted objects; subscribers pick their type with
 * {@link #toObservable(Class)} (≡ observe ≡ ofType).
 */
public final class EventBus {

    public static final EventBus instance = new EventBus();

    /**
     * toSerialized lets posts from several threads reach onNext one at a time, which Rx observers
     * require.
     */
    private final Subject<Object> subject = PublishSubject.create().toSerialized();
    private final Handler main = new Handler(Looper.getMainLooper());

    private EventBus() {
    }

    public static EventBus getInstance() {
        return instance;
    }

    public static EventBus getDefault() {
        return instance;
    }

    public void post(Object event) {
        // Null posts are dropped because RxJava does not accept null items.
        if (event != null) {
            subject.onNext(event);
        }
    }

    public void postDelayed(Object event, long delayMs) {
        // The event is captured now and posted after the delay on the main thread, whichever
        // thread calls this.
        main.postDelayed(() -> post(event), delayMs);
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        // ofType keeps items that are instances of the class, so subclasses of the requested type
        // match too.
        return subject.ofType(type);
    }

    public <T> Observable<T> observe(Class<T> type) {
        return toObservable(type);
    }

    public <T> Observable<T> ofType(Class<T> type) {
        return toObservable(type);
    }
}
