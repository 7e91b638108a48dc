/*
 * Builds a local sticker pack from picked images. createPackFromImages creates the pack from the
 * first image. For each image, addImageToPack copies the file, records the copy locally, appends
 * it to the pack through addStickerToPack and registers it. addStickerToPack replaces the pack's
 * sticker list with an extended copy, may set the tray image, and saves the pack after every
 * image.
 */
package app.sticker2;

import android.content.Context;

import com.bratelio.sticker.lib_renrizo.R;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import core.AppContext;

import files.FileCopier;
import files.StickerFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.sticker6.ImageRegistry;
import app.sticker6.LocalStickerHelper;
import app.sticker6.PackHelper;
import picker.ImageItem;
import prefs.Prefs;
import logging.Logger;
import app.util.BitmapUtils;
import app.util.CollectionUtils;
import app.util.FileUtils;
import app.util.StringUtils;

public abstract class StickerPackBuilder {


    public static StickerPack createPackFromImages(Context context, List<ImageItem> imageItems, String packTitle) {
        StickerPack stickerPack = null;
        try {
            if (!CollectionUtils.isNullOrEmpty(imageItems)) {
                // Counted once per call that has images, before any pack exists, so the counter
                // rises even if creation later fails.
                Prefs.get().increment("ugc_pack_count");

                for (ImageItem item : imageItems) {
                    File sourceFile = item.getFile();
                    if (stickerPack == null) {

                        // Only the first image decides whether the whole pack is animated; later
                        // images do not change it.
                        boolean isAnimationSticker = BitmapUtils.isAnimatedWebpFile(sourceFile);
                        stickerPack = PackHelper.createLocalPack(
                                packTitle,
                                context.getResources().getString(R.string.pack_publisher),
                                isAnimationSticker
                        );
                        // Cleared so the pack holds only the images added below.
                        stickerPack.getStickers().clear();
                    }
                    addImageToPack(stickerPack, sourceFile.getAbsolutePath());
                }
                Logger.d("ImagePickerHelper", "add2Box: " + stickerPack);
            }
        } catch (Throwable t) {
            // Any failure is logged and swallowed. The result is null if the pack was never
            // created, or a pack holding only the images added before the failure.
            Logger.d("ImagePickerHelper", "createPackFromImages failed: " + t);
        }
        return stickerPack;
    }

    private static void addImageToPack(StickerPack stickerPack, String srcImage) {
        if (StringUtils.isEmpty(srcImage)) {
            return;
        }
        String targetFilePath = FileCopier.copy(srcImage);
        // A failed copy skips this image silently, and the loop moves on to the next one.
        if (!FileUtils.copyFile(srcImage, targetFilePath)) {
            return;
        }
        LocalStickerHelper.insertNewSticker(targetFilePath);
        //新增单品到sticker pack
        addStickerToPack(stickerPack, targetFilePath, srcImage);
        ImageRegistry.register(targetFilePath);
    }

    private static void addStickerToPack(StickerPack stickerPack, String targetFilePath, String sourceFilePath) {
        if (StringUtils.isEmpty(targetFilePath) || stickerPack == null) {
            return;
        }

        List<Sticker> stickers = new ArrayList<>(stickerPack.getStickers());
        Sticker newSticker = new Sticker(targetFilePath, Collections.<String>emptyList());
        StickerFile stickerFile = StickerFile.of(sourceFilePath);
        // The size comes from the source file, not from the copy.
        newSticker.setSize(stickerFile.getSize());
        stickers.add(newSticker);
        stickerPack.setStickers(stickers);
        // While the tray is still "empty_sticker", the copied sticker, converted through
        // convertWebpToPng, becomes the tray image.
        if (StringUtils.equals(stickerPack.getTrayImageFile(), "empty_sticker")) {
            stickerPack.setTrayImageFile(LocalStickerHelper.convertWebpToPng(targetFilePath));
        }
        StickerPackLoader.updateStickerPack(AppContext.get(), stickerPack);
    }
}
