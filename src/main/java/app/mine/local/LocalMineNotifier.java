/*
 * Each Event value keeps its own listener set: register and unregister change that set, and post
 * calls onChanged on every registered listener, in turn, on the thread that posts.
 */
package app.mine.local;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/** Tells the screens that list local packs and stickers that LocalMineRepository changed them. */
public final class LocalMineNotifier {
    private LocalMineNotifier() {
    }

    public interface Listener {
        void onChanged();
    }

    public enum Event {
        CreatePack, CreateSticker;

        /**
         * A copy-on-write set ignores a second register of the same listener and lets post iterate
         * safely while listeners unregister.
         */
        private final Set<Listener> listeners = new CopyOnWriteArraySet<>();

        public void register(Listener listener) {
            listeners.add(listener);
        }

        public void unregister(Listener listener) {
            listeners.remove(listener);
        }

        public void post() {
            for (Listener listener : listeners) {
                listener.onChanged();
            }
        }
    }
}
