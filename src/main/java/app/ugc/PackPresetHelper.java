/*
 * Unpacks bundled preset sticker packs into the app cache and answers whether a pack has a preset
 * copy. preparePackPresetData copies the pack_preset.zip asset into cache/preset and unzips it. It
 * then moves the .webp and .png images from each pack folder into cache/DayOne/stickers/dayones
 * and writes a marker file. hasPreset looks for a folder under cache/preset/pack_preset named
 * after the pack identifier, and clearPresetCache deletes cache/preset, marker included.
 */
package app.ugc;

import core.AppContext;
import files.StickerFile;
import logging.Logger;
import app.sticker6.PresetAssetsHelper;

import app.util.FileUtils;
import app.util.StringUtils;

import com.bratelio.sticker.pojo.OnlineStickerPack;

import java.io.File;

public abstract class PackPresetHelper {
    /**
     * Failures are logged, not thrown. Deleting the marker along with the folder means the next
     * preparePackPresetData runs the whole setup again.
     */
    public static void clearPresetCache() {
        try {
            FileUtils.deleteDir(getPresetDir());
        } catch (Throwable e) {
            Logger.error("PackPresetHelper", e);
        }
    }

    public static String getPresetDir() {
        return AppContext.getContext().getCacheDir().getAbsolutePath() + "/preset";
    }

    public static String getPresetPackDir() {
        return getPresetDir() + "/pack_preset";
    }

    /**
     * Matches only directories whose name equals the identifier exactly; when listFiles returns
     * null, the answer is false.
     */
    public static boolean hasPreset(OnlineStickerPack pack) {
        StickerFile presetDir = StickerFile.fromPath(getPresetPackDir());
        StickerFile[] packDirs = presetDir.listFiles(StickerFile::isDirectory);
        if (packDirs == null) {
            return false;
        }
        for (StickerFile packDir : packDirs) {
            if (packDir.getName().equals(pack.getIdentifier())) {
                return true;
            }
        }
        return false;
    }

    private static boolean isImageFile(StickerFile file) {
        String name = file.getName();
        return StringUtils.endsWith(name, ".webp") || StringUtils.endsWith(name, ".png");
    }

    /**
     * The marker is created only after every step succeeds, so any early return or exception
     * leaves it absent and the next call starts over. mkdir creates only the last folder level, so
     * this step depends on the cache directory already existing.
     */
    public static void preparePackPresetData() {
        try {
            String presetDir = getPresetDir();
            File flagFile = new File(presetDir, "preparePackPresetData.ok");
            if (flagFile.exists()) {
                return;
            }
            File dir = new File(presetDir);
            if (!dir.exists()) {
                if (!dir.mkdir()) {
                    Logger.info("PackPresetHelper", "preparePackPresetData: create cache dir failed");
                    return;
                }
            }
            File file = new File(presetDir + "/pack_preset.zip");
            if (!FileUtils.copyStream(PresetAssetsHelper.openAsset("pack_preset.zip"), file.getAbsolutePath())) {
                Logger.info("PackPresetHelper", "preparePackPresetData: copy pack_preset.zip failed");
                return;
            }
            // The unzip result is logged; when it is false the steps below are skipped.
            boolean unzipSuccessed = FileUtils.unzip(presetDir, file.getAbsolutePath());
            Logger.info("PackPresetHelper", "preparePackPresetData: result=" + unzipSuccessed);
            if (!unzipSuccessed) {
                return;
            }

            String dayOneDirPath = AppContext.getContext().getCacheDir().getAbsolutePath() + "/DayOne";

            File dayOneDir = new File(dayOneDirPath + "/stickers/dayones");
            if (!dayOneDir.exists()) {
                if (!dayOneDir.mkdirs()) {
                    Logger.info("PackPresetHelper", "prepareDayOneData: create cache dir failed");
                    return;
                }
            }

            // Move every preset sticker image into the DayOne folder.
            StickerFile[] packDirs = StickerFile.fromPath(getPresetPackDir()).listFiles(StickerFile::isDirectory);
            for (StickerFile packDir : packDirs) {
                StickerFile[] images = packDir.listFiles(child -> isImageFile(child));
                for (StickerFile image : images) {
                    // Copy then delete moves each image. Images from all packs land in one flat
                    // folder, so files with the same name in different packs end up at the same
                    // target path.
                    FileUtils.copyFile(image.getPath(), dayOneDir.getAbsolutePath() + File.separator + image.getName());
                    image.delete();
                }
            }
            flagFile.createNewFile();
        } catch (Throwable e) {
            Logger.error("PackPresetHelper", e);
        }
    }

}
