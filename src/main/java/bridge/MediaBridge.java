/*
 * Items, listeners and tasks pass through as plain Object values, so each implementation decides
 * their real types and casts them. DefaultMediaBridge, for one, expects AdInfo2 items and
 * AdWrapper render data.
 */
package bridge;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface MediaBridge {
    void initialize();

    Object createListener(ConnectionListener listener);

    void render(Context context, ViewGroup container, View view, Object data, String type);

    String getProtocolName();

    void addTransfer(Object info, long refreshInterval, String taskType);

    Object parseItem(String data);

    void removeListener(Object connection);

    void setOptions(Object info, Object listener);

    void postTask(Runnable runnable);

    FragmentPanel getFeature();

    void cancelTransfer(Object task);
}
