/*
 * Opens the app's detail screens (stickers, packs, bookmarks, user profiles, follow lists, tag
 * pages) and hands deep links to the main screen. Entry points that may need a blocking lookup
 * move the work to a background thread with ThreadUtils.runInBackground; openPackAsync instead
 * posts to the main thread. Sticker and pack detail launches share an ad gate: when
 * PageChangeAdsV2 is enabled its component launches the intent through a callback; otherwise the
 * intent is saved as the "last_intent" in AppContext and started only if no page-change ad was
 * shown, so reopenLastIntent can start it later. Pack objects reach the detail screen through the
 * AppContext slot "trans_pack_data", not inside the intent.
 */
package app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.calrolin.common.data.JsonModels;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.User;
import com.bratelio.sticker.moudle.detail.pack.HDPackDetailActivity;
import com.bratelio.sticker.moudle.main.KitMainActivity;
import com.bratelio.sticker.moudle.main.packs.tag.TagPackActivity;
import com.bratelio.sticker.moudle.main.bookmark.BookmarkDetailActivity;
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker;
import com.bratelio.sticker.moudle.main.style.bookmark.StyleBookmarkDetailActivity;
import com.bratelio.sticker.moudle.stickers.detail.StickerDetailActivity;
import com.bratelio.sticker.moudle.tag.TagStickerActivity;
import com.bratelio.sticker.moudle.user.UserDetailActivity;
import com.bratelio.sticker.moudle.user.follow.UserFollowActivity;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.MixSticker;
import com.bratelio.sticker.pojo.OnlineBookmark;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.StickerPack;
import com.bratelio.sticker.pojo.VirtualSticker;

import app.util.StringUtils;
import app.util.UriUtils;

import app.ads.InterstitialAdState;

import app.page.tracking.StickerDetailPreLoadData;

import app.sticker3.BookmarkRepository;
import app.sticker3.OnlinePackApi;
import app.sticker3.StickerApi;

import app.sticker4.StickerFiles;

import app.sticker6.PageChangeAds;
import app.sticker6.PageChangeAdsV2;

import app.pelrimex.ConfigLoader;

import logging.Logger;

import files.StickerFile;

import prefs.Prefs;

import permission.PermissionGate;

import core.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and is never instantiated in this code.
 */
public abstract class ContentOpener {
    /**
     * Runs on the background thread scheduled by openPackIdAsync, because the online lookup below
     * blocks. Both successful paths end in openPackAsync, which moves the launch back to the main
     * thread. An empty id or a pack found neither locally nor online opens nothing and reports
     * nothing.
     */
    private static void loadAndOpenPack(Context context, String detailInfo, String createPortal) {
        if (TextUtils.isEmpty(detailInfo)) {
            return;
        }
        Logger.debug("ContentOpener", "openPack " + detailInfo);
        // A null caller context falls back to the application context, which is why later launches
        // add FLAG_ACTIVITY_NEW_TASK.
        Context target = context != null ? context : AppContext.getContext();
        StickerPack local = StickerPackLoader.getStickerPack(target, detailInfo);
        if (local != null) {
            openPackAsync(target, local, createPortal);
            return;
        }
        // Reached only when no local pack matched, so a locally installed pack never triggers the
        // network call.
        OnlineStickerPack onlinePack = OnlinePackApi.loadPackInfo(detailInfo, 10000L);
        if (onlinePack == null) {
            return;
        }
        Logger.debug("ContentOpener", "openPack " + onlinePack.getIdentifier());
        openPackAsync(target, onlinePack, createPortal);
    }

    private static void openPackObject(Context context, Object pack, String portal) {
        // Any other object type is dropped silently.
        if (!(pack instanceof StickerPack) && !(pack instanceof OnlineStickerPack)) {
            return;
        }
        // detailType is null here, so no "TRANS_OBJ_PRE_LOCAL_ID" extra is added.
        openPackDetail(context, pack, null, portal);
    }

    public static void openMixSticker(Context context, MixSticker mixSticker, String portal) {
        // The mix sticker's online id is used as the sticker id and preload is null. The "tenor"
        // and "mineLocalSticker" branches in openStickerDetailNow therefore never match, and the
        // mix sticker goes under the "landeVanSticker" extra.
        openStickerDetailAsync(context, mixSticker.getOnlineId(), null, null, null, false, portal, null, -1, -1, mixSticker);
    }

    public static void openStickerWithTags(Context context, String detailInfo, StickerDetailPreLoadData preload, String createPortal, List<String> tags) {
        openStickerDetail(context, detailInfo, null, null, preload, false, createPortal, tags);
    }

    public static void openStickerWithCheck(Context context, String detailInfo, String createPortal) {
        // makeEnable is true: when no local file exists, the sticker must be found online or no
        // page opens.
        openStickerSimple(context, detailInfo, true, createPortal);
    }

    public static void openStickerWithPreview(Context context, String tenorId, String localId, String stickerId, StickerDetailPreLoadData preload, boolean makeEnable, String createPortal) {
        openStickerDetail(context, tenorId, localId, stickerId, preload, makeEnable, createPortal, null);
    }

    public static void openStickerWithSize(Context context, String tenorId, String localId, String stickerId, StickerDetailPreLoadData preload, boolean makeEnable, String createPortal, int mimeType, int localRawSize) {
        // mimeType and localRawSize end up in the "isHd" and "isAnim" extras. Overloads that take
        // no sizes pass -1 for both.
        openStickerDetailSized(context, tenorId, localId, stickerId, preload, makeEnable, createPortal, null, mimeType, localRawSize);
    }

    public static void openStickerDetail(Context context, String tenorId, String localId, String stickerId, StickerDetailPreLoadData preload, boolean makeEnable, String createPortal, List<String> tags) {
        openStickerDetailSized(context, tenorId, localId, stickerId, preload, makeEnable, createPortal, tags, -1, -1);
    }

    public static void openStickerDetailSized(Context context, String tenorId, String localId, String stickerId, StickerDetailPreLoadData preload, boolean makeEnable, String createPortal, List<String> tags, int mimeType, int localRawSize) {
        openStickerDetailAsync(context, tenorId, localId, stickerId, preload, makeEnable, createPortal, tags, mimeType, localRawSize, null);
    }

    /**
     * Every sticker-detail overload in this class ends here. The work moves off the calling thread
     * because openStickerDetailNow may make a blocking online lookup.
     */
    public static void openStickerDetailAsync(
            Context context,
            String tenorId,
            String localId,
            String stickerId,
            StickerDetailPreLoadData preload,
            boolean makeEnable,
            String createPortal,
            List<String> tags,
            int mimeType,
            int localRawSize,
            MixSticker mixSticker) {
        ThreadUtils.runInBackground(() -> dispatchStickerDetail(context, tenorId, localId, stickerId, preload, makeEnable, createPortal, tags, mimeType, localRawSize, mixSticker));
    }

    public static void openStickerSimple(Context context, String detailInfo, boolean makeEnable, String createPortal) {
        openStickerDetail(context, detailInfo, null, null, null, makeEnable, createPortal, null);
    }

    /**
     * Builds and launches the sticker detail intent. An empty id returns without doing anything.
     * Every failure from here on is swallowed by the catch at the end.
     */
    private static void openStickerDetailNow(
            Context context,
            String tenorId,
            String localId,
            String stickerId,
            StickerDetailPreLoadData preload,
            boolean makeEnable,
            String createPortal,
            List<String> tags,
            int mimeType,
            int localRawSize,
            MixSticker mixSticker) {
        if (TextUtils.isEmpty(tenorId)) {
            return;
        }
        // The robot counter check runs before every sticker open, even one that later aborts.
        markRobotIfOverLimit();
        // The order of the checks matters. exists() runs first, so the network call happens only
        // when there is no local file and makeEnable is true; a null result aborts the open. With
        // makeEnable false the page opens even if the file is missing.
        if (!StickerFile.forId(tenorId).exists() && makeEnable && StickerApi.getOnlineSticker(tenorId, 10000L) == null) {
            return;
        }
        if (context == null) {
            context = AppContext.getContext();
        }
        try {
            Intent intent = new Intent(context, StickerDetailActivity.class);
            intent.putExtra("sticker", tenorId);
            // The cast below needs tags to be an ArrayList or null; any other List type throws and
            // is swallowed by the catch, so no page opens.
            if ("tenor".equals(createPortal) && preload != null) {
                VirtualSticker virtualSticker = new VirtualSticker(preload.getUrl());
                virtualSticker.setSecondPath(preload.getSecondUrl());
                virtualSticker.setTenorId(tenorId);
                intent.putExtra("virtualSticker", virtualSticker);
                intent.putStringArrayListExtra("tenorTags", (ArrayList<String>) tags);
            } else if ("mineLocalSticker".equals(createPortal) && preload != null) {
                // The caller's preload is replaced by one pointing at the stored sticker's path.
                // The portal is relabelled "Mine", so the "portal" extra says "Mine", not
                // "mineLocalSticker".
                MineLocalSticker original = StickerFiles.getOrCreateSticker(tenorId, preload.getUrl());
                preload = new StickerDetailPreLoadData(original.getPath(), null);
                createPortal = "Mine";
                intent.putExtra("mineLocalSticker", (Parcelable) original);
            } else if (mixSticker != null) {
                Logger.debug("ContentOpener", "mix sticker open id = " + mixSticker.generateStickerId() + " onlineId = " + mixSticker.getOnlineId() + " path = " + mixSticker.getPath());
                intent.putExtra("landeVanSticker", mixSticker);
            }
            intent.putExtra("portal", createPortal);
            intent.putExtra("templateId", localId);
            intent.putExtra("isHd", mimeType);
            intent.putExtra("isAnim", localRawSize);
            // The "docName" extra is added only for a non-blank stickerId.
            if (!StringUtils.isBlank(stickerId)) {
                intent.putExtra("docName", stickerId);
            }
            if (preload != null) {
                intent.putExtra("preview", preload);
            }
            // Required because the context may be the application context and this runs off the
            // main thread.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // In this path the ad component decides and calls back to launch. The intent is not
            // saved as last intent and the preview counter is not incremented.
            if (PageChangeAdsV2.pageChangeV2Enabled) {
                // context is reassigned above, so the lambda needs this effectively final copy.
                Context final_context = context;
                String pageTag = "StickerDetail";
                PageChangeAdsV2.pageChangeAdV2.showAdOrNext(pageTag, () -> launchIntentDeferred(final_context, intent));
            } else {
                // Saved before the ad check so that reopenLastIntent can start it if an ad holds
                // back the launch.
                saveLastIntent(intent);
                // When an ad is shown the page is not started here and the counter stays
                // unchanged. The counter only counts pages that were actually started.
                if (!shouldShowPreviewAd()) {
                    ContextCompat.startActivity(context, intent, new Bundle());
                    Prefs.getInstance().increment("sticker_detail_preview_count");
                }
            }
        } catch (Throwable t) {
            Logger.debug("ContentOpener", t.getMessage());
        }
    }

    /**
     * A blank uri does nothing. Otherwise the uri is normalized, parsed and wrapped in a system
     * chooser titled with title. Any failure is logged, not thrown.
     */
    public static void openUriChooser(Context context, String uri, String title) {
        try {
            if (StringUtils.isBlank(uri)) {
                return;
            }
            uri = UriUtils.normalizeUrl(uri);
            Uri parsed = UriUtils.parseUri(uri);
            Intent intent = new Intent("android.intent.action.VIEW", parsed);
            context.startActivity(Intent.createChooser(intent, title));
        } catch (Exception  e) {
            Logger.exception("ContentOpener", e);
        }
    }

    public static void openUserProfile(Context context, User user, String portal) {
        openUserProfileValid(context, user, portal, false);
    }

    /**
     * The user goes to the profile screen as JSON under "info". openUserProfile always passes
     * valid as false.
     */
    public static void openUserProfileValid(Context context, User user, String portal, boolean valid) {
        try {
            Intent intent = new Intent(context, UserDetailActivity.class);
            intent.putExtra("info", JsonModels.model2Json(user));
            intent.putExtra("valid", valid);
            intent.putExtra("portal", portal);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContextCompat.startActivity(context, intent, new Bundle());
        } catch (Throwable t) {
            Logger.error("ContentOpener", "open failed: ", t);
        }
    }

    public static void openUserProfileById(Context context, String userId, String portal) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // Only the id is set; every other User field keeps its default.
        User u = new User();
        u.setId(userId);
        openUserProfile(context, u, portal);
    }

    public static void openFollowers(Context context, String userId, String portal) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // Empty ids are ignored. This differs from openFollowing only in the boolean given to the
        // launcher, which is false here.
        context.startActivity(UserFollowActivity.Launcher.createIntent(context, userId, false, portal));
    }

    public static void openFollowing(Context context, String userId, String portal) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        context.startActivity(UserFollowActivity.Launcher.createIntent(context, userId, true, portal));
    }

    /**
     * A single slot shared by sticker and pack opens; each call replaces the previous intent.
     */
    public static void saveLastIntent(Intent intent) {
        AppContext.put("last_intent", intent);
    }

    /**
     * Uses the activity registered in DeepLinkRouter. If none is registered, or it has been
     * collected, no ad is shown. The result is always written to InterstitialAdState, so a false
     * clears an earlier true.
     */
    private static boolean shouldShowPreviewAd() {
        BaseActivity current = DeepLinkRouter.getCurrent();
        boolean showing = false;
        if (current != null) {
            showing = PageChangeAds.pageChangeAd.showPageChangeAd(current);
        }
        InterstitialAdState.setInterstitialShowing(showing);
        return showing;
    }

    private static Intent getLastIntent() {
        Object raw = AppContext.get("last_intent");
        // Anything other than an Intent stored under the key is treated as absent.
        return raw instanceof Intent ? (Intent) raw : null;
    }

    private static void dispatchBookmark(Context context, String bookmarkId, String portal) {
        openBookmarkById(context, bookmarkId, portal);
    }

    private static void dispatchDeepLink(Context context, Uri uri, String portal) {
        openMainWithUri(context, uri, portal);
    }

    private static void dispatchPackObject(Context context, Object pack, String portal) {
        openPackObject(context, pack, portal);
    }

    private static void launchIntent(Context context, Intent intent) {
        ContextCompat.startActivity(context, intent, new Bundle());
    }

    private static void dispatchPackId(Context context, String detailInfo, String createPortal) {
        loadAndOpenPack(context, detailInfo, createPortal);
    }

    /**
     * Runs on the background thread scheduled by openStickerDetailAsync.
     */
    private static void dispatchStickerDetail(
            Context context,
            String tenorId,
            String localId,
            String stickerId,
            StickerDetailPreLoadData preload,
            boolean makeEnable,
            String createPortal,
            List<String> tags,
            int mimeType,
            int localRawSize,
            MixSticker mixSticker) {
        openStickerDetailNow(context, tenorId, localId, stickerId, preload, makeEnable, createPortal, tags, mimeType, localRawSize, mixSticker);
    }

    /**
     * Called by the V2 ad component once it lets the sticker page proceed.
     */
    private static void launchIntentDeferred(Context context, Intent intent) {
        ContextCompat.startActivity(context, intent, new Bundle());
    }

    public static void openBookmarkAsync(Context context, String bookmarkId, String portal) {
        // The bookmark lookup may block, so it runs on a background thread.
        ThreadUtils.runInBackground(() -> dispatchBookmark(context, bookmarkId, portal));
    }

    private static void openBookmarkById(Context context, String bookmarkId, String portal) {
        if (StringUtils.isBlank(bookmarkId)) {
            return;
        }
        try {
            // The gate is shown for the duration of the lookup. The finally block dismisses it
            // even when getBookmark throws.
            PermissionGate.show(context);
            OnlineBookmark bookmark;
            try {
                bookmark = BookmarkRepository.INSTANCE.getBookmark(bookmarkId);
            } finally {
                PermissionGate.dismiss();
            }
            // No bookmark found falls back to BookmarkDetailActivity with just the id. A found
            // bookmark opens the style detail page with the fetched object.
            if (bookmark == null) {
                BookmarkDetailActivity.start(context, bookmarkId, portal);
            } else {
                openStyleBookmark(context, bookmark, portal);
            }
        } catch (Throwable t) {
            Logger.exception("ContentOpener", t);
        }
    }

    public static void openPlaceholder(Context context, String tenorId, Uri uri, String portal, Bundle extras) {
    }

    /**
     * A null bookmark is ignored. The bookmark travels as JSON under "bookmark_info", and failures
     * are only logged.
     */
    public static void openStyleBookmark(Context context, OnlineBookmark bookmark, String portal) {
        if (bookmark == null) {
            return;
        }
        try {
            Intent intent = new Intent(context, StyleBookmarkDetailActivity.class);
            intent.putExtra("portal", portal);
            intent.putExtra("bookmark_info", bookmark.toJson());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContextCompat.startActivity(context, intent, new Bundle());
        } catch (Throwable t) {
            Logger.debug("ContentOpener", "openCollections : " + t.getMessage());
        }
    }

    /**
     * The saved intent is not cleared, so each call launches it again.
     */
    public static void reopenLastIntent(Context context) {
        Intent intent = getLastIntent();
        if (intent != null) {
            ContextCompat.startActivity(context, intent, new Bundle());
        }
    }

    /**
     * A configured limit of 0 or less turns the check off. Otherwise the flag is set once the
     * stored count exceeds the limit: with limit 50, a count of 51 sets it and 50 does not.
     * Nothing here clears the flag.
     */
    private static void markRobotIfOverLimit() {
        long limit = ConfigLoader.getInstance().getRobotLimit();
        if (limit <= 0L) {
            return;
        }
        long count = Prefs.getInstance().getCount("robot_open_count_total", 1800000L);
        if (count > limit) {
            Prefs.getInstance().put("i_am_a_robot", Boolean.TRUE);
        }
    }

    public static void openDeepLink(Context context, Uri uri, String portal) {
        // The main screen is opened from a background thread by openMainWithUri.
        ThreadUtils.runInBackground(() -> dispatchDeepLink(context, uri, portal));
    }

    private static void openMainWithUri(Context context, Uri uri, String portal) {
        if (uri == null) {
            return;
        }
        try {
            // When the caller is already the main screen, nothing is launched and the uri is
            // dropped.
            if (context instanceof KitMainActivity) {
                return;
            }
            String path = uri.getQueryParameter("path");
            Intent intent = new Intent(context, KitMainActivity.class);
            // The whole uri goes to the main screen under "deep_link".
            intent.putExtra("deep_link", uri);
            // An Activity context can start the screen in its own task; any other context needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ContextCompat.startActivity(context, intent, new Bundle());
        } catch (Exception t) {
            Logger.debug("ContentOpener", t.getMessage());
        }
    }

    public static void openPackAsync(final Context context, final Object pack, final String portal) {
        // Unlike the other async entry points, this posts to the main thread, because it only
        // launches an intent.
        ThreadUtils.runOnMainThread(() -> dispatchPackObject(context, pack, portal));
    }

    /**
     * Opens the pack detail screen through the same ad gate as sticker detail, using the
     * "PackDetail" tag and the "pack_detail_preview_count" counter.
     */
    public static void openPackDetail(Context context, Object detailInfo, String detailType, String createPortal) {
        try {
            Context target = context == null ? AppContext.getContext() : context;
            Intent intent = new Intent(target, HDPackDetailActivity.class);
            // The pack object is not put in the intent. It is stored in AppContext under
            // "trans_pack_data", and the intent carries only that key name. Each call replaces the
            // stored pack.
            AppContext.put("trans_pack_data", detailInfo);
            intent.putExtra("trans_pack", "trans_pack_data");
            intent.putExtra("trans_pack_portal", createPortal);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The "TRANS_OBJ_PRE_LOCAL_ID" extra is added only for a non-empty detailType.
            if (!TextUtils.isEmpty(detailType)) {
                intent.putExtra("TRANS_OBJ_PRE_LOCAL_ID", detailType);
            }
            if (PageChangeAdsV2.pageChangeV2Enabled) {
                Context final_target = target;
                String pageTag = "PackDetail";
                PageChangeAdsV2.pageChangeAdV2.showAdOrNext(pageTag, () -> launchIntent(final_target, intent));
            } else {
                saveLastIntent(intent);
                if (!shouldShowPreviewAd()) {
                    ContextCompat.startActivity(target, intent, new Bundle());
                    Prefs.getInstance().increment("pack_detail_preview_count");
                }
            }
        } catch (Throwable t) {
            Logger.debug("ContentOpener", t.getMessage());
        }
    }

    public static void openPackIdAsync(Context context, String detailInfo, String createPortal) {
        // Runs loadAndOpenPack on a background thread because it may fetch pack info online.
        ThreadUtils.runInBackground(() -> dispatchPackId(context, detailInfo, createPortal));
    }

    public static void openSticker(Context context, String stickerId, String createPortal) {
        // makeEnable is false, so the page opens even when the sticker has no local file, without
        // any online check.
        openStickerSimple(context, stickerId, false, createPortal);
    }

    public static void openTagStickers(Context context, String tag, String portal) {
        // The tag is passed as both arguments, with "Other" as the fixed category.
        TagStickerActivity.start(context, tag, tag, "Other", portal);
    }

    public static void openTagPacks(Context context, String tag, String portal) {
        // The tag fills both "tag" and "text". There is no try/catch here, so launch failures
        // reach the caller.
        Intent intent = new Intent(context, TagPackActivity.class);
        intent.putExtra("tag", tag);
        intent.putExtra("text", tag);
        intent.putExtra("portal", portal);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
