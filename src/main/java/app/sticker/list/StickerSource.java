/*
 * Supplies sticker pages; refresh selects whether to restart from the first page.
 */
package app.sticker.list;

import java.util.List;

public interface StickerSource {
    List load(boolean refresh);
}
