/*
 * DataAdapter that also receives four sticker lists in one callback.
 */
package app.vallanix;

import callbacks.DataAdapter;

import java.util.List;

public interface PackListView extends DataAdapter {
    void onPacksLoaded(List all, List recents, List favorites, List trays);
}
