package app.callback;

import java.util.List;

/** A {@link PackListCallback} as a class, for callers that subclass it and call super. */
public abstract class LoadCallback<T> implements PackListCallback<T> {

    @Override
    public void onLoaded(boolean cacheOrRefresh, boolean hasMore, List<T> list) {
        onSuccess(cacheOrRefresh, hasMore, list);
    }

    @Override
    public void onSuccess(boolean cacheOrRefresh, boolean hasMore, List<T> list) {
    }

    @Override
    public void onFailed(List<T> fallback, String msg) {
        onError(fallback, msg);
    }

    @Override
    public void onError(List<T> fallback, String msg) {
    }

    @Override
    public void onPreview(List<T> list) {
    }
}
