/*
 * Holds the sticker lists and the selection used to create or edit a user sticker pack, and saves
 * the result. clearSelection, which reload also runs, rebuilds the lists from local and used
 * sticker files. Once a pack id is set, it also loads that pack and pre-selects its stickers, so
 * setPackId must come first for an existing pack to load. savePack turns the selection into a new
 * or updated StickerPack and updates preferences and the local pack store.
 */
package app.vallanix;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.bratelio.sticker.moudle.main.mine.v3.data.pack.MineLocalPack;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import com.calrolin.common.utils.DensityUtils;

import app.util.BitmapUtils;
import app.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.ugc.StickerPrefs;
import app.ugc.UgcPackHelper;

import config.FeatureFlag;

import app.sticker6.LocalStickerHelper;

import core.AppContext;

import prefs.Prefs;

import app.sticker5.PackStats;

import app.mine.local.LocalMineRepository;

import logging.Logger;

import config.AppConstants;

public class VallaNixModel implements PackDataSource {

    /**
     * Every local sticker file, in reverse of LocalStickerHelper's order and without temp photos;
     * getRecentPacks exposes this list live.
     */
    private List allStickers = new ArrayList<>();
    /**
     * Selected file names in pack order; in savePack, index 0 becomes the tray image.
     */
    private List selectedStickers = new ArrayList<>();
    private List recentStickers = new ArrayList<>();
    private List removedStickers = new ArrayList<>();
    private String title = "";
    /**
     * Existing pack loaded for packId; while it is set, clearSelection does not fetch it again.
     */
    private StickerPack pack;
    private String packId;


    /**
     * Unless gallery is enabled, this drops entries containing "sticker_photo_". Walking from the
     * end keeps the indexes of unvisited items valid while removing; null or empty lists are left
     * alone.
     */
    private void removeTempPhotos(List stickers) {
        if (StickerPrefs.isGalleryEnabled()) {
            return;
        }

        if (stickers != null && !stickers.isEmpty()) {
            for (int i = stickers.size() - 1; i >= 0; i--) {
                String sticker = (String) stickers.get(i);
                if (sticker.contains("sticker_photo_")) {
                    stickers.remove(i);
                }
            }
        }
    }

    @Override
    public String getRootDir() {
        return title;
    }

    @Override
    public synchronized List getAllPacks() {
        return new ArrayList<>(selectedStickers);
    }

    @Override
    public synchronized List getRecentPacks() {
        return allStickers;
    }


    @Override
    public synchronized List getFavoritePacks() {
        return removedStickers;
    }


    @Override
    public synchronized List getTrayPacks() {
        return selectedStickers;
    }


    /**
     * Because pack stays set after its first load, only the first clearSelection re-selects the
     * pack's stickers; a later reload leaves the selection empty.
     */
    @Override
    public void reload() {
        selectedStickers.clear();
        clearSelection();
    }

    @Override
    public StickerPack savePack(String title, Boolean isAnimate) {
        // A loaded pack whose id is in the "download_packs" preference is saved as a new pack
        // rather than updated.
        boolean isHotAction = null != pack && Prefs.getInstance().contains("download_packs", packId);
        List<Sticker> stickers = new ArrayList<>();
        List<String> localStickers = new ArrayList<>();
        // selectedStickers must be non-empty, since get(0) below reads the tray file. Each file
        // gets a "used_" preference key and is collected for "used_stickers".
        for (String stickerFile : (List<String>) selectedStickers) {
            Sticker sticker = new Sticker(stickerFile);
            sticker.setSize(100L);
            stickers.add(sticker);

            localStickers.add(stickerFile);
            Prefs.getInstance().touch("used_" + stickerFile);
        }

        Prefs.getInstance().addAll("used_stickers", localStickers.toArray());

        // use the original pack
        StickerPack stickerPack;
        // A new object is built when no pack was loaded or the loaded one is downloaded. Otherwise
        // the loaded object is renamed and refilled in place, so the identity check chooses
        // addStickerPack for new objects and updateStickerPack for the loaded one. A null from
        // either makes savePack return null before any stats, cache or store work.
        if (pack == null || isHotAction) {
            stickerPack = new StickerPack(title, LocalStickerHelper.convertWebpToPng((String) selectedStickers.get(0)), stickers);
        } else {
            stickerPack = pack;
            stickerPack.setName(title);
            stickerPack.setTrayImageFile(LocalStickerHelper.convertWebpToPng((String) selectedStickers.get(0)));
            stickerPack.setStickers(stickers);
        }

        stickerPack.setAnimatedStickerPack(isAnimate);

        // 保存失败了
        if ((pack != stickerPack ? StickerPackLoader.addStickerPack(AppContext.getContext(), stickerPack) : StickerPackLoader.updateStickerPack(AppContext.getContext(), stickerPack)) == null) {
            return null;
        }

        if (pack != stickerPack) {
            PackStats.logUnactived(stickerPack.getIdentifier());
        }

        UgcPackHelper.reloadPackCache(true);

        MineLocalPack localPack = new MineLocalPack(stickerPack.getIdentifier(), stickerPack.getName(), isAnimate ? 1 : 0, System.currentTimeMillis(), System.currentTimeMillis());
        LocalMineRepository.insertPack(localPack);
        // When editing a non-downloaded pack, stickers of the loaded pack that are missing from
        // the new selection lose their "used_" key.
        if (null != pack && !isHotAction) {
            List<Sticker> oldStickers = new ArrayList<>();
            if (pack != null) {
                oldStickers.addAll(pack.getStickers());
            }

            for (Sticker sticker : oldStickers) {
                if (!localStickers.contains(sticker.getImageFileName())) {
                    Prefs.getInstance().remove("used_" + sticker.getImageFileName());
                }
            }
        }

        return stickerPack;
    }


    @Override
    public synchronized List getStickerFiles() {
        return recentStickers;
    }


    @Override
    public void deleteStickers(String... paths) {
        if (paths == null) {
            return;
        }
        List<String> toRemoved = new ArrayList<>(Arrays.asList(paths));
        // Each path found in allStickers is inserted at the front of the selection, with no
        // duplicate check; for example, selection [a] with paths b, c gives [c, b, a].
        for (String path : toRemoved) {
            if (allStickers.contains(path)) {
                selectedStickers.add(0, path);
            }
        }
    }


    @Override
    public String getStickerPath(String file) {
        FileUtils.prepareDir("stickers");
        return FileUtils.getFilePath(file);
    }

    @Override
    public String saveGalleryImage(InputStream inputStream) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(inputStream);
            bitmap = BitmapUtils.fitTo512Square(bitmap);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            BitmapUtils.compressBitmap(bitmap, stream, 100.0F);
            String fileName = "sticker_gallery_" + System.currentTimeMillis() + ".webp";
            FileUtils.writeBytes(fileName, stream.toByteArray());
            LocalStickerHelper.addLocalSticker(fileName);
            LocalStickerHelper.recordCreateSticker(fileName, "gallery", null, null, null);
            // Index min(2, size) places the new file after the first two entries, which are
            // "gallery_choose" and "search" when action entries are present. So [gallery_choose,
            // search, x] becomes [gallery_choose, search, new, x], and a one-item list gets it at
            // the end.
            recentStickers.add(Math.min(2, recentStickers.size()), fileName);
            allStickers.add(Math.min(2, allStickers.size()), fileName);
            return fileName;
        } catch (Throwable t) {
            // Any failure, from decoding through writing, is logged and yields null; either way
            // the finally block closes the stream and recycles the bitmap.
            Logger.error("VallaNixMdl", t);
        } finally {
            DensityUtils.closeQuietly(inputStream);
            BitmapUtils.recycleBitmaps(bitmap);
        }

        return null;
    }


    @Override
    public synchronized void removeSticker(String fileName) {
        // List.remove(Object) drops only the first occurrence in each list, so a file selected
        // twice stays selected once.
        UgcPackHelper.removeStickerFromPacks(fileName);

        selectedStickers.remove(fileName);
        recentStickers.remove(fileName);
        removedStickers.remove(fileName);
        allStickers.remove(fileName);
    }


    @Override
    public void setPackId(String packId) {
        this.packId = packId;
    }


    @Override
    public void deselectSticker(String fileName) {
        selectedStickers.remove(fileName);
    }


    @Override
    public boolean isSelected(String fileName) {
        return selectedStickers.contains(fileName);
    }


    @Override
    public void setTitle(String title) {
        this.title = title;
    }


    @Override
    public void clearSelection() {
        // pack already exist.
        if (!TextUtils.isEmpty(packId) && null == pack) {
            pack = StickerPackLoader.getStickerPack(AppContext.getContext(), packId);
            if (null != pack) {
                for (Sticker sticker : pack.getStickers()) {
                    selectedStickers.add(sticker.getImageFileName());
                }
            }
        }

        List<String> stickers = new ArrayList<>();
        List<String> used = new ArrayList<>();
        // Example: local ids [a, b, c] with b used give stickers [c, b, a] and used [b]. That
        // makes allStickers [c, b, a], recentStickers [gallery_choose, search, c, a] when action
        // entries apply, and removedStickers [b].
        Collections.addAll(stickers, LocalStickerHelper.getLocalStickerIds());
        Collections.reverse(stickers);
        List<String> allUsed = new ArrayList<>();
        Collections.addAll(allUsed, LocalStickerHelper.getUsedStickers());
        for (String file : stickers) {
            if (allUsed.contains(file)) {
                used.add(file);
            }
        }

        allStickers.clear();
        allStickers.addAll(stickers);

        // 不显示临时文件
        removeTempPhotos(allStickers);

        recentStickers.clear();
        FeatureFlag featureFlag = AppConstants.featureFlag;
        // Action entries are added only when plain, lite and basic modes are all off.
        if (!featureFlag.isPlainMode()
                && !featureFlag.isLiteMode()
                && !featureFlag.isBasicMode()) {
            recentStickers.add("gallery_choose");
            recentStickers.add("search");
            if (featureFlag.isLiteMode()) {
                recentStickers.add("text");
                recentStickers.add("meme");
                recentStickers.add("mask");
            }
        }

        recentStickers.addAll(stickers);
        recentStickers.removeAll(used);
        removeTempPhotos(recentStickers);

        removedStickers.clear();
        removedStickers.addAll(used);
        removeTempPhotos(removedStickers);

        if (null == pack) {
            // With no loaded pack, the title is "Pack " plus the "ugc_pack_count" preference,
            // which defaults to 1.
            title = "Pack " + Prefs.getInstance().getInt("ugc_pack_count", 1);
        } else {
            title = pack.getName();
        }
    }
}
