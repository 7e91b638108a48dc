/*
 * Unpacks bundled starter content into a DayOne folder under the app cache directory and resolves
 * sticker files there. prepareDayOneData is the entry point: it runs the animation, template and
 * emotion steps, then unzips dayones.zip into DayOne/stickers. Each step has its own .ok marker
 * file in DayOne, written only after that step succeeds, so a finished step is skipped later and a
 * failed one is retried on the next call. The prepare and clear methods do their work inside try
 * blocks that catch Throwable and only log.
 */
package app.dayone;

import com.bratelio.sticker.pojo.OnlineSticker;

import config.AppConstants;

import app.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import logging.Logger;

import core.AppContext;

import app.sticker6.PresetAssetsHelper;

public abstract class DayOneHelper {

    /**
     * Removes the whole DayOne tree, markers included, so the next prepareDayOneData call redoes
     * every step. A failure is logged and ignored.
     */
    public static void clearDayOneCache() {
        try {
            FileUtils.deleteRecursively(AppContext.getContext().getCacheDir().getAbsolutePath() + "/DayOne");
        } catch (Throwable e) {
            Logger.e("DayOneHelper", e);
        }
    }

    /**
     * Wraps the names from AssetManager.list in a mutable list. Any Throwable leaves the list
     * empty.
     */
    private static List listAssets(String path) {
        List list = new ArrayList();
        try {
            list.addAll(Arrays.asList(AppContext.getContext().getAssets().list(path)));
        } catch (Throwable e) {
            // missing asset folder yields an empty list
        }
        return list;
    }

    /**
     * Tries the exact shareId first, then the same name with its first matching thumbnail-size tag
     * removed, and returns null when neither file exists. For example, with a size of 128, if
     * "cat_128x128.webp" is missing then "cat.webp" is tried.
     */
    public static String getStickerPath(String shareId) {
        String dayonePath = AppContext.getContext().getCacheDir().getAbsolutePath() + "/DayOne/stickers/dayones";
        File sticker = new File(dayonePath + "/" + shareId);
        if (!sticker.exists()) {
            shareId = stripThumbSizeSuffix(shareId);
            sticker = new File(dayonePath + "/" + shareId);
        }
        if (!sticker.exists()) {
            return null;
        }
        return sticker.getAbsolutePath();
    }

    public static void prepareAnimDayOneData() {
        // Returning here writes no marker, so if the flag is enabled later the copy still runs.
        if (!AppConstants.featureFlag.isAnimEnabled()) {
            return;
        }
        try {
            String dayonePath = AppContext.getContext().getCacheDir().getAbsolutePath() + "/DayOne";
            // The marker lives in DayOne itself, while the copied files go to
            // DayOne/stickers/dayones.
            File okFile = new File(dayonePath, "prepareAnimDayOneData.ok");
            if (okFile.exists()) {
                return;
            }
            dayonePath += "/stickers/dayones/";
            File dayoneDir = new File(dayonePath);
            // File.mkdir creates only the last level, so this succeeds only if DayOne/stickers
            // already exists. On failure the step returns without a marker and is retried on a
            // later call.
            if (!dayoneDir.exists() && !dayoneDir.mkdir()) {
                Logger.i("DayOneHelper", "prepareDayOneData: create cache dir failed");
                return;
            }
            List assets = listAssets("anim");
            boolean allCopied = true;
            // An empty or unreadable anim folder leaves allCopied true, so the marker is still
            // written.
            for (Object asset : assets) {
                String name = (String) asset;
                // Each copy result is checked. The marker is written only if every copy succeeded.
                if (!FileUtils.copyFile("anim/" + name, dayonePath + name)) {
                    allCopied = false;
                }
            }
            if (!allCopied) {
                Logger.i("DayOneHelper", "prepareAnimDayOneData: copy failed");
                return;
            }
            Logger.i("DayOneHelper", "prepareAnimDayOneData: ok");
            okFile.createNewFile();
        } catch (Throwable e) {
            Logger.e("DayOneHelper", e);
        }
    }

    public static void prepareDayOneData() {
        try {
            // The three sub-steps run before this method's own marker check, so each is attempted
            // on every call until its own marker exists. Each sub-step catches its own errors, so
            // one failing does not stop the rest.
            prepareAnimDayOneData();
            prepareTemplateDayOneData();
            prepareEmotionDayOneData();
            String dayonePath = AppContext.getContext().getCacheDir().getAbsolutePath() + "/DayOne";
            File okFile = new File(dayonePath, "prepareDayOneData.ok");
            if (okFile.exists()) {
                return;
            }
            File dayoneDir = new File(dayonePath);
            if (!dayoneDir.exists() && !dayoneDir.mkdir()) {
                Logger.i("DayOneHelper", "prepareDayOneData: create cache dir failed");
                return;
            }
            String dayoneZip = dayonePath + "/dayones.zip";
            // The zip is first copied out of the preset assets into DayOne, and unzip then reads
            // that copy.
            if (!FileUtils.copyFile(PresetAssetsHelper.getAssetPath("dayones.zip"), dayoneZip)) {
                Logger.i("DayOneHelper", "prepareDayOneData: copy dayones.zip failed");
                return;
            }
            // Extracts into DayOne/stickers. The marker depends only on this result, so a failed
            // unzip is retried in full next time, copy included.
            boolean result = FileUtils.unzip(dayonePath + "/stickers", dayoneZip);
            Logger.i("DayOneHelper", "prepareDayOneData: result=" + result);
            if (result) {
                okFile.createNewFile();
            }
        } catch (Throwable e) {
            Logger.e("DayOneHelper", e);
        }
    }

    public static void prepareEmotionDayOneData() {
        // Skipped only when both flags are false; either enabled or supported is enough for the
        // copy to run.
        if (!AppConstants.featureFlag.isEmotionEnabled() && !AppConstants.featureFlag.isEmotionSupported()) {
            return;
        }
        try {
            String dayonePath = AppContext.getContext().getCacheDir().getAbsolutePath() + "/DayOne";
            File okFile = new File(dayonePath, "prepareEmotionDayOneData.ok");
            if (okFile.exists()) {
                return;
            }
            dayonePath += "/stickers/dayones/";
            File dayoneDir = new File(dayonePath);
            if (!dayoneDir.exists() && !dayoneDir.mkdir()) {
                Logger.i("DayOneHelper", "prepareEmotionDayOneData: create cache dir failed");
                return;
            }
            List assets = listAssets("emotion");
            boolean allCopied = true;
            for (Object asset : assets) {
                String name = (String) asset;
                if (!FileUtils.copyFile("emotion/" + name, dayonePath + name)) {
                    allCopied = false;
                }
            }
            if (!allCopied) {
                Logger.i("DayOneHelper", "prepareEmotionDayOneData: copy failed");
                return;
            }
            Logger.i("DayOneHelper", "prepareEmotionDayOneData: ok");
            okFile.createNewFile();
        } catch (Throwable e) {
            Logger.e("DayOneHelper", e);
        }
    }

    public static void prepareTemplateDayOneData() {
        try {
            String dayonePath = AppContext.getContext().getCacheDir().getAbsolutePath() + "/DayOne";
            File okFile = new File(dayonePath, "prepareTemplateDayOneData.ok");
            if (okFile.exists()) {
                return;
            }
            File dayoneDir = new File(dayonePath);
            // Only DayOne itself is created here, one level below the cache directory.
            if (!dayoneDir.exists() && !dayoneDir.mkdir()) {
                Logger.i("DayOneHelper", "prepareTemplateDayOneData: create cache dir failed");
                return;
            }
            String dayoneZip = dayonePath + "/default_template.zip";
            if (!FileUtils.copyFile(PresetAssetsHelper.getAssetPath("default_template.zip"), dayoneZip)) {
                Logger.i("DayOneHelper", "prepareTemplateDayOneData: copy default_template.zip failed");
                return;
            }
            // Unlike dayones.zip, this archive is extracted straight into
            // DayOne/stickers/dayones/, the folder that the anim and emotion files also go to.
            boolean result = FileUtils.unzip(dayonePath + "/stickers/dayones/", dayoneZip);
            Logger.i("DayOneHelper", "prepareTemplateDayOneData: result=" + result);
            if (result) {
                okFile.createNewFile();
            }
        } catch (Throwable e) {
            Logger.e("DayOneHelper", e);
        }
    }

    /**
     * Checks the ThumbSize constants in declaration order and strips only the first tag found,
     * such as "_128x128" for a size of 128. String.replace removes every occurrence of that tag,
     * and a name with no tag is returned unchanged.
     */
    private static String stripThumbSizeSuffix(String shareId) {
        OnlineSticker.ThumbSize[] sizes = OnlineSticker.ThumbSize.values();
        int size = sizes.length;
        for (int index = 0; index < size; ++index) {
            int len = sizes[index].getSize();
            String tag = "_" + len + "x" + len;
            if (shareId.contains(tag)) {
                shareId = shareId.replace(tag, "");
                break;
            }
        }
        return shareId;
    }

}
