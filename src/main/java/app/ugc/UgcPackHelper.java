/*
 * Exports user-made sticker packs to a zip and uploads them, downloads and installs online packs,
 * and keeps the stored pack JSON and preference arrays in step with both. Export runs
 * exportPackAsync, then exportPackInternal, then exportPack, which checks and stages the stickers,
 * writes contents.json, classifications.json and stickers_ext, zips them and passes the zip to
 * uploadPack. Download runs downloadPack, which either installs a preset directory or fetches,
 * copies and unzips the archive, and then installPackFromDir, which copies the stickers, registers
 * the pack with StickerPackLoader and records it in preferences. Four static lists mirror the
 * "upload_packs", "upload_private_packs" and "download_packs" arrays. reloadPackCache fills them
 * under the class lock and schedules refreshInstalledPacks. Results reach callers through
 * DownloadListener or UploadListener as a pack or an integer error code.
 */
package app.ugc;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Pair;

import com.calrolin.libs.stickerpackuser.R;
import com.calrolin.common.data.JsonModels;
import com.calrolin.common.utils.DensityUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.OnlineUserInfo;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerExt;
import com.bratelio.sticker.pojo.StickerPack;

import tracking.EventBuilder;
import config.AppConfig;
import core.AppContext;
import app.core.PackValidity;
import files.FileCopier;
import files.StickerFile;
import logging.Logger;
import logging.Stopwatch;
import app.maker.ImageClassifier;
import prefs.Prefs;
import service.ServiceLocator;
import app.sticker.StickerIds;
import app.sticker3.OnlinePackApi;
import app.sticker3.OnlinePackApi.PackOperation;
import app.sticker6.LocalStickerHelper;
import app.sticker6.StickerWhitelistChecker;
import app.util.BitmapLoader;
import app.util.BitmapUtils;
import app.util.CollectionUtils;
import app.util.FileUtils;
import app.util.FingerprintUtils;
import app.util.ImageLoader;
import app.util.SourceClassifier;
import app.util.StringUtils;
import data.callbacks.PageLoadListener;
import events.Analytics;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class UgcPackHelper {
    /**
     * In-memory copies of the "upload_packs", "upload_private_packs" and "download_packs"
     * preference arrays; reloadPackCache fills them under the class lock, and getPackState reads
     * them under the same lock.
     */
    private static final List<String> uploadedPacks = new ArrayList<>();
    private static final List<String> uploadedPrivatePacks = new ArrayList<>();
    private static final List<String> downloadedPacks = new ArrayList<>();
    /**
     * Holds ids from downloadedPacks that StickerWhitelistChecker accepts, updated by
     * refreshInstalledPacks; reloadPackCache never clears it.
     */
    private static final List<String> installedPacks = new ArrayList<>();

    /**
     * Volatile so the unlocked fast-path check in reloadPackCache sees a load finished by another
     * thread; a forced reload resets it inside the lock.
     */
    private static volatile boolean cacheLoaded = false;

    /**
     * Uses the online pack's name when it is non-empty and otherwise keeps the local name, then
     * writes the pack back through StickerPackLoader in either case, which also saves any other
     * fields set on the pack beforehand.
     */
    private static void applyOnlinePackName(final OnlineStickerPack info, final StickerPack pack) {
        if (info == null || pack == null) return;
        String targetName = pack.getName();
        if (!StringUtils.isEmpty(info.getName())) targetName = info.getName();
        pack.setName(targetName);
        StickerPackLoader.updateStickerPack(AppContext.get(), pack);
        Logger.debug("UGCPackHelper", "target packName = " + targetName);
    }

    /**
     * Returns at once; the export and upload run in a ThreadUtils task, so every listener result
     * arrives later, from that task or from the upload callbacks.
     */
    public static void exportPackAsync(StickerPack pack, boolean isPrivate, final UploadListener listener) {
        ThreadUtils.execute(() -> exportPackInternal(pack, isPrivate, listener));
    }

    /**
     * Any Exception thrown while checking, staging or zipping, including an index error on an
     * empty sticker list, ends as listener.onFailed(100); upload-stage failures come from
     * uploadPack as 200 or 300.
     */
    private static void exportPack(StickerPack pack, boolean isPrivate, final UploadListener listener) {
        String packId = pack.getIdentifier();
        boolean waPack = false;

        // Only wa_ packs are deduplicated, and waPack also exempts them from the three-sticker
        // minimum below.
        if (packId.startsWith("wa_")) {
            waPack = true;

            // drop visually duplicated stickers by their dHash
            Set<String> set = new HashSet<>();
            List<Sticker> list = new ArrayList<>();
            for (Sticker sticker : pack.getStickers()) {
                File sf;
                String name = sticker.getImageFileName();
                // File names containing "sdcard" or the external storage root are treated as
                // absolute paths; anything else is resolved against the app's files directory. The
                // counting loop below applies the same rule.
                if (StringUtils.containsAny(name, "sdcard", Environment.getExternalStorageDirectory().toString()))
                    sf = new File(name);
                else sf = new File(AppContext.get().getFilesDir(), name);
                Bitmap bmp = BitmapFactory.decodeFile(sf.getAbsolutePath());
                // Stickers whose image cannot be decoded, or whose hash is empty, are kept,
                // because they never reach the duplicate check.
                if (bmp == null) continue;
                String hash = FingerprintUtils.dHash(bmp);
                Logger.debug("UGCPackHelper", "dHash -> " + hash);
                if (TextUtils.isEmpty(hash)) continue;
                // The first sticker with a given hash stays, and later ones are collected and
                // removed after the loop, so the list is not modified while it is iterated; hashes
                // A, B, A drop only the third sticker.
                if (set.contains(hash)) {
                    list.add(sticker);
                } else {
                    set.add(hash);
                }
            }
            Logger.debug("UGCPackHelper", "remove -> " + list.size());
            pack.getStickers().removeAll(list);
        }

        Logger.debug("UGCPackHelper", "size -> " + pack.getStickers().size());
        String identifier = pack.getIdentifier();
        Logger.debug("UGCPackHelper", "id   -> " + identifier);
        // The staging directory and the zip both sit under basePath/stickers/export and are keyed
        // by the identifier; the directory is removed after zipping and the zip after the upload
        // step.
        String exportPath = FileUtils.basePath + File.separator + "stickers/export/" + identifier;
        String outZip = FileUtils.basePath + File.separator + "stickers/export/" + identifier + ".zip";
        FileUtils.mkdirs(exportPath);
        JSONArray array = new JSONArray();
        List<StickerExt> exts = new ArrayList<>();
        try {
            // Packs whose identifier starts with box_mix_ are refused before anything is written.
            if (StringUtils.startsWith(pack.getIdentifier(), "box_mix_")) {
                throw new Exception("save error pack=" + pack.getName() + "; try to upload smart pack");
            }
            // Without a tray image, the first sticker is converted with convertWebpToPng; an empty
            // result, or one equal to the input name, counts as a failure.
            if (StringUtils.isEmpty(pack.getTrayImageFile())) {
                String firstStickerFileName = pack.getStickers().get(0).getImageFileName();
                String tPath = LocalStickerHelper.convertWebpToPng(firstStickerFileName);
                if (StringUtils.isEmpty(tPath) || StringUtils.isEqual(firstStickerFileName, tPath)) {
                    throw new Exception("save error pack=" + pack.getName() + "; tray image file error");
                }
                pack.setTrayImageFile(tPath);
            }
            // Counts static and animated stickers over the full list, brand_preset ones included,
            // before those are removed; the counts then fix the animated flag used in the next
            // loop.
            List<Sticker> brandList = new ArrayList<>();
            int staticCount = 0;
            int animatedCount = 0;
            for (Sticker sticker : pack.getStickers()) {
                String fileName = sticker.getImageFileName();
                if (StringUtils.containsAny(sticker.getImageFileName(), "brand_preset")) {
                    brandList.add(sticker);
                }

                File sf;
                if (StringUtils.containsAny(fileName, "sdcard", Environment.getExternalStorageDirectory().toString()))
                    sf = new File(fileName);
                else sf = new File(AppContext.get().getFilesDir(), fileName);
                if (BitmapUtils.isAnimatedWebpFile(sf)) {
                    animatedCount++;
                } else {
                    staticCount++;
                }
            }
            // The three-sticker minimum applies only when brand stickers exist and the pack is not
            // wa_: with 5 stickers, 3 of them brand, 2 remain and the export fails, while a pack
            // with no brand stickers is not checked.
            if (!CollectionUtils.isNullOrEmpty(brandList)) {
                if (pack.getStickers().size() - brandList.size() < 3 && !waPack) {
                    throw new Exception("save error pack=" + pack.getName() + "; stickers count <3");
                }
                pack.getStickers().removeAll(brandList);
            }
            // Classification results are written as classifications.json; an error classifying one
            // sticker is printed and skipped, so it never stops the export.
            com.google.gson.JsonArray classifications = new com.google.gson.JsonArray();
            for (Sticker sticker : pack.getStickers()) {
                String fileName = sticker.getImageFileName();
                try {
                    String stickerId = StickerIds.fromFile(new File(fileName));
                    String classification = ImageClassifier.classify(stickerId, Boolean.FALSE);
                    if (!TextUtils.isEmpty(classification)) {
                        com.google.gson.JsonObject object = new com.google.gson.JsonObject();
                        object.addProperty("id", stickerId);
                        object.addProperty("classification", classification);
                        classifications.add(object);
                    }
                    Logger.debug("UGCPackHelper", "id = " + stickerId + " classification = " + classification);
                } catch (Throwable ignored) {
                    ignored.printStackTrace();
                }
                Logger.debug("UGCPackHelper", "sticker path = " + fileName);
                // The animated or static decision reads counts fixed before the loop, so every
                // iteration gives the same answer; a mixed pack is flagged animated and then fails
                // on the first sticker, before any file is copied.
                if (fileName.contains("empty_sticker")) {
                    throw new Exception("save error pack=" + pack.getName() + "; detect empty sticker");
                } else if (animatedCount > 0 && staticCount > 0) {
                    pack.setAnimatedStickerPack(true);
                    throw new Exception("save error pack=" + pack.getName() + " can not mix anim and sticker sticker");
                } else if (animatedCount > 0 && staticCount == 0) {
                    pack.setAnimatedStickerPack(true);
                } else if (staticCount > 0 && animatedCount == 0) {
                    pack.setAnimatedStickerPack(false);
                } else {
                    throw new Exception("save error pack=" + pack.getName());
                }
                // Each sticker is copied under its image file name. extId is that name with
                // ".webp" stripped, and an ext entry is exported only when an "info_<name>"
                // preference is non-empty.
                String copiedPath = FileUtils.copy(fileName, exportPath + "/" + sticker.getImageFileName());
                String extId = fileName.replace(".webp", "");
                String info = Prefs.getInstance().getString("info_" + sticker.getImageFileName());
                StickerExt ext = new StickerExt(extId, sticker.getImageFileName(), info);
                if (!TextUtils.isEmpty(info)) {
                    exts.add(ext);
                }
                // The ext entry is added before this check, but the thrown exception discards the
                // whole export anyway.
                if (TextUtils.isEmpty(copiedPath)) {
                    throw new Exception("save error pack=" + pack.getName() + "; image=" + sticker.getImageFileName());
                }
            }
            Logger.debug("UGCPackHelper", "classifications = " + classifications);
            FileUtils.copy(pack.getTrayImageFile(), exportPath + "/" + pack.getTrayImageFile());
            // contents.json holds a one-element array with the pack's JSON; installPackFromDir
            // reads element 0 of such an array.
            array.put(pack.toJson());
            FileCopier.writeString(array.toString(), StickerFile.of(exportPath + "/" + "contents.json"));
            if (!classifications.isEmpty()) {
                FileCopier.writeString(classifications.toString(), StickerFile.of(exportPath + "/" + "classifications.json"));
            }
            // stickers_ext is written even when no sticker has info; it then holds the JSON of an
            // empty list.
            String infos = JsonModels.models2Json(exts);
            FileCopier.writeString(infos, StickerFile.of(exportPath + "/" + "stickers_ext"));
            // The staging directory is zipped and then deleted; on the download side,
            // installPackFromDir expects the unzipped files in a folder named after the
            // identifier.
            FileUtils.zip(new File[]{new File(exportPath)}, outZip);
            FileCopier.deleteRecursively(StickerFile.of(exportPath));
            Logger.debug("UGCPackHelper", "export json=" + array);
            Logger.debug("UGCPackHelper", "export stickers info=" + infos);
            Logger.debug("UGCPackHelper", "outZip = " + outZip);

            uploadPack(pack, isPrivate, listener, new Pair<>(pack, outZip));
        } catch (Exception e) {
            Logger.logError("UGCPackHelper", e);
            listener.onFailed(100);
        }
    }

    /**
     * Runs in two stages: PackDownloader.uploadSticker sends the zip, and its callback receives
     * the remote file reference, which OnlinePackApi.uploadPack then registers together with the
     * zip's md5 and size. A failed transfer reports 200 and a failed registration reports 300.
     */
    private static void uploadPack(final StickerPack pack, final boolean isPrivate, final UploadListener listener, Pair<StickerPack, String> packAndZip) {
        Logger.debug("UGCPackHelper", "writePack2DB " + packAndZip.first);

        Stopwatch stopwatch = new Stopwatch();
        stopwatch.start();
        PackDownloader.uploadSticker(packAndZip.second, pack.getIdentifier(), new PackDownloader.DownloadCallback() {
            @Override
            public void onDownloaded(String file) {

                Logger.debug("UGCPackHelper", "zip url = " + file);
                File zipFile = new File(packAndZip.second);
                // The md5 and byte size are read here because the zip is deleted right after
                // registration is started.
                String zipMd5 = DensityUtils.md5(zipFile);
                packAndZip.first.setTotalSize(zipFile.length());
                OnlinePackApi.uploadPack(file, packAndZip.first, isPrivate, zipMd5, new PageLoadListener<OnlineStickerPack>() {
                    @Override
                    public void onLoaded(boolean succ, boolean end, List<OnlineStickerPack> modelList) {
                        // Each returned online pack is recorded in the public or private upload
                        // array, the cache is force-reloaded so getPackState reflects it, and the
                        // listener is told; the succ and end flags are not read, and an empty list
                        // causes no listener call.
                        for (OnlineStickerPack opack : modelList) {
                            Logger.debug("UGCPackHelper", "onSuccess: " + opack.getIdentifier());
                            if (!isPrivate) {
                                Prefs.getInstance().addToArray("upload_packs", opack.getIdentifier());
                            } else {
                                Prefs.getInstance().addToArray("upload_private_packs", opack.getIdentifier());
                            }

                            UgcPackHelper.reloadPackCache(true);
                            listener.onSuccess(opack);
                            // The duration is reported in milliseconds: elapsedNanos divided by
                            // 1,000,000, e.g. 2,500,000,000 ns gives 2500.
                            Analytics.logEvent("Base_Upload_Succ", EventBuilder.create().put("time", EventBuilder.formatDuration(stopwatch.elapsedNanos() / 1000000L)).build());
                        }
                    }

                    @Override
                    public void onFailed(String errMessage) {
                        Logger.debug("UGCPackHelper", "onFailed: " + errMessage);
                        listener.onFailed(300);
                        Analytics.logEvent("Base_Upload_Failed", EventBuilder.create()
                                .put("time", EventBuilder.formatDuration(stopwatch.elapsedNanos() / 1000000L))
                                .put("reason", "write db failed")
                                .build());
                    }
                });
                // Deleted as soon as OnlinePackApi.uploadPack has been called; the md5 and size
                // were already taken.
                FileUtils.delete(packAndZip.second);
            }

            @Override
            public void onFailed(int errCode, String errMsg) {
                Logger.debug("UGCPackHelper", "failed code=" + errCode + "; msg=" + errMsg);
                listener.onFailed(200);
                FileUtils.delete(packAndZip.second);

                Analytics.logEvent("Base_Upload_Failed", EventBuilder.create()
                        .put("time", EventBuilder.formatDuration(stopwatch.elapsedNanos() / 1000000L))
                        .put("reason", "upload failed")
                        .build());
            }
        });
    }

    /**
     * Package-level entry that lets the download callbacks in downloadPack reach the private
     * installer.
     */
    static void importPackDir(String importPath, OnlineStickerPack pack, DownloadListener listener, Stopwatch stopwatch) throws Exception {
        installPackFromDir(importPath, pack, listener, stopwatch);
    }

    /**
     * Package-level wrapper that downloadPack uses to keep a copy of the fetched zip in the share
     * folder.
     */
    static void copyPackToShare(String fp, String packId) {
        copyFileToExternal(fp, packId);
    }

    /**
     * Inserts or updates one pack in the "ugc_packs" JSON. An entry with the same identifier is
     * replaced in place, keeping list order, and otherwise the pack is appended; an empty stored
     * value starts a fresh {"sticker_packs":[]}. On a parse error only a log entry is written and
     * nothing is saved.
     */
    public static void saveUgcPack(StickerPack pack) {
        String storedJson = Prefs.getInstance().getString("ugc_packs");
        try {
            JSONObject obj;
            if (StringUtils.isEmpty(storedJson)) {
                obj = new JSONObject();
                obj.put("sticker_packs", new JSONArray());
            } else {
                obj = new JSONObject(storedJson);
            }
            JSONArray array = obj.getJSONArray("sticker_packs");
            JSONArray newPacks = new JSONArray();
            boolean contains = false;
            for (int i = 0; i < array.length(); i++) {
                JSONObject packJson = array.getJSONObject(i);
                if (TextUtils.equals(pack.getIdentifier(), packJson.getString("identifier"))) {
                    newPacks.put(pack.toJson());
                    contains = true;
                } else {
                    newPacks.put(array.getJSONObject(i));
                }
            }
            if (!contains) newPacks.put(pack.toJson());
            obj.put("sticker_packs", newPacks);
            Prefs.getInstance().putString("ugc_packs", obj.toString());
        } catch (Exception e) {
            Logger.logError("UGCPackHelper", e);
        }
    }

    /**
     * Reads <importPath>/<identifier> in two passes, first counting webp kinds and then handling
     * each file by name. It reports 500 when StickerPackLoader refuses the pack and 400 when no
     * usable JSON is found, deleting the folder in both cases and on success; a thrown exception
     * is left to the caller, which reports 100.
     */
    private static void installPackFromDir(String importPath, OnlineStickerPack pack, DownloadListener listener, Stopwatch stopwatch) throws Exception {
        String stickersExt = null;
        StickerFile file = StickerFile.of(importPath + "/" + pack.getIdentifier());
        StickerFile[] files = file.listFiles();
        int staticCount = 0;
        int animatedCount = 0;
        for (StickerFile tf : files) {
            if (StringUtils.endsWith(tf.getName(), ".webp")) {
                if (BitmapUtils.isAnimatedWebpPath(tf.getPath())) {
                    animatedCount++;
                } else {
                    staticCount++;
                }
            }
        }
        boolean anim = false;
        JSONArray contents = null;
        for (StickerFile tf : files) {
            // Every file whose name ends in "json", except classifications.json, is parsed, so when
            // several match, the last one listed is the one used.
            if (StringUtils.endsWith(tf.getName(), "json") && !StringUtils.isEqual(tf.getName(), "classifications.json")) {
                String configString = FileCopier.readString(tf);
                Logger.debug("UGCPackHelper", "config=" + configString);
                contents = new JSONArray(configString);
            } else if (StringUtils.isEqual(tf.getName(), "stickers_ext")) {
                try {
                    stickersExt = FileCopier.readString(tf);
                } catch (Throwable ignored) {
                }
            } else if (StringUtils.endsWith(tf.getName(), ".webp")) {
                // With mixed kinds, every webp goes through copyAnimatedSticker so the stored pack
                // is all animated; all-static files are normalised by copyStickerCompressed and
                // all-animated ones copied by copyStickerRaw. anim records the outcome and
                // overrides the flag read from the JSON.
                if (staticCount > 0 && animatedCount > 0) {
                    copyAnimatedSticker(tf);
                    anim = true;
                } else if (staticCount > 0) {
                    copyStickerCompressed(tf);
                } else if (animatedCount > 0) {
                    anim = true;
                    copyStickerRaw(tf);
                }
            } else {
                // Any other file, such as the tray image or stickers_ext, is saved as-is under its
                // own name.
                FileUtils.saveStream(tf.getName(), tf.openStream());
            }
        }
        // Only the first pack object of the array is installed. It is stored with the online name
        // and a resource string as publisher; the author name set later reaches the listener and
        // is written back by applyOnlinePackName.
        if (contents != null && contents.length() >= 1) {
            contents.optJSONObject(0).put("animated_sticker_pack", anim);
            StickerPack localPack = StickerPack.fromJson(contents.optJSONObject(0));
            localPack.setName(pack.getName());
            localPack.setPublisher(AppContext.get().getString(R.string.e));
            if (StickerPackLoader.addStickerPack(AppContext.get(), localPack) == null) {
                Logger.debug("UGCPackHelper", "failed : INSERT_ERROR 1");
                listener.onFailed(500);
                FileUtils.delete(file.getPath());
                Analytics.logEvent("Base_Download_Failed", EventBuilder.create()
                        .put("time", EventBuilder.formatDuration(stopwatch.elapsedNanos() / 1000000L))
                        .put("reason", "INSERT")
                        .put("source", pack.getExtras().getStringExtra("source"))
                        .build());
                return;
            }
            Logger.debug("UGCPackHelper", "success: " + file.getPath());
            List<StickerExt> classificationStickers = JsonModels.createModels(stickersExt, StickerExt.class);
            if (!classificationStickers.isEmpty()) {
                for (StickerExt info : classificationStickers) {
                    if (!TextUtils.isEmpty(info.getFileName()) && !TextUtils.isEmpty(info.getInfo())) {
                        if (!Prefs.getInstance().contains("info_" + info.getFileName()))
                            Prefs.getInstance().putString("info_" + info.getFileName(), info.getInfo());
                    }
                }
            }
            localPack.setPublisher(pack.getAuthorInfo().getName());
            localPack.setTotalSize(pack.getTotalSize());
            // A downloaded pack id goes into both download_packs and upload_packs before the cache
            // reload that makes it visible to getPackState.
            Prefs.getInstance().addToArray("download_packs", pack.getIdentifier());
            Prefs.getInstance().addToArray("upload_packs", pack.getIdentifier());
            // Author id, name and avatar are stored under online_pack_user_<id>, which
            // getOnlineUserInfoOrDefault reads back.
            Prefs.getInstance().putString("online_pack_user_" + pack.getIdentifier(), JsonModels.model2Json(new OnlineUserInfo(pack.getAuthorInfo().getId(), pack.getAuthorInfo().getName(), pack.getAuthorInfo().getAvartar())));
            reloadPackCache(true);
            listener.onSuccess(localPack);
            // The deprecated setters use local time; setHours(24) rolls to the next day, so the
            // target is 00:59:59 tomorrow. Called at 22:00:00, the expiry is about 2 h 59 m 59 s,
            // and the current download_count value is re-stored with that expiry.
            Date date = new Date(System.currentTimeMillis());
            date.setHours(24);
            date.setMinutes(59);
            date.setSeconds(59);
            long time = date.getTime() - System.currentTimeMillis();
            Prefs.getInstance().putWithExpiry("download_count", time, Prefs.getInstance().getValue("download_count"));
            ServiceLocator.get(AppConfig.class).refresh();
            String source = null;
            try {
                // If source classification throws, the download is still reported to the server
                // with a null source.
                source = SourceClassifier.classify(pack.getExtras().getStringExtra("source"));
            } catch (Throwable ignored) {
            }
            OnlinePackApi.operatePackWithContent(pack.getIdentifier(), PackOperation.DOWNLOAD, source);
            FileUtils.delete(file.getPath());
            applyOnlinePackName(pack, localPack);
            Analytics.logEvent("Base_Download_SUCC", EventBuilder.create()
                    .put("time", EventBuilder.formatDuration(stopwatch.elapsedNanos() / 1000000L))
                    .put("source", pack.getExtras().getStringExtra("source"))
                    .build());
            return;
        }
        Logger.debug("UGCPackHelper", "failed : PARSE_ERROR");
        listener.onFailed(400);
        FileUtils.delete(file.getPath());
        Analytics.logEvent("Base_Download_Failed", EventBuilder.create()
                .put("time", EventBuilder.formatDuration(stopwatch.elapsedNanos() / 1000000L))
                .put("reason", "PARSE")
                .put("source", pack.getExtras().getStringExtra("source"))
                .build());
    }

    /**
     * Static synchronized, so it shares the class lock with reloadPackCache's block, which
     * schedules it. Whitelisted downloaded ids are added once and the rest removed; ids that have
     * left downloadedPacks are not touched.
     */
    public synchronized static void refreshInstalledPacks() {
        for (String pack : downloadedPacks) {
            if (StickerWhitelistChecker.isWhitelisted(AppContext.get(), pack)) {
                if (!installedPacks.contains(pack)) installedPacks.add(pack);
            } else {
                installedPacks.remove(pack);
            }
        }
    }

    /**
     * Copies the file to basePath/packs/share/<packId>.zip in 1 KiB chunks after deleting any
     * earlier copy. A missing source, or an old copy that could not be deleted, makes it return
     * without copying, and every error is swallowed.
     */
    private static void copyFileToExternal(String filePath, String packId) {
        try {
            String path = FileUtils.basePath + File.separator + "packs/share/";
            File directory = new File(path);
            if (!directory.exists()) {
                directory.mkdirs();
            }
            File file = new File(filePath);
            Logger.debug("UGCPackHelper", "copyFileToExt from " + file.getAbsolutePath() + " to " + path);
            File outFile = new File(path, packId + ".zip");
            if (outFile.exists()) {
                outFile.delete();
            }
            if (!file.exists()) {
                return;
            }

            if (outFile.exists()) {
                return;
            }
            try (InputStream in = new BufferedInputStream(new FileInputStream(file));
                 OutputStream out = new FileOutputStream(outFile)) {
                byte[] buff = new byte[1024];
                int len;
                while ((len = in.read(buff)) != -1) {
                    out.write(buff, 0, len);
                }
                out.flush();
            } catch (Exception e) {
                Logger.logError("UGCPackHelper", e);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Rebuilds sticker_packs without the entries whose identifier equals id. It then clears the
     * pack's download_packs entry, stored author info and cached downloadedPacks entry, keyed by
     * pack.getIdentifier(). It returns false only when the stored JSON cannot be parsed or edited,
     * for example when it is empty.
     */
    public static boolean removeUgcPack(StickerPack pack, String id) {
        String storedJson = Prefs.getInstance().getString("ugc_packs");
        try {
            JSONObject obj = new JSONObject(storedJson);
            JSONArray array = obj.getJSONArray("sticker_packs");
            JSONArray newPacks = new JSONArray();
            for (int i = 0; i < array.length(); i++) {
                JSONObject packJson = array.getJSONObject(i);
                if (TextUtils.equals(id, packJson.getString("identifier"))) {
                    if (pack != null) {
                        List<String> list = new ArrayList<>();
                        for (Sticker sticker : pack.getStickers()) {
                            // Sticker names with a positive "used_" count are kept in
                            // used_stickers; only the others are removed from it.
                            if (Prefs.getInstance().getCount("used_" + sticker.getImageFileName()) > 0) continue;
                            list.add(sticker.getImageFileName());
                        }
                        Prefs.getInstance().removeFromArray("used_stickers", list.toArray());
                    }
                } else {
                    newPacks.put(array.getJSONObject(i));
                }
            }
            obj.put("sticker_packs", newPacks);
            Prefs.getInstance().putString("ugc_packs", obj.toString());
            if (pack != null && !TextUtils.isEmpty(pack.getIdentifier())) {
                Prefs.getInstance().removeFromArray("download_packs", pack.getIdentifier());
                Prefs.getInstance().remove("online_pack_user_" + pack.getIdentifier());
                synchronized (UgcPackHelper.class) {
                    downloadedPacks.remove(pack.getIdentifier());
                }
            }
            return true;
        } catch (Exception e) {
            Logger.logError("UGCPackHelper", e);
            return false;
        }
    }

    /**
     * Deletes the sticker's local record and file, then rewrites only packs whose JSON text
     * contains fileName anywhere. The rewritten root holds only sticker_packs, and a pack that
     * fails to copy is dropped from the list.
     */
    public static void removeStickerFromPacks(String fileName) {
        LocalStickerHelper.deleteSticker(fileName);
        FileUtils.removeFile(fileName);
        String storedJson = Prefs.getInstance().getString("ugc_packs");
        if (!TextUtils.isEmpty(storedJson) && storedJson.contains(fileName)) {
            Logger.debug("UGCPackHelper", "scan pack...");
            try {
                JSONObject object = new JSONObject(storedJson);
                JSONObject obj = new JSONObject();
                JSONArray array = object.getJSONArray("sticker_packs");
                JSONArray newPacks = new JSONArray();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject packJson = array.getJSONObject(i);
                    if (!packJson.toString().contains(fileName)) {
                        newPacks.put(packJson);
                    } else {
                        try {
                            JSONObject packCopy = new JSONObject();
                            Iterator<String> it = packJson.keys();
                            while (it.hasNext()) {
                                String key = it.next();
                                // The "stickers" key is also copied in this loop, but it is
                                // overwritten right below.
                                if (TextUtils.equals("sticker", key)) continue;
                                packCopy.put(key, packJson.get(key));
                            }
                            JSONArray stickerArray = packJson.getJSONArray("stickers");
                            // A pack keeps all its stickers unless it has more than three: 4
                            // entries with one match leave 3, while 3 entries stay unchanged.
                            if (stickerArray.length() > 3) {
                                JSONArray stickersArray = new JSONArray();
                                for (int j = 0; j < stickerArray.length(); j++) {
                                    if (!TextUtils.equals(stickerArray.getJSONObject(j).getString("image_file"), fileName)) {
                                        stickersArray.put(stickerArray.getJSONObject(j));
                                    }
                                }
                                packCopy.put("stickers", stickersArray);
                            } else {
                                packCopy.put("stickers", stickerArray);
                            }
                            newPacks.put(packCopy);
                        } catch (Exception e) {
                            Logger.logError("UGCPackHelper", e);
                        }
                    }
                }
                obj.put("sticker_packs", newPacks);
                Prefs.getInstance().putString("ugc_packs", obj.toString());
                StickerPackLoader.getStickerPacksUri(AppContext.get());
            } catch (Exception e) {
                Logger.logError("UGCPackHelper", e);
            }
        }
    }

    /**
     * A null pack or an empty download URL fails at once with 200. A preset pack is installed from
     * the preset directory on a background task with no network call. Otherwise the archive is
     * fetched and unpacked on a background task, giving 200 on fetch failure, 300 on unzip failure
     * and 100 on an exception, plus installPackFromDir's own codes.
     */
    public static void downloadPack(final OnlineStickerPack pack, final DownloadListener listener) {
        if (pack == null || TextUtils.isEmpty(pack.getDownloadUrl())) {
            listener.onFailed(200);
            return;
        }

        Stopwatch stopwatch = new Stopwatch();
        stopwatch.start();
        final String url = pack.getUrl();
        Logger.debug("UGCPackHelper", "downloadPack: url=" + url + "; \nsignedUrl=" + pack.getSignedUrl());
        if (PackPresetHelper.hasPreset(pack)) {
            ThreadUtils.execute(() -> installDownloadedPack(pack, listener, stopwatch));
            return;
        }
        PackDownloader.downloadAsync(url, new PackDownloader.DownloadCallback() {
            @Override
            public void onDownloaded(final String file) {
                ThreadUtils.execute(() -> deliverDownload(file));
            }

            private void deliverDownload(String file) {
                unpackDownload(file);
            }

            private void unpackDownload(String file) {
                try {
                    Logger.debug("UGCPackHelper", "success " + file);
                    String importPath = FileUtils.basePath + File.separator + "stickers/import";
                    // The share copy is made before unzipping, so it exists even when the unzip
                    // then fails.
                    UgcPackHelper.copyPackToShare(file, pack.getIdentifier());
                    if (!FileUtils.unzip(importPath, file)) {
                        Logger.debug("UGCPackHelper", "failed : UNZIP_ERROR");
                        Analytics.logEvent("Base_Download_Failed", EventBuilder.create()
                                .put("time", EventBuilder.formatDuration(stopwatch.elapsedNanos() / 1000000L))
                                .put("reason", "UNZIP")
                                .put("source", pack.getExtras().getStringExtra("source"))
                                .build());
                        listener.onFailed(300);
                        return;
                    }
                    UgcPackHelper.importPackDir(importPath, pack, listener, stopwatch);
                } catch (Exception e) {
                    Logger.logError("UGCPackHelper", e);
                    listener.onFailed(100);
                    Analytics.logEvent("Base_Download_Failed", EventBuilder.create()
                            .put("time", EventBuilder.formatDuration(stopwatch.elapsedNanos() / 1000000L))
                            .put("reason", e.getMessage())
                            .put("source", pack.getExtras().getStringExtra("source"))
                            .build());
                }
            }

            @Override
            public void onFailed(int code, String error) {
                listener.onFailed(200);
                Analytics.logEvent("Base_Download_Failed", EventBuilder.create()
                        .put("time", EventBuilder.formatDuration(stopwatch.elapsedNanos() / 1000000L))
                        .put("reason", "TOP_DOWNLOAD")
                        .put("source", pack.getExtras().getStringExtra("source"))
                        .build());
            }
        });
    }

    /**
     * Returns a separate list, so later refreshes do not change what the caller holds.
     */
    public static List<String> getInstalledPacks() {
        return new ArrayList<>(installedPacks);
    }

    /**
     * Loads the cache on first use, then reads all three lists under the class lock, passing
     * uploaded, downloaded and private flags in that order.
     */
    public static PackValidity getPackState(String identifier) {
        reloadPackCache(false);
        synchronized (UgcPackHelper.class) {
            return new PackValidity(uploadedPacks.contains(identifier), downloadedPacks.contains(identifier), uploadedPrivatePacks.contains(identifier));
        }
    }

    public static OnlineUserInfo getOnlineUserInfo(String packId) {
        return getOnlineUserInfoOrDefault(packId, null);
    }

    /**
     * When no author info is stored for packId, the current user's id and photo URL are used, with
     * defName as the name if it is non-empty and the user's name otherwise.
     */
    public static OnlineUserInfo getOnlineUserInfoOrDefault(String packId, String defName) {
        OnlineUserInfo uInfo = JsonModels.createModel(Prefs.getInstance().getString("online_pack_user_" + packId), OnlineUserInfo.class);
        if (uInfo == null) {
            String name = StringUtils.isEmpty(defName) ? UserCenter.getInstance().getCurrentUser().getName() : defName;
            uInfo = new OnlineUserInfo(UserCenter.getInstance().getCurrentUser().getId(), name, UserCenter.getInstance().getPhotoUrl());
        }
        return uInfo;
    }

    /**
     * Makes sure "ugc_packs" holds at least an empty sticker_packs list before the raw string is
     * returned.
     */
    public static String getUgcPacksJson() {
        try {
            if (StringUtils.isEmpty(Prefs.getInstance().getString("ugc_packs"))) {
                JSONObject obj = new JSONObject();
                obj.put("sticker_packs", new JSONArray());
                Prefs.getInstance().putString("ugc_packs", obj.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Prefs.getInstance().getString("ugc_packs");
    }

    /**
     * DOWNLOAD and OTHER are never recorded and always give false; other operations are looked up
     * in the "<label>_pack_ids" array.
     */
    public static boolean isPackInType(String packIdentifier, int requestState) {
        PackOperation operation = PackOperation.fromCode(requestState);
        if (operation == PackOperation.DOWNLOAD || operation == PackOperation.OTHER) {
            return false;
        }
        String[] packIds = Prefs.getInstance().getStringArray(operation.getLabel() + "_pack_ids");
        return Arrays.asList(packIds).contains(packIdentifier);
    }

    public static boolean isPrivateUploadPack(String identifier) {
        String[] packIds = Prefs.getInstance().getStringArray("private_upload_packs");
        return Arrays.asList(packIds).contains(identifier);
    }

    /**
     * Used for preset packs; exceptions from the installer are turned into onFailed(100) plus a
     * failure event.
     */
    private static void installDownloadedPack(final OnlineStickerPack pack, final DownloadListener listener, Stopwatch stopwatch) {
        try {
            installPackFromDir(PackPresetHelper.getPresetPackDir(), pack, listener, stopwatch);
        } catch (Exception ex) {
            Logger.logError("UGCPackHelper", ex);
            listener.onFailed(100);
            Analytics.logEvent("Base_Download_Failed", EventBuilder.create()
                    .put("time", EventBuilder.formatDuration(stopwatch.elapsedNanos() / 1000000L))
                    .put("reason", ex.getMessage())
                    .put("source", pack.getExtras().getStringExtra("source"))
                    .build());
        }
    }

    private static void exportPackInternal(StickerPack pack, boolean isPrivate, final UploadListener listener) {
        exportPack(pack, isPrivate, listener);
    }

    /**
     * Once loaded, a non-forced call returns without locking. A forced call clears the three lists
     * and reloads them from preferences, and every load schedules refreshInstalledPacks, which
     * waits for this lock to be released.
     */
    public static void reloadPackCache(boolean force) {
        if (cacheLoaded && !force) return;
        synchronized (UgcPackHelper.class) {
            if (force) {
                uploadedPacks.clear();
                uploadedPrivatePacks.clear();
                downloadedPacks.clear();
                cacheLoaded = false;
            }
            uploadedPacks.addAll(Arrays.asList(Prefs.getInstance().getStringArray("upload_packs")));
            uploadedPrivatePacks.addAll(Arrays.asList(Prefs.getInstance().getStringArray("upload_private_packs")));
            downloadedPacks.addAll(Arrays.asList(Prefs.getInstance().getStringArray("download_packs")));
            cacheLoaded = true;
            ThreadUtils.execute(UgcPackHelper::refreshInstalledPacks);
        }
    }

    /**
     * LIKE works as a toggle: on a new id it is added and true is returned, and a second call
     * removes it and returns false. Other tracked operations are added once and always return
     * true, and DOWNLOAD or OTHER return true without storing anything.
     */
    public static boolean togglePackId(final String packIdentifier, int requestState) {
        PackOperation operation = PackOperation.fromCode(requestState);
        if (operation == PackOperation.DOWNLOAD || operation == PackOperation.OTHER) return true;
        String[] packIds = Prefs.getInstance().getStringArray(operation.getLabel() + "_pack_ids");
        if (Arrays.asList(packIds).contains(packIdentifier)) {
            // 重复点赞
            if (operation == PackOperation.LIKE) {
                Prefs.getInstance().removeFromArray(operation.getLabel() + "_pack_ids", packIdentifier);
                return false;
            } else return true;
        }
        Prefs.getInstance().addToArray(operation.getLabel() + "_pack_ids", packIdentifier);
        return true;
    }

    public static void addPrivateUploadPack(String identifier) {
        Prefs.getInstance().addToArray("private_upload_packs", identifier);
    }

    /**
     * Download results: the installed local pack, or one of the codes 100, 200, 300, 400 or 500
     * set by downloadPack and installPackFromDir.
     */
    public interface DownloadListener {
        void onSuccess(StickerPack pack);

        void onFailed(int errCode);
    }

    /**
     * Upload results: the registered online pack, or 100 from export, 200 from the file transfer
     * or 300 from registration.
     */
    public interface UploadListener {
        void onSuccess(OnlineStickerPack pack);

        void onFailed(int errCode);
    }

    /**
     * Reads the whole file and converts it with BitmapLoader.convertAnimated, using the cache
     * directory; the result is saved only when non-null, so on any failure nothing is written for
     * that sticker.
     */
    private static void copyStickerRaw(StickerFile tf) {
        try {
            byte[] bytes;
            try (InputStream in = tf.openStream()) {
                bytes = ImageLoader.readAll(in);
            }
            File cf = AppContext.get().getCacheDir();
            byte[] mb = BitmapLoader.convertAnimated(cf.getAbsolutePath(), bytes);
            if (mb != null) {
                FileUtils.saveStream(tf.getName(), new ByteArrayInputStream(mb));
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Decodes the image, makes it 512 square and re-encodes it; if any step throws, the original
     * bytes are copied unchanged instead. The buffer and bitmap are released after either path.
     */
    private static void copyStickerCompressed(StickerFile tf) {
        Bitmap bt = null;
        ByteArrayOutputStream os = null;
        try {
            try (InputStream in = tf.openStream()) {
                bt = BitmapFactory.decodeStream(in);
            }
            bt = BitmapUtils.ensureSquare512(bt);
            os = new ByteArrayOutputStream();
            BitmapUtils.compressBitmap(bt, os, 100.0F);
            FileUtils.saveBytes(tf.getName(), os.toByteArray());
            Logger.debug("UGCPackHelper", "copy sticker=" + tf.getName());
        } catch (Throwable e) {
            try (InputStream in = tf.openStream()) {
                FileUtils.saveStream(tf.getName(), in);
                Logger.error("UGCPackHelper", "copy sticker: " + tf.getName(), e);
            } catch (Throwable ignored) {
            }
        }
        DensityUtils.closeQuietly(os);
        BitmapUtils.recycleBitmaps(bt);
    }

    /**
     * Stores the sticker as an animated one; a static sticker that cannot be
     * converted is replaced by the bundled empty animated sticker.
     */
    private static void copyAnimatedSticker(StickerFile tf) {
        InputStream firstStream = null;
        InputStream stream = null;
        try {
            // Files that are already animated go the raw conversion path; only static ones are
            // converted below.
            if (BitmapUtils.isAnimatedWebpPath(tf.getPath())) {
                copyStickerRaw(tf);
            } else {
                stream = tf.openStream();
                // stream may be reassigned to the asset stream below; firstStream keeps the
                // first stream so both get closed.
                firstStream = stream;
                // The whole file is taken as available() bytes in one read() call.
                byte[] bytes = new byte[stream.available()];
                stream.read(bytes);
                byte[] bts = BitmapLoader.toAnimated(bytes);
                // When conversion yields null, the bundled empty animated sticker from assets is
                // saved under this sticker's name.
                if (bts == null) {
                    stream = AppContext.get().getAssets().open("stickers/anim_empty_sticker.webp");
                    bts = new byte[stream.available()];
                    stream.read(bts);
                }
                FileUtils.saveBytes(tf.getName(), bts);
            }
        } catch (Throwable ignored) {
        }
        // Without the asset fallback both variables point to the same stream, so it is closed
        // twice through closeQuietly.
        DensityUtils.closeQuietly(firstStream);
        DensityUtils.closeQuietly(stream);
    }

}
