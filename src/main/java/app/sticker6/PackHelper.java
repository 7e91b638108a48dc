/*
 * Manages the app's locally stored sticker packs through PackStore: it copies bundled asset packs
 * into files, creates new local packs from three placeholder sticker files, and loads stored packs
 * while setting flags on each one. Preference string lists connect these steps: "download_packs"
 * receives the identifier of each pack the two create methods save, and loadDownloadedPacks later
 * keeps only packs whose identifier is in that list, while "upload_packs" sets the uploaded flag.
 * Whitelist status comes from StickerWhitelistChecker and is applied on a task ThreadUtils runs
 * after a 100 ms delay, after which a PackListCallback receives the packs.
 */
package app.sticker6;

import android.content.res.AssetManager;

import com.calrolin.common.utils.CloseUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.bratelio.sticker.moudle.main.mine.v3.data.pack.MineLocalPack;
import com.bratelio.sticker.pack.PackStore;
import com.bratelio.sticker.pack.StickerPackFiles;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.OnlineUserInfo;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerPack;

import app.util.FileUtils;
import app.util.StringUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import app.ugc.UgcPackHelper;
import app.mine.local.LocalMineRepository;
import config.AppConfig;
import service.ServiceLocator;
import logging.Logger;
import core.AppContext;
import prefs.Prefs;

public abstract class PackHelper {

    /**
     * Asset file names for animated packs; the create methods turn each into one Sticker, so a new
     * animated pack starts with three stickers.
     */
    public static final List animEmptyStickerFiles = Arrays.asList(
            "anim_empty_sticker.webp",
            "anim_empty_sticker1.webp",
            "anim_empty_sticker2.webp");
    public static final List emptyStickerFiles = Arrays.asList(
            "empty_sticker.webp",
            "empty_sticker1.webp",
            "empty_sticker2.webp");

    /**
     * Sets the whitelist flag on each online pack and hands them to listener after 100 ms; for
     * null or empty input it returns without ever calling listener, so callers must not wait on
     * the callback in that case.
     */
    public static void whitelistOnlinePacks(PackListCallback listener, OnlineStickerPack... packs) {
        if (packs == null || packs.length == 0) {
            return;
        }
        ThreadUtils.executeDelayed(() -> applyWhitelistToOnlinePacks(packs, listener), 100);
    }

    public static void whitelistPacks(PackListCallback listener, StickerPack... packs) {
        if (packs == null || packs.length == 0) {
            return;
        }
        ThreadUtils.executeDelayed(() -> applyWhitelistToPacks(packs, listener), 100);
    }

    private static void saveAssetPack(String packId, String packPath) {
        saveAssetPackData(packId, packPath, true);
    }

    /**
     * Reads the whole asset at packPath into memory in 100-byte chunks and writes it under packId
     * through FileUtils; when withIndex is true it also registers packId in the local sticker
     * order. Any failure, including a missing asset, is logged and swallowed, so callers get no
     * signal, and the stream is closed in finally however the method exits.
     */
    private static void saveAssetPackData(String packId, String packPath, boolean withIndex) {
        AssetManager assets = AppContext.getContext().getAssets();
        InputStream ins = null;
        try {
            ins = assets.open(packPath);
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            byte[] buff = new byte[100];
            int read;
            // read returns -1 at end of stream and blocks for at least one byte otherwise, since
            // the buffer is non-empty, so the > 0 test ends the loop only at the end.
            while ((read = ins.read(buff, 0, buff.length)) > 0) {
                output.write(buff, 0, read);
            }
            FileUtils.write(packId, output.toByteArray());
            if (withIndex) {
                LocalStickerHelper.setLocalStickerOrder(packId, true, false);
            }
        } catch (Exception e) {
            Logger.error("PackHelper", e);
        } finally {
            CloseUtils.closeQuietly(ins);
        }
    }

    /**
     * Builds a pack named packName whose stickers are the three placeholder files, with a cover
     * converted from the static placeholder even for animated packs, and saves it through
     * PackStore. Only after a successful save is the identifier appended to "download_packs" and a
     * MineLocalPack row inserted with type 1 for animated or 0 otherwise; a null from addPack
     * returns null with neither recorded.
     */
    public static StickerPack createLocalPack(String packName, String publisher, boolean isAnimatedPack) {
        List<Sticker> stickers = new ArrayList<>();
        List defaultStickerFiles = isAnimatedPack ? animEmptyStickerFiles : emptyStickerFiles;
        for (Object defaultStickerFile : defaultStickerFiles) {
            String defaultStickerFileName = (String) defaultStickerFile;
            stickers.add(new Sticker(defaultStickerFileName));
        }

        StickerPack packToSave = new StickerPack(packName, LocalStickerHelper.convertWebpToPng("empty_sticker.webp"), stickers);
        packToSave.setAnimatedStickerPack(isAnimatedPack);
        packToSave.setPublisher(publisher);
        StickerPack savedPack = PackStore.addPack(AppContext.getContext(), packToSave);
        if (savedPack == null) {
            return null;
        }
        Prefs.getInstance().appendString("download_packs", packToSave.getIdentifier());
        LocalMineRepository.insertPack(new MineLocalPack(packToSave.getIdentifier(), packToSave.getName(), isAnimatedPack ? 1 : 0,
                System.currentTimeMillis(), System.currentTimeMillis()));
        // Returns the object that was passed to addPack, not the value addPack returned.
        return packToSave;
    }

    /**
     * Same steps as createLocalPack, except coverAtSecond is passed to the StickerPack
     * constructor; keep the two in step when changing the save or bookkeeping order.
     */
    public static StickerPack createLocalPackWithOption(String packName, String publisher, boolean isAnimatedPack, boolean coverAtSecond) {
        List<Sticker> stickers = new ArrayList<>();
        List defaultStickerFiles = isAnimatedPack ? animEmptyStickerFiles : emptyStickerFiles;
        for (Object defaultStickerFile : defaultStickerFiles) {
            String defaultStickerFileName = (String) defaultStickerFile;
            stickers.add(new Sticker(defaultStickerFileName));
        }

        StickerPack packToSave = new StickerPack(packName, LocalStickerHelper.convertWebpToPng("empty_sticker.webp"), stickers, coverAtSecond);
        packToSave.setAnimatedStickerPack(isAnimatedPack);
        packToSave.setPublisher(publisher);
        StickerPack savedPack = PackStore.addPack(AppContext.getContext(), packToSave);
        if (savedPack == null) {
            return null;
        }
        Prefs.getInstance().appendString("download_packs", packToSave.getIdentifier());
        LocalMineRepository.insertPack(new MineLocalPack(packToSave.getIdentifier(), packToSave.getName(), isAnimatedPack ? 1 : 0,
                System.currentTimeMillis(), System.currentTimeMillis()));
        return packToSave;
    }

    public static int countLocalPacks() {
        return PackStore.getPacks(AppContext.getContext()).size();
    }

    /**
     * The list given to the listener is a fixed-size view over the same array, so adding or
     * removing elements on it throws.
     */
    private static void applyWhitelistToPacks(StickerPack[] packs, PackListCallback listener) {
        for (StickerPack sp : packs) {
            sp.setIsWhitelisted(StickerWhitelistChecker.isWhitelisted(AppContext.getContext(), sp.getIdentifier()));
        }
        listener.onPacksReady(Arrays.asList(packs));
    }

    private static void applyWhitelistToOnlinePacks(OnlineStickerPack[] packs, PackListCallback listener) {
        for (OnlineStickerPack sp : packs) {
            sp.setWhitelisted(StickerWhitelistChecker.isWhitelisted(AppContext.getContext(), sp.getIdentifier()));
        }
        listener.onPacksReady(Arrays.asList(packs));
    }

    /**
     * Returns only packs whose identifier starts with "box_", each with its whitelist flag
     * refreshed, in the reverse of PackStore's order; for example, store order box_a, x, box_b
     * gives box_b, box_a.
     */
    public static List getBoxPacks() {
        ArrayList packs = PackStore.getPacks(AppContext.getContext());
        ArrayList result = new ArrayList();
        for (StickerPack sp : (ArrayList<StickerPack>) packs) {
            if (!StringUtils.startsWith(sp.getIdentifier(), "box_")) {
                continue;
            }
            sp.setIsWhitelisted(StickerWhitelistChecker.isWhitelisted(AppContext.getContext(), sp.getIdentifier()));
            result.add(sp);
        }
        Collections.reverse(result);
        return result;
    }

    /**
     * Loads all stored packs, optionally replacing publisher and avatar with online user info and
     * verifying files, then drops any pack whose identifier is not in "download_packs". Enrichment
     * runs before filtering, so dropped packs are still looked up and verified. Any exception
     * yields an empty mutable list instead of a partial one.
     */
    public static ArrayList loadDownloadedPacks(boolean needTruth, boolean sync) {
        try {
            Logger.debug("PackHelper", "loadPacks withTruthName=" + needTruth + "; withVerify=" + sync);
            ArrayList packs = PackStore.getPacks(AppContext.getContext());
            for (StickerPack sp : (ArrayList<StickerPack>) packs) {
                if (needTruth) {
                    // When usePublisherName is false, null is passed instead of the stored
                    // publisher, leaving the fallback to UgcPackHelper.
                    OnlineUserInfo ouf = UgcPackHelper.getOnlineUserInfoOrDefault(sp.getIdentifier(),
                            ((AppConfig) ServiceLocator.get(AppConfig.class)).usePublisherName() ? sp.getPublisher() : null);
                    sp.setPublisher(ouf.getName());
                    sp.setAvatar(ouf.getAvatar());
                }
                // The preference list is read again for each pack in the loop.
                sp.setCloudPack(Arrays.asList(Prefs.getInstance().getStringArray("download_packs")).contains(sp.getIdentifier()));
                sp.setIsWhitelisted(StickerWhitelistChecker.isWhitelisted(AppContext.getContext(), sp.getIdentifier()));
                if (sync) {
                    StickerPackFiles.verify(AppContext.getContext(), sp);
                }
            }
            List downloadPackIds = Arrays.asList(Prefs.getInstance().getStringArray("download_packs"));
            // Removal goes through the iterator because removing from packs inside a for-each loop
            // would throw ConcurrentModificationException.
            Iterator<StickerPack> iterator = packs.iterator();
            while (iterator.hasNext()) {
                if (!downloadPackIds.contains(iterator.next().getIdentifier())) {
                    iterator.remove();
                }
            }
            return packs;
        } catch (Exception e) {
            Logger.error("PackHelper", e);
        }
        return new ArrayList(Collections.emptyList());
    }

    /**
     * Same enrichment as loadDownloadedPacks but keeps every pack, and also sets the uploaded flag
     * from "upload_packs"; the cloud flag is how callers can tell downloaded packs apart.
     */
    public static ArrayList loadAllPacks(boolean needTruth, boolean sync) {
        try {
            Logger.debug("PackHelper", "loadPacks withTruthName=" + needTruth + "; withVerify=" + sync);
            ArrayList packs = PackStore.getPacks(AppContext.getContext());
            for (StickerPack sp : (ArrayList<StickerPack>) packs) {
                if (needTruth) {
                    OnlineUserInfo ouf = UgcPackHelper.getOnlineUserInfoOrDefault(sp.getIdentifier(),
                            ((AppConfig) ServiceLocator.get(AppConfig.class)).usePublisherName() ? sp.getPublisher() : null);
                    sp.setPublisher(ouf.getName());
                    sp.setAvatar(ouf.getAvatar());
                }
                sp.setCloudPack(Arrays.asList(Prefs.getInstance().getStringArray("download_packs")).contains(sp.getIdentifier()));
                sp.setUploaded(Arrays.asList(Prefs.getInstance().getStringArray("upload_packs")).contains(sp.getIdentifier()));
                sp.setIsWhitelisted(StickerWhitelistChecker.isWhitelisted(AppContext.getContext(), sp.getIdentifier()));
                if (sync) {
                    StickerPackFiles.verify(AppContext.getContext(), sp);
                }
            }
            return packs;
        } catch (Exception e) {
            Logger.error("PackHelper", e);
        }
        return new ArrayList(Collections.emptyList());
    }

    /**
     * Copies each configured default pack from the assets "stickers/" folder with ordering, then
     * each demo pack without it, unless the preference "default_sticker_" plus the current default
     * sticker version is true; a version of 3, for example, checks "default_sticker_3". Because
     * saveAssetPackData catches its own errors, one failing pack does not stop the rest, while
     * errors reading config or preferences land in the outer catch.
     */
    public static void downloadDefaultStickers() {
        try {
            if (Prefs.getInstance().getBoolean("default_sticker_" + ((AppConfig) ServiceLocator.get(AppConfig.class)).getDefaultStickerVersion(), false)) {
                return;
            }
            List<String> packsToUpdate = ((AppConfig) ServiceLocator.get(AppConfig.class)).getDefaultStickers();
            for (String stickerPackName : packsToUpdate) {
                saveAssetPack(stickerPackName, "stickers/" + stickerPackName);
            }

            List<String> demoPacksToUpdate = ((AppConfig) ServiceLocator.get(AppConfig.class)).getDemoStickers();
            for (String demoPackName : demoPacksToUpdate) {
                saveAssetPackData(demoPackName, "stickers/" + demoPackName, false);
            }
        } catch (Exception e) {
            Logger.error("PackHelper", e);
        }
    }

    /**
     * Receives the packs once flags are applied, on whichever thread ThreadUtils runs the delayed
     * task.
     */
    public interface PackListCallback {
        void onPacksReady(List packs);
    }
}
