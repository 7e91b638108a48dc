/*
 * Static helpers that record sticker operations, get or create the server-side sticker for a local
 * file, and build share links. Local state lives in Prefs string arrays keyed by operation value,
 * while StickerApi carries the remote side. The entry points that start from a file path or a
 * DalveRo resolve a file name and each hands off to createSticker. createSticker records the
 * action locally, returns the server's existing sticker if there is one, and otherwise uploads the
 * file and blocks until the upload callback answers. recordAsync and recordAsyncById move
 * recording onto a background thread through ThreadUtils.runAsync.
 */
package app.ugc;

import app.sticker3.StickerApi;
import app.sticker6.LocalStickerHelper;
import app.util.BitmapUtils;
import app.util.CollectionUtils;
import app.util.FileUtils;
import app.util.StringUtils;
import app.util.SyncWaiter;
import app.util.UriUtils;

import app.callback.LoadCallback;

import com.calrolin.common.utils.DensityUtils;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.pojo.OnlineSticker;
import com.bratelio.sticker.pojo.DalveRo;

import config.AppConfig;

import core.AppContext;

import bus.BusEvent;
import bus.EventBus;

import files.FileCopier;
import files.StickerFile;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import logging.Logger;

import org.json.JSONObject;

import service.ServiceLocator;

import sticker.StickerRepository;

import prefs.Prefs;

public abstract class StickerHelper {
    /**
     * Builds a sticker authored by the signed-in user from UserCenter, tagged with the operation
     * parsed from action and the source "self". A true flag gives anim 1 and false gives anim 0; a
     * non-empty name marks the sticker as a template (isTemplate 3) with name as its template id.
     */
    private static OnlineSticker createSelfSticker(String stickerId, String action, String name, boolean isStaticType, String portal) {
        OnlineSticker onlineSticker = new OnlineSticker();
        onlineSticker.setId(stickerId);
        onlineSticker.setAuthorName(UserCenter.getInstance().getCurrentUser().getName());
        onlineSticker.setAuthorId(UserCenter.getInstance().getCurrentUser().getId());
        onlineSticker.setAuthorAvatar(UserCenter.getInstance().getPhotoUrl());
        onlineSticker.operate(StickerApi.StickerOperation.fromValue(action), "self");
        onlineSticker.setPortal(portal);
        onlineSticker.setAnim(isStaticType ? 1 : 0);
        if (!StringUtils.isEmpty(name)) {
            onlineSticker.setIsTemplate(3);
            onlineSticker.setTemplateId(name);
        }
        return onlineSticker;
    }

    /**
     * Reads a locally kept count from Prefs under "sticker_comment_" plus the id, returning 0 when
     * nothing was stored.
     */
    public static int getCommentCount(String stickerId) {
        return Prefs.getInstance().getInt_("sticker_comment_" + stickerId, 0);
    }

    public static boolean isStickerSaved(String stickerId) {
        return StickerRepository.getInstance().isSaved(stickerId);
    }


    /**
     * True only when the id appears in the Prefs array "like_sticker_ids".
     */
    public static boolean isLiked(String stickerId) {
        // 检查是否点赞过
        boolean result = false;
        String[] likeStickers = Prefs.getInstance().getStringArray("like_sticker_ids");
        List<String> likeList = Arrays.asList(likeStickers);
        if (likeList.contains(stickerId)) {
            result = true;
        }
        return result;
    }

    private static void recordAction(OnlineSticker onlineSticker, String action) {
        recordOperation(onlineSticker, action);
    }

    private static void recordLocal(String stickerId, String action) {
        updateLocalLikeState(stickerId, action);
    }

    /**
     * The caller returns before either the local Prefs update or the StickerApi report happens.
     */
    public static void recordAsync(OnlineSticker onlineSticker, String action) {
        ThreadUtils.runAsync(() -> recordAction(onlineSticker, action));
    }

    private static void recordAsyncById(String stickerId, String action) {
        ThreadUtils.runAsync(() -> recordLocal(stickerId, action));
    }

    /**
     * The local id-list update is scheduled on its own background task before the server report,
     * so the two can finish in either order.
     */
    private static void recordOperation(OnlineSticker onlineSticker, String action) {
        recordAsyncById(onlineSticker.getId(), action);
        StickerApi.recordOperation(onlineSticker, StickerApi.StickerOperation.fromValue(action));
    }


    /**
     * Keeps one Prefs id array per operation, keyed by its value plus "_sticker_ids", and ignores
     * OTHER. For LIKE the id is toggled: present means removed, absent means added. For every
     * other operation the id is only added, so repeating the same operation leaves the array
     * unchanged.
     */
    private static void updateLocalLikeState(String stickerId, String action) {
        StickerApi.StickerOperation operation = StickerApi.StickerOperation.fromValue(action);
        if (operation == StickerApi.StickerOperation.OTHER) return;

        List<String> list = Arrays.asList(Prefs.getInstance().getStringArray(operation.getValue() + "_sticker_ids"));
        if (list.contains(stickerId)) {
            if (operation == StickerApi.StickerOperation.LIKE) {
                Prefs.getInstance().remove(operation.getValue() + "_sticker_ids", stickerId);
            }
        } else {
            Prefs.getInstance().add(operation.getValue() + "_sticker_ids", stickerId);
        }
    }

    /**
     * Records "download" in the background and returns true only when PackDownloader already has
     * the sticker; otherwise nothing is recorded.
     */
    public static boolean downloadSticker(OnlineSticker onlineSticker) {
        if (PackDownloader.hasSticker(onlineSticker)) {
            recordAsync(onlineSticker, "download");
            return true;
        }
        return false;
    }

    /**
     * 上传单张贴纸
     */
    public static OnlineSticker createWhatsAppSticker(final String path, final String category, final String action) {
        // Copies the file into app storage under FileCopier's file name, then registers it through
        // createSticker with anim true and a fixed portal. Returns null when the file is missing,
        // the copy fails or anything throws.
        try {
            File file = new File(path);
            if (file.exists()) {
                String fileName = FileCopier.getFileName(path);

                boolean copyOk = FileUtils.copyFile(file, fileName);
                if (copyOk) {
                    // For a file name "abc.webp" the id becomes "abc".
                    String id = fileName.replace(".webp", "");
                    String templateId = null;
                    try {
                        // Ids containing "sticker_emotion" read their template id from a JSON
                        // string in Prefs under "emotion_info_" plus the file name; a missing
                        // entry or bad JSON is swallowed and templateId stays null.
                        if (StringUtils.contains(id, "sticker_emotion")) {
                            String json = Prefs.getInstance().getString("emotion_info_" + fileName);
                            templateId = new JSONObject(json).getString("templateId");
                        }
                    } catch (Throwable ignore) {
                    }
                    return createSticker(fileName, category, id, templateId, null, null, true, action, "whatsapp");
                }
            }
        } catch (Throwable e) {
        }
        return null;
    }


    /**
     * With isCopy the source must exist and copy successfully, otherwise null comes back. Without
     * it, the name from FileCopier.getFileName goes straight to createSticker, which resolves it
     * against the files directory unless it looks like a local storage or /data path.
     */
    public static OnlineSticker syncSticker(String path, String tags, String stickerId, String templateId, String authorId, String authorName, boolean anim, String action, String portal, boolean isCopy) {
        try {
            String fileName = FileCopier.getFileName(path);
            Logger.info("StickerHelper", "sync fileName = " + fileName);

            if(isCopy) {
                File file = new File(path);
                if (file.exists()) {
                    boolean copyOk = FileUtils.copyFile(file, fileName);
                    if (copyOk) {
                        return createSticker(fileName, tags, stickerId, templateId, authorId, authorName, anim, action, portal);
                    }
                }
            }else { // 不需要copy
                return createSticker(fileName, tags, stickerId, templateId, authorId, authorName, anim, action, portal);

            }
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * An empty path or id gives null before anything is recorded. Otherwise the local per-action
     * id list is updated first, even when the call later returns null.
     */
    public static OnlineSticker createSticker(String stickerPath, final String tags, String stickerId, String templateId, String authorId, String authorName, boolean anim, final String action, final String portal) {
        if (StringUtils.isEmpty(stickerPath)) return null;
        if (StringUtils.isEmpty(stickerId)) return null;

        try {
            Logger.info("StickerHelper", "operate sticker id=" + stickerId + "; path=" + stickerPath);
            recordAsyncById(stickerId, action);

            // An existing online sticker skips the upload. For "upload" it is returned as is; for
            // any other action the operation is also reported to the server.
            OnlineSticker onlineSticker = StickerApi.getOnlineSticker(stickerId, 8000L);
            if (onlineSticker != null) {
                if (StringUtils.equals(action, "upload")) {
                    return onlineSticker;
                }
                StickerApi.recordOperation(onlineSticker, StickerApi.StickerOperation.fromValue(action));
                return onlineSticker;
            }

            final StickerFile stickerFile;
            // Paths recognised as local storage, or containing "/data", are used as given;
            // anything else is a name inside the app's files directory, so "abc.webp" becomes
            // filesDir/abc.webp.
            if (UriUtils.isLocalStoragePath(stickerPath) || StringUtils.contains(stickerPath, "/data")) {
                stickerFile = StickerFile.fromPath(stickerPath);
            } else {
                stickerFile = StickerFile.fromFile(new File(AppContext.getContext().getFilesDir(), stickerPath));
            }

            // When PackDownloader.isStickerUploaded is false the call returns null without hashing
            // or uploading.
            if (!PackDownloader.isStickerUploaded(stickerFile, stickerId)) return null;

            String md5 = DensityUtils.computeMd5(stickerFile.getFile());
            // The animated-WebP check is passed as createSelfSticker's flag, so an animated file
            // gets anim 1.
            onlineSticker = createSelfSticker(stickerId, action, templateId, BitmapUtils.isAnimatedWebpPath(stickerFile.getPath()), portal);

            // A waiter created with count 1 and a result holder turn the callback-based upload
            // into a blocking call: the callbacks release the waiter while this thread waits in
            // await(8000L).
            final SyncWaiter.BlockingWaiter blockingWaiter = SyncWaiter.newWaiter(1);
            final SyncWaiter.ResultHolder result = new SyncWaiter.ResultHolder();
            StickerApi.uploadSticker(onlineSticker, tags, templateId, authorId, authorName, anim, md5, action, new LoadCallback() {
                @Override
                public void onSuccess(boolean isCache, boolean isFinish, List list) {
                    // The event is posted on every success callback, before the list is checked.
                    // Only the first element is used; a non-empty id is marked uploaded before the
                    // result is stored and the waiter released.
                    EventBus.getDefault().post(new BusEvent(ServiceLocator.get(AppConfig.class).getVersionName(), String.valueOf(false)));
                    if (CollectionUtils.isNullOrEmpty(list)) {
                        return;
                    }
                    OnlineSticker onlineSticker = (OnlineSticker) list.get(0);

                    if (onlineSticker != null && !StringUtils.isEmpty(onlineSticker.getId())) {
                        LocalStickerHelper.markStickerUploaded(onlineSticker.getId());
                    }
                    result.set(onlineSticker);
                    blockingWaiter.release();
                }

                @Override
                public void onError(List list, String error) {
                    // Failure releases the waiter without storing a result.
                    Logger.info("StickerHelper", error);
                    blockingWaiter.release();
                }
            });
            blockingWaiter.await(8000L);
            // If await returns before any callback has run, this reads the holder with no result
            // stored in it.
            return (OnlineSticker) result.get();
        } catch (Throwable e) {
            // Any throwable along the way is logged and turned into null.
            Logger.error("StickerHelper", e);
        }
        return null;
    }

    /**
     * With a template id the file name comes from the DalveRo's path, otherwise from its internal
     * file name. The id is that name without ".webp", but createSticker still reads the path
     * itself, with empty tags and anim true.
     */
    public static OnlineSticker fromWhatsAppSticker(DalveRo dalveRo, final String action) {
        if (dalveRo == null) return null;
        String filename = !StringUtils.isEmpty(dalveRo.getTemplateId())?
                FileCopier.getFileName(dalveRo.getPath()) : dalveRo.getInternalFileName();

        final StickerFile stickerFile = StickerFile.fromPath(filename);
        String id = stickerFile.getName().replace(".webp", "");  // 删除后缀名
        String tags = "";

        return createSticker(dalveRo.getPath(), tags, id, dalveRo.getTemplateId(), null, null,
                true, action, "whatsapp");
    }

    /**
     * Returns "" for an empty source; otherwise returns whatever PackDownloader.uploadBackground
     * produces for the platform. Sources containing "http" go into the path field and all others
     * into the url field, with desc (or "" for null) as the name.
     */
    public static String createShareUrl(String sourceUrl, String sig, String platform, String desc) {
        if (StringUtils.isEmpty(sourceUrl)) return "";
        PackInfo packInfo = new PackInfo();
        if (StringUtils.contains(sourceUrl, "http")) {
            packInfo.setPath(sourceUrl);
        } else {
            packInfo.setUrl(sourceUrl);
        }
        packInfo.setName(desc == null ? "" : desc);
        return PackDownloader.uploadBackground(packInfo, platform);
    }
}
