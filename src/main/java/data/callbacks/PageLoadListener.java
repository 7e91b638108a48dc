package data.callbacks;

import java.util.List;

public interface PageLoadListener {
    /**
     * Receives a loaded page as an untyped list.
     */
    void onLoaded(boolean hasMoreData, boolean firstLoaded, List dataList);

    void onFailed(String message);
}
