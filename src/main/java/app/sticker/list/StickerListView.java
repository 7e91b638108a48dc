/*
 * Callbacks the sticker list presenter invokes to report refresh state, data presence, content
 * changes and load completion.
 */
package app.sticker.list;

import mvp.BaseView;

public interface StickerListView extends BaseView {
    void onDataChanged();

    void onLoadComplete();

    void setHasData(boolean hasData);

    void setRefreshing(boolean refreshing);
}
