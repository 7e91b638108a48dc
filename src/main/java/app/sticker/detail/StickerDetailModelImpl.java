/*
 * Resolves the detail screen's sticker once from whatever the caller set, caches it in data, and
 * answers pack, reward, share and listing questions from that object's runtime type. The setters
 * must run before the first getStickerData call, because the cached result is not cleared by later
 * setter calls. downloadSticker gets a file into the app's files through fileName and localFile.
 * It then remembers the pack that ImageRegistry returns for that file name in addedPackId and
 * packName, which hasValidPack, isInstalled and getStickerPack read. Related stickers load
 * asynchronously and go to the listener from setDownloadListener; destroy drops that listener.
 */
package app.sticker.detail;

import android.net.Uri;
import android.util.Pair;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.callback.LoadCallback;
import app.config2.StickerNameCache;
import app.sticker.model.StickerInfo;
import app.sticker.model.WrappedStickerInfo;
import app.sticker3.StickerApi;
import app.sticker6.BrandHelper;
import app.sticker6.ImageRegistry;
import app.sticker6.LocalStickerHelper;
import app.sticker6.StickerWhitelistChecker;
import app.ugc.CloudStorageManager;
import app.ugc.StickerHelper;
import app.util.BitmapUtils;
import app.util.FileUtils;
import app.util.SafHelper;
import app.util.StringUtils;
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker;
import com.bratelio.sticker.pack.PackStore;
import com.bratelio.sticker.pojo.DalveRo;
import com.bratelio.sticker.pojo.MixSticker;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.pojo.VirtualSticker;
import core.AppContext;
import files.StickerFile;
import logging.Logger;
import prefs.Prefs;
import share.ShareLinkGenerator;

/**
 * The detail screen's sticker: given by id (online, or a local file), by path (a WhatsApp sticker
 * file), or as a Tenor, Mix or mine object. A download fetches it into the app's files and puts it
 * in a box pack (ImageRegistry), which is then what WhatsApp gets.
 */
public class StickerDetailModelImpl implements StickerDetailModel {
    private static final String TAG = "StickerDetailModel";
    /**
     * Caps both the local history page and the recommended URI list at 18 entries.
     */
    private static final int PAGE_SIZE = 18;

    private String stickerId;
    private String stickerPath;
    private String category;
    private String tag;
    private String packName;
    /**
     * Set only through rememberPack, from a non-null pack. It stays null until downloadSticker, or
     * getStickerPack on a box sticker, finds one, and most pack queries key off it.
     */
    private String addedPackId;
    private MixSticker mixSticker;
    private MineLocalSticker talnoVan;
    private VirtualSticker virtualSticker;
    private WrappedStickerInfo stickerInfo;
    /**
     * Result of resolveData. It is null both before the first load and when resolution found
     * nothing; in the second case the next getStickerData call resolves again.
     */
    private Object data;
    /**
     * Only loadRelatedStickers' callbacks reach this listener; destroy nulls it.
     */
    private LoadCallback downloadListener;
    /**
     * These lists start as shared empty lists so the has... checks never meet null; setStickers
     * and the loaders replace them.
     */
    private List related = Collections.emptyList();
    private List localHistory = Collections.emptyList();
    private List recommendedUris = Collections.emptyList();

    @Override
    public WrappedStickerInfo getStickerInfo() {
        return stickerInfo;
    }

    @Override
    public void setStickerInfo(WrappedStickerInfo info) {
        this.stickerInfo = info;
    }

    @Override
    public synchronized Object getStickerData() {
        // The first call does the blocking resolution, which may include a server request. The
        // method is synchronized so that concurrent callers wait for a single resolution instead
        // of each running one.
        if (data == null) {
            data = resolveData();
        }
        return data;
    }

    /** Objects handed in win; then a path; then the id: a local sticker's file, else the server, else a file kept from before. */
    private Object resolveData() {
        if (mixSticker != null) {
            return mixSticker;
        }
        if (virtualSticker != null) {
            return virtualSticker;
        }
        if (talnoVan != null) {
            return talnoVan;
        }
        // A path that no longer points to a file yields null, which leaves data unset so a later
        // call retries.
        if (!StringUtils.isEmpty(stickerPath)) {
            return localSticker(stickerPath);
        }
        if (StringUtils.isEmpty(stickerId)) {
            return null;
        }
        // The id's file may not exist yet, so it is built once and checked for existence in two
        // places.
        StickerFile file = StickerFile.forId(stickerId);
        if (LocalStickerHelper.isLocalSticker(stickerId) && file.exists()) {
            return localSticker(file.getAbsolutePath());
        }
        OnlineSticker online = StickerApi.getOnlineSticker(stickerId, 10000L);
        if (online != null) {
            return online;
        }
        return file.exists() ? localSticker(file.getAbsolutePath()) : null;
    }

    /**
     * Captures the file's current state: absolute path, animated flag from the WebP check, size in
     * bytes and last-modified time. A missing file gives null.
     */
    private static DalveRo localSticker(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        DalveRo sticker = new DalveRo();
        sticker.setPath(file.getAbsolutePath());
        sticker.setAnim(BitmapUtils.isAnimatedWebpPath(file.getAbsolutePath()));
        sticker.setSize(file.length());
        sticker.setCreateTime(file.lastModified());
        return sticker;
    }

    @Override
    public OnlineSticker getOnlineSticker() {
        // Reads the cached data without loading it, so this is null until getStickerData has run;
        // getDalveRo behaves the same way.
        Object d = data;
        return d instanceof OnlineSticker ? (OnlineSticker) d : null;
    }

    @Override
    public MixSticker getMixSticker() {
        return mixSticker;
    }

    @Override
    public void setMixSticker(MixSticker sticker) {
        this.mixSticker = sticker;
    }

    @Override
    public DalveRo getDalveRo() {
        Object d = data;
        return d instanceof DalveRo ? (DalveRo) d : null;
    }

    @Override
    public synchronized DalveRo reloadDalveRo() {
        // Rebuilds from the same path so size, time and the animation flag follow edits to the
        // file. If the file is gone, data becomes null and the next getStickerData resolves again
        // from the setters.
        DalveRo old = getDalveRo();
        if (old == null) {
            return null;
        }
        DalveRo fresh = localSticker(old.getPath());
        data = fresh;
        return fresh;
    }

    @Override
    public void setTalnoVan(MineLocalSticker sticker) {
        this.talnoVan = sticker;
    }

    @Override
    public void setVirtualSticker(VirtualSticker sticker) {
        this.virtualSticker = sticker;
    }

    @Override
    public String getStickerId() {
        // An explicitly set id wins; otherwise a StickerInfo that is already loaded supplies a
        // generated id. This never triggers loading, so with no id and nothing loaded it returns
        // null.
        if (!StringUtils.isEmpty(stickerId)) {
            return stickerId;
        }
        Object d = data;
        return d instanceof StickerInfo ? ((StickerInfo) d).generateStickerId() : null;
    }

    @Override
    public void setStickerId(String stickerId) {
        this.stickerId = stickerId;
    }

    @Override
    public void setStickerPath(String stickerPath) {
        this.stickerPath = stickerPath;
    }

    @Override
    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public void setTag(String tag) {
        this.tag = tag;
    }

    @Override
    public String getPackName() {
        return packName;
    }

    @Override
    public void setPackName(String packName) {
        this.packName = packName;
    }

    @Override
    public String getPackId() {
        // Same value as getAddedPackId.
        return addedPackId;
    }

    @Override
    public String getAddedPackId() {
        return addedPackId;
    }

    /**
     * The pack of the last download; for a sticker that is already a local file, the box pack it
     * goes into (copied into the app's files first).
     */
    @Override
    public StickerPack getStickerPack() {
        if (addedPackId != null) {
            return PackStore.getStickerPack(AppContext.get(), addedPackId);
        }
        if (!isBoxSticker()) {
            return null;
        }
        // For a box sticker with no remembered pack, localFile may copy the file into the app's
        // files as a side effect. The pack found for that name is remembered, so later calls take
        // the first branch.
        File file = localFile();
        StickerPack pack = file == null ? null : ImageRegistry.getPack(file.getName());
        rememberPack(pack);
        return pack;
    }

    /**
     * A null pack leaves the previous id and name untouched, so a failed lookup never erases a
     * known pack.
     */
    private void rememberPack(StickerPack pack) {
        if (pack != null) {
            addedPackId = pack.getIdentifier();
            packName = pack.getName();
        }
    }

    @Override
    public boolean hasPack() {
        // Falls back to asking ImageRegistry by file name, which can find a pack this instance
        // never remembered. Unlike getStickerPack, it does not remember the result.
        if (addedPackId != null) {
            return true;
        }
        String name = fileName();
        return name != null && ImageRegistry.exists(name);
    }

    @Override
    public boolean hasValidPack() {
        // Needs a remembered id: a pack that only hasPack's file-name lookup found does not count
        // here.
        return addedPackId != null && !ImageRegistry.isInvalid(addedPackId);
    }

    @Override
    public boolean usesDefaultPack() {
        // True only with no remembered pack and data that is not a DalveRo, MineLocalSticker or
        // MixSticker (online, virtual, or nothing loaded). This call may load the data.
        return addedPackId == null && !isBoxSticker();
    }

    @Override
    public boolean isInstalled() {
        // With no remembered pack id this is false, even when hasPack finds a pack by file name.
        return addedPackId != null && StickerWhitelistChecker.isWhitelisted(AppContext.get(), addedPackId);
    }

    @Override
    public boolean isHdSticker() {
        // Unlike getOnlineSticker, this loads the data if needed, so it can block.
        Object d = getStickerData();
        return d instanceof StickerInfo && ((StickerInfo) d).isHdSticker();
    }

    @Override
    public boolean isBrandSticker() {
        DalveRo d = getDalveRo();
        return d != null && BrandHelper.isSamePresetAs(d.getPath());
    }

    @Override
    public boolean isBoxSticker() {
        Object d = getStickerData();
        return d instanceof DalveRo || d instanceof MineLocalSticker || d instanceof MixSticker;
    }

    @Override
    public boolean isRewardRequired() {
        // Whether a reward is needed depends on the HD flag alone.
        return isHdSticker();
    }

    @Override
    public Pair getRewardPair() {
        // The stored count is read from preferences on every call, so the pair reflects the latest
        // value.
        return new Pair<>(isRewardRequired(), Prefs.getInstance().getInt("hd_sticker_download_count"));
    }

    /** The sticker's public link: the one the server gave, else one made from its id. Null for local stickers. */
    @Override
    public String getShareUrl() {
        // Only the second element of the generator's pair is used as the link. Virtual stickers
        // always go through the generator; online ones use it only when the server link is empty.
        Object d = getStickerData();
        if (d instanceof OnlineSticker) {
            OnlineSticker s = (OnlineSticker) d;
            if (!StringUtils.isEmpty(s.getShareLink())) {
                return s.getShareLink();
            }
            return ShareLinkGenerator.buildShareLink(s.getShareType(), s.getShareId(), s.getShareShortId()).second;
        }
        if (d instanceof VirtualSticker) {
            VirtualSticker s = (VirtualSticker) d;
            return ShareLinkGenerator.buildShareLink(s.getShareType(), s.getShareId(), s.getShareShortId()).second;
        }
        return null;
    }

    @Override
    public String getTitle() {
        // A tag set by the caller wins over the online sticker's first tag. With no tag and no
        // loaded online sticker, the title is null.
        if (!StringUtils.isEmpty(tag)) {
            return tag;
        }
        OnlineSticker s = getOnlineSticker();
        if (s != null && s.getTags() != null && !s.getTags().isEmpty()) {
            return s.getTags().get(0);
        }
        return null;
    }

    @Override
    public String getDescription() {
        // Tags [cat, cute] give "#cat #cute": the first tag gets "#", each later one " #". An
        // empty tag list gives "", while no online sticker or null tags gives null.
        OnlineSticker s = getOnlineSticker();
        if (s == null || s.getTags() == null) {
            return null;
        }
        StringBuilder text = new StringBuilder();
        for (String t : s.getTags()) {
            text.append(text.length() == 0 ? "#" : " #").append(t);
        }
        return text.toString();
    }

    @Override
    public void setStickers(List stickers) {
        // Null becomes the empty list so hasRelatedStickers never meets null.
        this.related = stickers == null ? Collections.emptyList() : stickers;
    }

    /** The name the sticker has (or gets) in the app's files. */
    private String fileName() {
        // An online sticker with id 42 is named 42.webp, and a DalveRo keeps its file's own name.
        // A MixSticker is named here only when it has no online id but a path, and then the name
        // is the path's last segment. Any other type needs a StickerInfo with a non-empty
        // generated id, else the result is null.
        Object d = getStickerData();
        if (d instanceof OnlineSticker) {
            return ((OnlineSticker) d).getId() + ".webp";
        }
        if (d instanceof MineLocalSticker) {
            return ((MineLocalSticker) d).getName();
        }
        if (d instanceof DalveRo) {
            return new File(((DalveRo) d).getPath()).getName();
        }
        if (d instanceof MixSticker && StringUtils.isEmpty(((MixSticker) d).getOnlineId()) && ((MixSticker) d).getPath() != null) {
            return Uri.parse(((MixSticker) d).getPath()).getLastPathSegment();
        }
        if (d instanceof StickerInfo && !StringUtils.isEmpty(((StickerInfo) d).generateStickerId())) {
            return ((StickerInfo) d).generateStickerId() + ".webp";
        }
        return null;
    }

    /** The sticker as a file in the app's files: fetched (online, Tenor) or copied (a file elsewhere). Null when that failed. */
    private File localFile() {
        // An existing file of that name is reused with no fetch or copy, so repeated calls stay
        // cheap. Online and virtual stickers are fetched into the cloud cache; file-backed types
        // are copied.
        Object d = getStickerData();
        String name = fileName();
        if (d == null || name == null) {
            return null;
        }
        if (FileUtils.exists(name)) {
            return new File(FileUtils.getFilePath(name));
        }
        if (d instanceof OnlineSticker) {
            OnlineSticker s = (OnlineSticker) d;
            return CloudStorageManager.cacheStickerFile(s.getId(), s.getUrl());
        }
        if (d instanceof VirtualSticker) {
            VirtualSticker s = (VirtualSticker) d;
            return CloudStorageManager.cacheStickerFile(s.generateStickerId(), s.getPath());
        }
        String path = d instanceof DalveRo ? ((DalveRo) d).getPath()
                : d instanceof MixSticker ? ((MixSticker) d).getPath()
                : d instanceof MineLocalSticker ? ((MineLocalSticker) d).getPath() : null;
        if (path != null && path.startsWith("file://")) {
            path = Uri.parse(path).getPath();
        }
        if (path != null && FileUtils.copyFile(new File(path), name)) {
            return new File(FileUtils.getFilePath(name));
        }
        return null;
    }

    @Override
    public synchronized boolean downloadSticker() {
        // Returns false both when no file could be made and when ImageRegistry gives no pack for
        // it. In the second case the file stays and the online marking and recording below have
        // already happened.
        File file = localFile();
        if (file == null || !file.exists()) {
            Logger.debug(TAG, "download failed: " + getStickerId());
            return false;
        }
        OnlineSticker online = getOnlineSticker();
        if (online != null) {
            LocalStickerHelper.markOnlineStickerDownloaded(online.getId());
            StickerHelper.recordAsync(online, "download");
        }
        // The pack is keyed by file name, the same key that getStickerPack and hasPack's fallback
        // use.
        StickerPack pack = ImageRegistry.getPack(file.getName());
        rememberPack(pack);
        return pack != null;
    }

    @Override
    public void setDownloadListener(LoadCallback listener) {
        this.downloadListener = listener;
    }

    /** Related stickers come from the server for a sticker that has an online id; the sticker itself is left out. */
    @Override
    public void loadRelatedStickers() {
        OnlineSticker online = getOnlineSticker();
        // Reads the cached data, so unless getStickerData has run only a mix sticker's source id
        // can qualify. With no id, there is no request and no callback.
        final String id = online != null ? online.getId() : mixSticker != null ? mixSticker.getSourceOnlineId() : null;
        if (StringUtils.isEmpty(id)) {
            return;
        }
        // The page that opened the detail is reported as where the list request comes from.
        String from = StringUtils.isEmpty(category) ? "detail" : category;
        StickerApi.loadStickersByIdSimple("sticker_detail_related_" + id, from, 4, id, true, false, new LoadCallback() {
            @Override
            public void onLoaded(boolean reset, boolean hasMore, List list) {
                // The shown sticker is dropped by id and items that are not OnlineSticker are
                // kept. A null list gives an empty related list, which is still passed on to the
                // listener.
                List stickers = new ArrayList();
                if (list != null) {
                    for (Object item : list) {
                        if (!(item instanceof OnlineSticker) || !StringUtils.equals(((OnlineSticker) item).getId(), id)) {
                            stickers.add(item);
                        }
                    }
                }
                related = stickers;
                // The listener is read once into a local, so a destroy between the check and the
                // call cannot turn it into a null call. related is still replaced after destroy.
                LoadCallback listener = downloadListener;
                if (listener != null) {
                    listener.onLoaded(reset, hasMore, stickers);
                }
            }

            @Override
            public void onFailed(List fallback, String msg) {
                // A failure leaves related as it was.
                LoadCallback listener = downloadListener;
                if (listener != null) {
                    listener.onFailed(fallback, msg);
                }
            }
        });
    }

    @Override
    public boolean hasRelatedStickers() {
        return !related.isEmpty();
    }

    /** The first page of the stickers in the WhatsApp sticker folder. */
    @Override
    public List loadLocalHistory() {
        // Each call replaces localHistory with the page's second element, or the empty list when
        // that is null, so hasLocalHistory follows the latest call.
        Pair page = StickerNameCache.INSTANCE.loadPage(null, PAGE_SIZE);
        localHistory = page.second == null ? Collections.emptyList() : (List) page.second;
        return localHistory;
    }

    @Override
    public boolean hasLocalHistory() {
        return !localHistory.isEmpty();
    }

    /** With SAF: the stickers copied from the granted WhatsApp folder, newest first, as file URIs. */
    @Override
    public List loadRecommendedUris() {
        List uris = new ArrayList();
        // Only .webp names count, and a null from listFiles gives an empty list. Files are sorted
        // newest first and then cut at PAGE_SIZE: with 25 files, the 18 newest are returned.
        File[] files = SafHelper.getLocalCacheDir().listFiles((dir, name) -> name.endsWith(".webp"));
        if (files != null) {
            List<File> sorted = new ArrayList<>();
            Collections.addAll(sorted, files);
            sorted.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
            for (File f : sorted) {
                if (uris.size() >= PAGE_SIZE) {
                    break;
                }
                uris.add(Uri.fromFile(f));
            }
        }
        recommendedUris = uris;
        return uris;
    }

    @Override
    public boolean hasRecommendedUris() {
        return !recommendedUris.isEmpty();
    }

    @Override
    public void destroy() {
        // Only the listener is dropped. The cached data, pack id and lists stay, and a pending
        // related-sticker request still updates related.
        downloadListener = null;
    }
}
