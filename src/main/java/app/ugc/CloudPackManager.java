/*
 * Keeps a registry of sticker pack uploads and downloads in flight and fans loader callbacks out
 * to registered listeners. downloadPack and uploadPack hand the request to StickerPackLoader with
 * an anonymous callback. That callback records the pack when its start event arrives, forwards
 * each event to every listener whose accepts returns true, and drops the pack again on success,
 * error, failure or permission denial. While a pack is recorded, a repeat request only replays
 * progress through notifyCurrentProgress. Download results and upload milestones are also sent as
 * analytics events.
 */
package app.ugc;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import app.collection.SimpleMap;
import app.collection.SimpleSet;
import config.AppConfig;
import logging.Logger;
import service.ServiceLocator;
import app.sticker5.PackStats;
import app.sticker5.StickerPackLoader;
import tracking.EventBuilder;
import tracking.EventParamsBuilder;
import app.util.StringUtils;

import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;

import events.Analytics;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CloudPackManager {
    /**
     * Uploads in flight, keyed by pack identifier. An entry is added by the upload callback's
     * start event and removed by its success, error, failure or permission-denied event;
     * isUploading and the duplicate check in uploadPack read it.
     */
    private Map<String, StickerPack> packs = Collections.synchronizedMap(new SimpleMap<>());
    /**
     * Upload listeners registered through addListener; every upload callback walks this set and
     * calls only the listeners whose accepts returns true.
     */
    private Set<PackListener.UploadListener> packListeners = Collections.synchronizedSet(new SimpleSet<>());

    /**
     * Downloads in flight, keyed by pack identifier. It is filled by the download callback's start
     * event and emptied by its terminal events; downloadPack's duplicate check and
     * notifyCurrentProgress read it.
     */
    private Map<String, OnlineStickerPack> downloadingPacks = Collections.synchronizedMap(new SimpleMap<>());
    /**
     * Download listeners registered through addListener, notified with the same accepts filter as
     * upload listeners.
     */
    private Set<PackListener.DownloadListener> downloadListeners = Collections.synchronizedSet(new SimpleSet<>());

    /**
     * Package-private, so code outside app.ugc gets the instance that PackManagerHolder creates.
     */
    CloudPackManager() {
    }

    /**
     * Starts loading an online pack unless its identifier is already recorded as downloading; in
     * that case nothing new starts and all listeners just get a progress replay. The pack is only
     * recorded once the loader reports its start, so the check covers requests made after that
     * point.
     */
    public void downloadPack(FragmentActivity activity, OnlineStickerPack onlinePack) {
        if (downloadingPacks.containsKey(onlinePack.getIdentifier())) {
            notifyCurrentProgress();
            return;
        }
        // Visibility, start time, identifier and source are captured once here so every terminal
        // callback logs the same request. allowSearch 1 maps to Public and any other value to
        // Private, and source comes from the pack's extras.
        String visibility = onlinePack.getAllowSearch() == 1 ? "Public" : "Private";
        long startTime = System.currentTimeMillis();
        String packId = onlinePack.getIdentifier();
        String source = onlinePack.getExtras().getStringExtra("source");
        StickerPackLoader.loadOnlinePack(activity, onlinePack, new PackListener.DownloadListener() {

            // Listeners are told and the event with reason failed is logged before the entry is
            // removed, so listeners still find the pack in downloadingPacks while they handle the
            // error.
            public void handleError(OnlineStickerPack pack, Throwable th) {
                Iterator<PackListener.DownloadListener> it = CloudPackManager.this.downloadListeners.iterator();
                while (it.hasNext()) {
                    PackListener.DownloadListener listener = it.next();
                    if (listener.accepts(pack)) {
                        listener.onError(pack, th);
                    }
                }
                logDownloadEvent(packId, false, source, visibility, startTime, "failed");
                CloudPackManager.this.downloadingPacks.remove(pack.getIdentifier());
            }

            // The pack is recorded before listeners hear of the start, so a listener that calls
            // notifyCurrentProgress from onLoaded already sees it.
            public void handleStart(OnlineStickerPack pack) {
                CloudPackManager.this.downloadingPacks.put(pack.getIdentifier(), pack);
                Iterator<PackListener.DownloadListener> it = CloudPackManager.this.downloadListeners.iterator();
                while (it.hasNext()) {
                    PackListener.DownloadListener listener = it.next();
                    if (listener.accepts(pack)) {
                        listener.onLoaded(pack);
                    }
                }
            }

            // The callback accepts every pack; each listener applies its own filter.
            public boolean acceptsPack(OnlineStickerPack pack) {
                return true;
            }

            // Each Object-typed interface method casts and forwards to its typed handler; an
            // argument of another type would throw ClassCastException.
            public boolean accepts(Object obj) {
                return acceptsPack((OnlineStickerPack) obj);
            }

            // On success, listeners get the finished local pack. The event is then logged with an
            // empty reason, so it carries no flag or msg, the pack goes to PackStats.logUnactived,
            // and the entry is removed last.
            public void onDownloadSuccess(OnlineStickerPack pack, StickerPack stickerPack) {
                for (PackListener.DownloadListener listener : CloudPackManager.this.downloadListeners) {
                    if (listener.accepts(pack)) {
                        listener.onDownloadSuccess(pack, stickerPack);
                    }
                }
                logDownloadEvent(packId, true, source, visibility, startTime, "");
                PackStats.logUnactived(pack.getIdentifier());
                CloudPackManager.this.downloadingPacks.remove(pack.getIdentifier());
            }

            public void onError(Object obj, Throwable th) {
                handleError((OnlineStickerPack) obj, th);
            }

            // Reports the failed download with reason download_failed, then clears the in-flight
            // entry.
            public void onDownloadFailed(OnlineStickerPack pack) {
                for (PackListener.DownloadListener listener : CloudPackManager.this.downloadListeners) {
                    if (listener.accepts(onlinePack)) {
                        listener.onDownloadFailed(onlinePack);
                    }
                }
                logDownloadEvent(packId, false, source, visibility, startTime, "download_failed");
                CloudPackManager.this.downloadingPacks.remove(onlinePack.getIdentifier());
            }

            public void onLoaded(Object obj) {
                handleStart((OnlineStickerPack) obj);
            }

            public void onPermissionDenied(Object obj) {
                handlePermissionDenied((OnlineStickerPack) obj);
            }

            // Same order as handleError, with reason permission_failed.
            public void handlePermissionDenied(OnlineStickerPack pack) {
                Iterator<PackListener.DownloadListener> it = CloudPackManager.this.downloadListeners.iterator();
                while (it.hasNext()) {
                    PackListener.DownloadListener listener = it.next();
                    if (listener.accepts(pack)) {
                        listener.onPermissionDenied(pack);
                    }
                }
                logDownloadEvent(packId, false, source, visibility, startTime, "permission_failed");
                CloudPackManager.this.downloadingPacks.remove(pack.getIdentifier());
            }

            public void onProgress(Object obj, long current, long total) {
                handleProgress((OnlineStickerPack) obj, current, total);
            }

            // Progress passes through unchanged and the entry stays recorded; only terminal events
            // remove it.
            public void handleProgress(OnlineStickerPack pack, long current, long total) {
                Logger.debug("CloudManager", "onProcess: " + pack.getIdentifier() + "; progress=" + current + "; total=" + total);
                Iterator<PackListener.DownloadListener> it = CloudPackManager.this.downloadListeners.iterator();
                while (it.hasNext()) {
                    PackListener.DownloadListener listener = it.next();
                    if (listener.accepts(pack)) {
                        listener.onProgress(pack, current, total);
                    }
                }
            }
        });
    }

    /**
     * Builds the download analytics event. A failure puts a minus sign in front of the formatted
     * duration, and a source equal to push selects the Noti prefix while any other source selects
     * Base. A non-empty reason adds flag and msg. For example, a push-sourced permission failure
     * logs Noti_Download_Pack with result failed, time_used starting with a minus sign, flag
     * permission_failed and msg permission failed. contentLang, firstIn and firstDay are read from
     * AppConfig at logging time, not when the download started.
     */
    private void logDownloadEvent(String packId, boolean success, String source, String visibility, long startTime, String reason) {
        String flag = "";
        if (!success) {
            flag = "-";
        }
        String fixedLenTime = flag + EventBuilder.formatDuration(System.currentTimeMillis() - startTime);
        String prefix = StringUtils.isEqual(source, "push") ? "Noti" : "Base";
        EventBuilder.Builder params = EventBuilder.create().put("pack_id", packId).put("result", success ? "success" : "failed").put("source", source).put("time_used", fixedLenTime).put("type", visibility).put("contentLang", String.valueOf(ServiceLocator.get(AppConfig.class).getContentLang())).put("firstIn", String.valueOf(ServiceLocator.get(AppConfig.class).isFirstIn())).put("firstDay", String.valueOf(ServiceLocator.get(AppConfig.class).isFirstDay()));
        if (!TextUtils.isEmpty(reason)) {
            params.put("flag", reason).put("msg", reason.replace("_", " "));
        }
        Analytics.logEvent(prefix + "_Download_Pack", params.build());
    }

    /**
     * A null pack or one with an empty identifier counts as not uploading; otherwise this is true
     * while its identifier is in packs.
     */
    public boolean isUploading(StickerPack pack) {
        if (pack == null || StringUtils.isEmpty(pack.getIdentifier())) {
            return false;
        }
        return packs.containsKey(pack.getIdentifier());
    }

    /**
     * The UploadListener check runs first, so an object implementing both interfaces is registered
     * only for uploads; a listener implementing neither is ignored.
     */
    public void addListener(PackListener listener) {
        if (listener instanceof PackListener.UploadListener) {
            packListeners.add((PackListener.UploadListener) listener);
            return;
        }
        if (listener instanceof PackListener.DownloadListener) {
            downloadListeners.add((PackListener.DownloadListener) listener);
        }
    }

    /**
     * Mirrors addListener's type order, so a listener implementing both interfaces is removed only
     * from the upload set.
     */
    public void removeListener(PackListener listener) {
        if (listener instanceof PackListener.UploadListener) {
            packListeners.remove(listener);
            return;
        }
        if (listener instanceof PackListener.DownloadListener) {
            downloadListeners.remove(listener);
        }
    }

    /**
     * Replays state by sending each in-flight upload and download to every accepting listener as a
     * progress event with current and total both 0. Both maps are walked, whichever kind of
     * request triggered the call.
     */
    public void notifyCurrentProgress() {
        for (StickerPack pack : packs.values()) {
            for (PackListener.UploadListener listener : packListeners) {
                if (listener.accepts(pack)) {
                    listener.onProgress(pack, 0, 0);
                }
            }
        }
        for (OnlineStickerPack onlinePack : downloadingPacks.values()) {
            for (PackListener.DownloadListener downloadListener : downloadListeners) {
                if (downloadListener.accepts(onlinePack)) {
                    downloadListener.onProgress(onlinePack, 0, 0);
                }
            }
        }
    }

    /**
     * Same duplicate rule as downloadPack: an identifier already in packs only triggers a progress
     * replay.
     */
    public void uploadPack(FragmentActivity activity, StickerPack pack, boolean enableComic, boolean share, String source) {
        if (packs.containsKey(pack.getIdentifier())) {
            notifyCurrentProgress();
            return;
        }
        // enableComic true marks the upload Private, false Public. Visibility decides which
        // analytics fire: failure events only when it is Private, and start and success events
        // only when it is Public.
        String visibility = enableComic ? "Private" : "Public";
        long startTime = System.currentTimeMillis();
        StickerPackLoader.loadPack(activity, pack, enableComic, share, new PackListener.UploadListener() {
            // Unlike the download callback, the upload handlers remove the entry before notifying,
            // so isUploading already returns false inside listener callbacks. The failure event
            // carries the throwable's message as msg.
            public void handleError(final StickerPack pack, Throwable th) {
                packs.remove(pack.getIdentifier());
                Iterator<PackListener.UploadListener> it = packListeners.iterator();
                while (it.hasNext()) {
                    PackListener.UploadListener listener = it.next();
                    if (listener.accepts(pack)) {
                        listener.onError(pack, th);
                    }
                }
                if (!TextUtils.equals("Public", visibility)) {
                    Analytics.logEvent("Base_Pack_Upload_" + visibility + "_Failed", EventBuilder.create().put("flag", "failed").put("msg", th.getMessage()).build());
                }
            }

            // Logs the start event, records the pack, then tells listeners, in that order.
            public void handleStart(final StickerPack pack) {
                if (!TextUtils.equals("Private", visibility)) {
                    Analytics.logEvent("Base_Pack_Upload_" + visibility, EventBuilder.create().put("type", visibility).build());
                }
                packs.put(pack.getIdentifier(), pack);
                Iterator<PackListener.UploadListener> it = packListeners.iterator();
                while (it.hasNext()) {
                    PackListener.UploadListener listener = it.next();
                    if (listener.accepts(pack)) {
                        listener.onLoaded(pack);
                    }
                }
            }

            // The callback accepts every pack; each listener applies its own filter.
            public boolean acceptsPack(StickerPack pack) {
                return true;
            }

            public boolean accepts(final Object obj) {
                return acceptsPack((StickerPack) obj);
            }

            public void onError(final Object obj, Throwable th) {
                handleError((StickerPack) obj, th);
            }

            // Same path as handleError, with flag permission_failed.
            public void handlePermissionDenied(final StickerPack pack) {
                packs.remove(pack.getIdentifier());
                Iterator<PackListener.UploadListener> it = packListeners.iterator();
                while (it.hasNext()) {
                    PackListener.UploadListener listener = it.next();
                    if (listener.accepts(pack)) {
                        listener.onPermissionDenied(pack);
                    }
                }
                if (!TextUtils.equals("Public", visibility)) {
                    Analytics.logEvent("Base_Pack_Upload_" + visibility + "_Failed", EventBuilder.create().put("flag", "permission_failed").put("msg", "permission failed").build());
                }
            }

            public void handleProgress(final StickerPack pack, long current, long total) {
                Logger.debug("CloudManager", "onProcess " + pack.getIdentifier());
                Iterator<PackListener.UploadListener> it = packListeners.iterator();
                while (it.hasNext()) {
                    PackListener.UploadListener listener = it.next();
                    if (listener.accepts(pack)) {
                        listener.onProgress(pack, current, total);
                    }
                }
            }

            public void onProgress(final Object obj, long current, long total) {
                handleProgress((StickerPack) obj, current, total);
            }

            // Same path as handleError, with flag upload_failed.
            public void onUploadFailed(final StickerPack pack) {
                packs.remove(pack.getIdentifier());
                for (PackListener.UploadListener listener : packListeners) {
                    if (listener.accepts(pack)) {
                        listener.onUploadFailed(pack);
                    }
                }
                if (!TextUtils.equals("Public", visibility)) {
                    Analytics.logEvent("Base_Pack_Upload_" + visibility + "_Failed", EventBuilder.create().put("flag", "upload_failed").put("msg", "upload failed").build());
                }
            }

            public void onLoaded(final Object obj) {
                handleStart((StickerPack) obj);
            }

            public void onPermissionDenied(final Object obj) {
                handlePermissionDenied((StickerPack) obj);
            }

            // Pack_Upload_Succ is logged for every success, whatever the visibility, with
            // parameters built from the source passed to uploadPack. This happens before the entry
            // is removed and listeners are told.
            public void onUploadSuccess(final StickerPack pack, OnlineStickerPack onlinePack) {
                Analytics.logEvent("Pack_Upload_Succ", new EventParamsBuilder().build(source));
                packs.remove(pack.getIdentifier());
                for (PackListener.UploadListener listener : packListeners) {
                    if (listener.accepts(pack)) {
                        listener.onUploadSuccess(pack, onlinePack);
                    }
                }
                // With a null online pack the upload still ends above (removed, listeners told);
                // only the event that reads the online pack is skipped.
                if (onlinePack == null) {
                    return;
                }
                // The detailed event reads the current user's id and name, the local pack's
                // sticker count and total size, and the time since uploadPack was called.
                HashMap<String, String> params = EventBuilder.create().put("name", onlinePack.getName()).put("pack_id", onlinePack.getIdentifier()).put("user_id", UserCenter.getInstance().getCurrentUser().getId()).put("user_name", UserCenter.getInstance().getCurrentUser().getName()).put("count", String.valueOf(pack.getStickers().size())).put("size", String.valueOf(pack.getTotalSize())).put("time", EventBuilder.formatDuration(System.currentTimeMillis() - startTime)).build();
                if (!TextUtils.equals("Private", visibility)) {
                    Analytics.logEvent("Base_Pack_Upload_" + visibility + "_Succ", params);
                }
            }
        });
    }
}
