/*
 * Pages through stickers from StickerNameCache, 18 per call, keeping a cursor key between calls. A
 * refresh clears the cursor so loading starts over from the beginning. A non-refresh call
 * continues from the key returned by the previous page. One instance holds one cursor, so callers
 * must not share it across independent lists.
 */
package app.sticker.list;

import android.util.Pair;

import java.util.List;

import logging.Logger;

import app.config2.StickerNameCache;

public class StickerSourceImpl implements StickerSource {
    /**
     * Null means the next load starts at the first page.
     */
    private String nextKey;

    public StickerSourceImpl() {
        super();
        this.nextKey = null;
    }

    @Override
    public List load(boolean refresh) {
        if(refresh) {
            this.nextKey = null;
        }

        // The returned pair carries the key for the following page in first and the sticker list
        // in second. The key is stored before the list is returned, so the next call continues
        // after this page.
        Pair pair = StickerNameCache.INSTANCE.loadPage(this.nextKey, 18);
        this.nextKey = (String)pair.first;
        Logger.debug("DalveRoListMdlImpl", "loadData nextKey=" + this.nextKey + "; sticker size=" + ((List)pair.second).size());
        return (List)pair.second;
    }
}
