package app.callback;

import java.util.List;

/**
 * Result of a paged list load. Providers call {@link #onLoaded}, {@link #onFailed} and
 * {@link #onPreview}; the first two pass on to {@link #onSuccess} and {@link #onError}, so a caller
 * overrides whichever name it uses.
 */
public interface PackListCallback<T> {

    /** Items loaded; cacheOrRefresh tells a refresh (or cached data), hasMore whether more pages follow. */
    default void onLoaded(boolean cacheOrRefresh, boolean hasMore, List<T> list) {
        onSuccess(cacheOrRefresh, hasMore, list);
    }

    default void onSuccess(boolean cacheOrRefresh, boolean hasMore, List<T> list) {
    }

    /** The load failed; fallback holds what can be shown instead (often empty). */
    default void onFailed(List<T> fallback, String msg) {
        onError(fallback, msg);
    }

    default void onError(List<T> fallback, String msg) {
    }

    /** Cached items to show while the load runs. */
    default void onPreview(List<T> list) {
    }
}
