/*
 * Receives one loaded page with paging flags, or a failure message.
 */
package data.callbacks;

import java.util.List;

public interface PageLoadListener<T> {
    void onLoaded(boolean hasMoreData, boolean firstLoaded, List<T> dataList);

    void onFailed(String message);
}
