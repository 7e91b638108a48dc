package app.vallanix;

import com.bratelio.sticker.pojo.StickerPack;

import java.io.InputStream;
import java.util.List;

/**
 * Lists are raw-typed. VallaNixModel fills them with sticker file names. Only getAllPacks there
 * returns a copy; the other getters return live lists.
 */
public interface PackDataSource {
    String getRootDir();
    List getAllPacks();
    List getRecentPacks();
    List getFavoritePacks();
    List getTrayPacks();
    void reload();
    StickerPack savePack(String title, Boolean isAnimate);
    List getStickerFiles();
    void deleteStickers(String... paths);
    String getStickerPath(String file);
    String saveGalleryImage(InputStream inputStream);
    void removeSticker(String fileName);
    void setPackId(String packId);
    void deselectSticker(String fileName);
    boolean isSelected(String fileName);
    void setTitle(String title);
    void clearSelection();
}
