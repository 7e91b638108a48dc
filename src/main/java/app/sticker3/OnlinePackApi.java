/*
 * Fetches and changes sticker packs through the HTTP API. It loads paged pack lists for portals,
 * tabs and users, looks up single packs, sends pack operations and edits, uploads, creates and
 * deletes packs, and exports a local pack to a zip that it then uploads. The list loaders share
 * three static maps keyed by portal: a cursor, a page index and the set of portals with a request
 * in flight. Together these allow one request per portal at a time and let the next call resume
 * where the previous page ended. A refresh resets paging, can post cached or bundled packs as a
 * preview, and falls back to them when the network fails. The two blocking lookups wait on a
 * SyncWaiter that the HTTP callback counts down.
 */
package app.sticker3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;

import app.maker.ImageClassifier;
import app.sticker6.LocalStickerHelper;
import app.sticker6.PresetAssetsHelper;
import app.ugc.UgcPackHelper;
import app.util.BitmapUtils;
import app.util.CollectionUtils;
import app.util.FileUtils;
import app.util.FingerprintUtils;
import app.util.StringUtils;
import app.util.SyncWaiter;
import app.util.SyncWaiter.BlockingWaiter;
import app.util.SyncWaiter.ResultHolder;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.calrolin.common.data.JsonModels;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.User;
import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.http.HttpApiHelper;
import com.bratelio.sticker.http.Result;
import com.bratelio.sticker.http.ResultCallback;
import com.bratelio.sticker.pack.StickerPackLoader;
import com.bratelio.sticker.pojo.OnlineStickerPack;
import com.bratelio.sticker.pojo.Sticker;
import com.bratelio.sticker.pojo.StickerExt;
import com.bratelio.sticker.pojo.StickerPack;

import data.callbacks.PageLoadListener;
import events.Analytics;
import app.callback.PackListCallback;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import config.AppConfig;

import logging.Logger;
import files.FileCopier;
import files.StickerFile;
import service.ServiceLocator;
import core.AppContext;
import app.core.PackValidity;
import prefs.Prefs;
import preset.PresetState;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import tracking.EventBuilder;
import tracking.EventParamsBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds only static members and is abstract, so it cannot be instantiated directly and acts as a
 * namespace for the pack API calls.
 */
public abstract class OnlinePackApi {

    /**
     * Next-page cursor per portal. It holds the last pack identifier, a "score,dCount" pair for
     * keyword searches, or "end" once a page came back short or a refresh failed; a missing entry
     * makes getPageState start from the first page.
     */
    private static final Map<String, String>    s_portalToCursor = Collections.synchronizedMap(new HashMap<String, String>());
    /**
     * Page number sent on the next non-refresh load of a portal. After each successful parse it is
     * written as the page just sent plus one, so a refresh that sends page 1 stores 2.
     */
    private static final Map<String, Integer>   s_portalToPage   = Collections.synchronizedMap(new HashMap<String, Integer>());
    /**
     * Portals with a list request in flight. add() works as a test-and-set, so a second call for a
     * busy portal returns without invoking any callback. The path that finishes the request
     * removes the portal, and a callback that finds it already removed stops without delivering
     * anything.
     */
    private static final Set<String>            s_loadingPortals = Collections.synchronizedSet(new HashSet<String>());


    /**
     * Builds a fallback list synchronously from the HTTP cache entry for this url and param map.
     * When that gives nothing and excludeDefault is false, the bundled default packs are used
     * instead. The result always passes through filterPacks, so it can be shorter than what was
     * parsed.
     */
    private static List<OnlineStickerPack>  loadCachedPacks(String url, Map<String, Object> param, boolean excludeDefault) {
        String cachedJson = HttpApiHelper.getCached(url, param, null, true);
        List<OnlineStickerPack> packs = new ArrayList<>();
        if (!StringUtils.isEmpty(cachedJson)) {
            packs.addAll(parsePackList(cachedJson));
        }
        if (!excludeDefault && CollectionUtils.isNullOrEmpty(packs)) {
            packs.addAll(loadDefaultPacks(url));
        }

        return filterPacks(packs);
    }

    /*
     *  /r/p/packs/{packId}
     */
    public static OnlineStickerPack loadPackInfo(String packId, long timeout) {
        // Delegates with reportView set to true and passes the timeout through unchanged.
        return loadPackInfoSync(packId, true, timeout);
    }

    /**
     * Fetches one pack by id and blocks the calling thread for up to timeout milliseconds. It
     * returns null for an empty id, for an id containing a slash, on an HTTP error, when parsing
     * yields null, or when the response has not arrived by the time the wait ends.
     */
    public static OnlineStickerPack loadPackInfoSync(String packId, boolean reportView, long timeout) {
        if (StringUtils.isEmpty(packId)
                || StringUtils.containsAny(packId, "/")) {

            return null;
        }

        // A count of one suits this call, because exactly one of onSuccess or onError runs per
        // request and each counts down once.
        final BlockingWaiter blockingWaiter = SyncWaiter.newWaiter(1);
        final ResultHolder holder = new ResultHolder();

        Map<String, Object> param = new LinkedHashMap<>();
        param.put("client_ver", ServiceLocator.get(AppConfig.class).getClientVersion());

        Map<String, Object> uriParams = Collections.singletonMap("packId", packId);
        HttpApiHelper.get("/r/p/packs/{packId}", param,
                uriParams, true, 0L,
                new ResultCallback() {
                    @Override
                    public void onSuccess(Result result) {
                        OnlineStickerPack pack = parsePack(result.getContent());
                        holder.set(pack);
                        blockingWaiter.countDown();
                    }

                    @Override
                    public void onError(Result result) {
                        // The error path leaves the holder unset, so the method returns null.
                        Logger.warn("Api.Http.Pack", "loadOnlinePackInfo: " + result.getMsg());
                        blockingWaiter.countDown();
                    }
                });

        // A timeout of zero or less skips the wait. The return value is then set only if the
        // callback had already run before this point.
        if (timeout > 0) {
            blockingWaiter.await(timeout);
        }

        return (OnlineStickerPack) holder.get();
    }

    /**
     * Same as loadPortalPacks, except that the caller's waCount is forwarded. buildListParams
     * sends it as wa_count only when sourceId is non-empty.
     */
    public static void loadPortalPacksPaged(String portal, String scene, boolean refresh,
                                            boolean skipPreview, int portalType,
                                            String keyword, String sourceId,
                                            long waCount, boolean animated, PackListCallback callback) {

        // portalToUrl maps unknown portal types to the news tab.
        String url = portalToUrl(portalType);

        loadOnlinePackListFromUrl(portal, scene, refresh, skipPreview, url, keyword, sourceId, waCount,
                animated, callback);
    }

    public static void loadPortalPacks(String portal, String scene, boolean refresh,
                                       boolean skipPreview, int portalType,
                                       String keyword, String sourceId,
                                       boolean animated, PackListCallback callback) {

        String url = portalToUrl(portalType);

        // A waCount of 0 still goes out as wa_count=0 whenever sourceId is non-empty.
        loadOnlinePackListFromUrl(portal, scene, refresh, skipPreview, url, keyword, sourceId, 0L,
                animated, callback);
    }

    /**
     * Loads one page of packs for a portal from url and reports the result through callback. A
     * refresh starts again from page 1; other calls continue from the stored cursor and return an
     * empty list at once when the cursor says "end". The whole exchange is guarded by
     * s_loadingPortals, so an overlapping call for the same portal is dropped silently. On success
     * the cursor and page are advanced for the next call.
     */
    public static void loadOnlinePackListFromUrl(final String portal, final String scene,
                                                 final boolean refresh, boolean skipPreview,
                                                 String url, String keyword, String sourceId,
                                                 long waCount, boolean animated, final PackListCallback callback) {

        Logger.debug("Api.Http.Pack", "portal = " + portal + " url = " + url);
        // This is the only guard against concurrent loads. A caller whose request is dropped here
        // gets neither onLoaded nor onFailed.
        if (!s_loadingPortals.add(portal)) {

            return;
        }

        // For example, a refresh gives ("", 1), which sends no "after" parameter and page 1. A
        // later call gives the stored cursor and page, such as ("p123", 2).
        Pair<String, Integer> cursor = getPageState(portal, refresh);

        // The end of the list was already reached. The caller gets an empty page with hasMore
        // false, and the portal is unmarked so that a refresh can run later.
        if (!refresh && StringUtils.isEqual(cursor.first, "end")) {

            if (callback != null) {
                callback.onLoaded(refresh, false, Collections.EMPTY_LIST);
            }
            s_loadingPortals.remove(portal);

            return;
        }

        // A non-empty sourceId is the only thing that makes buildListParams include wa_count.
        boolean sourceWithFlag = !TextUtils.isEmpty(sourceId);

        final Map<String, Object> param = buildListParams(sourceWithFlag, cursor, keyword, animated, waCount);

        Logger.debug("Api.Http.Pack", "loadOnlinePackList: " + url + "; param=" + param);

        try {

            // When default packs are configured, no preview is posted and no request is made;
            // finishDelayedLoad later delivers the bundled list and unmarks the portal.
            if (tryLoadFromCache(portal, refresh, callback)) {
                return;
            }

            // Only a refresh shows a preview. skipPreview lets the caller suppress it, for example
            // when it already displays content.
            if (refresh && !skipPreview) {

                deliverCachedPacks(portal, url, param, false, callback);
            }

            // Both placeholders are filled with sourceId, so either a {packId} template (relateds)
            // or a {userId} template (following) is completed. URLs without placeholders ignore
            // them.
            HashMap<String, Object> uriParams = new HashMap<>();
            uriParams.put("userId", sourceId);
            uriParams.put("packId", sourceId);
            // The boolean passed to HttpApiHelper.get is false only when scene is "onPull" and
            // true for every other scene.
            HttpApiHelper.get(url, param, uriParams, !StringUtils.isEqual("onPull", scene), 0L,
                    new ResultCallback() {
                        @Override
                        public void onSuccess(Result result) {
                            // Removing the portal here, before any parsing, also stops the pending
                            // preview: deliverCachedPacks posts only while the portal is still in
                            // the set.
                            if (!s_loadingPortals.remove(portal)) {

                                return;
                            }

                            try {
                                List<OnlineStickerPack> packs = parsePackList(result.getContent());
                                // The page size sent is 12, so a full page means more may exist.
                                // With 12 packs the cursor comes from the 12th; with 7 packs
                                // hasMore is false and the cursor becomes "end".
                                boolean hasMore = CollectionUtils.size(packs) >= 12;
                                String cursorVal = "end";
                                if (hasMore) {
                                    OnlineStickerPack lastPack = packs.get(CollectionUtils.size(packs) - 1);
                                    // Keyword searches page by the last pack's score and download
                                    // count, not by its id. For example, score 42 with dCount 310
                                    // gives the cursor "42,310".
                                    if (!TextUtils.isEmpty(keyword)) {
                                        cursorVal = lastPack.getScore() + "," + lastPack.getdCount();
                                    } else {
                                        cursorVal = lastPack.getIdentifier();
                                    }
                                }
                                if (callback != null) {
                                    callback.onLoaded(refresh, hasMore, filterPacks(packs));
                                }
                                // The cursor and page are only advanced after a successful parse
                                // and callback. If anything above throws, they keep their old
                                // values, so the next call asks for the same page again.
                                getCursors().put(portal, cursorVal);
                                int nextPage = cursor.second + 1;
                                getPageIndexes().put(portal, nextPage);
                            } catch (Throwable t) {
                                Logger.error("Api.Http.Pack", "loadOnlinePackList 0: ", t);
                                if (callback != null) {
                                    callback.onFailed(Collections.EMPTY_LIST, t.getMessage());
                                }
                            }
                        }

                        @Override
                        public void onError(Result result) {
                            if (!s_loadingPortals.remove(portal)) {

                                return;
                            }

                            // When a refresh fails, the cached or default packs become the
                            // refreshed content with hasMore false. Setting the cursor to "end"
                            // makes later non-refresh calls return empty until the next refresh.
                            if (refresh) {
                                getCursors().put(portal, "end");
                                if (callback != null) {
                                    callback.onLoaded(true, false, loadCachedPacks(url, param, false));
                                }
                            } else {
                                // A failed non-refresh page keeps the old cursor and page, so
                                // calling again retries the same page.
                                Logger.warn("Api.Http.Pack", "loadOnlinePackList 1: " + result.getMsg());
                                if (callback != null) {
                                    callback.onFailed(Collections.EMPTY_LIST, result.getMsg());
                                }
                            }
                        }
                    });

        } catch (Throwable t) {

            // This catches anything thrown while preparing or issuing the request. The portal must
            // be unmarked here, because no HTTP callback will run to do it.
            Logger.error("Api.Http.Pack", "loadOnlinePackList: ", t);
            s_loadingPortals.remove(portal);
            if (callback != null) {
                callback.onFailed(Collections.EMPTY_LIST, t.getMessage());
            }
        }
    }

    /**
     * Tab variant of the paged loader. It has a fixed URL, an optional tag filter and analytics
     * events, but otherwise follows the same cursor, page, preview and fallback rules as
     * loadOnlinePackListFromUrl. Keyword cursors and wa_count are not used.
     */
    public static void loadTabPackList(final String portal, String scene, final boolean refresh,
                                       boolean skipPreview, String tabTag,
                                       boolean animated, final PackListCallback callback) {

        // Must stay in line with the threshold of 12 in onSuccess, which decides hasMore from a
        // full page.
        int limit = 12;

        if (!s_loadingPortals.add(portal)) {

            return;
        }

        Pair<String, Integer> cursor = getPageState(portal, refresh);

        if (!refresh && StringUtils.isEqual(cursor.first, "end")) {

            if (callback != null) {
                // This path passes false as the refresh flag; it is only reached on non-refresh
                // calls, so the value matches.
                callback.onLoaded(false, false, Collections.EMPTY_LIST);
            }
            s_loadingPortals.remove(portal);

            return;
        }

        final Map<String, Object> param = new LinkedHashMap<>();
        param.put("limit", limit);
        param.put("anim", animated ? 1 : 0);
        if (!StringUtils.isEmpty(cursor.first)) {
            param.put("after", cursor.first);
        }
        if (cursor.second != null) {
            param.put("page", cursor.second);
        }
        // An empty or null tabTag sends no tag parameter at all, rather than an empty one.
        if (!StringUtils.isEmpty(tabTag)) {
            param.put("tag", tabTag);
        }
        param.put("client_ver", ServiceLocator.get(AppConfig.class).getClientVersion());
        param.put("day", ServiceLocator.get(AppConfig.class).getDay());

        // Because url is a fixed string, loadCachedPacks never picks the featured defaults asset
        // for tabs; only the generic default packs can be used as fallback.
        String url = "/r/t/tabs/packs";
        Logger.debug("Api.Http.Pack", "loadOnlinePackList: " + url + "; param=" + param);

        try {
            // The request event is logged before tryLoadFromCache, so it is also counted when the
            // bundled defaults are served instead of a network request.
            Analytics.logEvent("Api_Pack_Request");
            // Records either an on-load event or a pull event that carries the time since the
            // previous pull.
            reportPullTime(scene);

            if (tryLoadFromCache(portal, refresh, callback)) {
                return;
            }

            if (refresh && !skipPreview) {

                deliverCachedPacks(portal, url, param, false, callback);
            }

            HttpApiHelper.get(url, param, null, !StringUtils.isEqual("onPull", scene), 0L, new ResultCallback() {
                @Override
                public void onSuccess(Result result) {
                    Analytics.logEvent("Api_Pack_Request_Online_Succ");
                    // The success event is logged before this check, so it counts responses even
                    // when they are then dropped.
                    if (!s_loadingPortals.remove(portal)) {
                        return;
                    }

                    try {
                        List<OnlineStickerPack> packs = parsePackList(result.getContent());
                        boolean hasMore = CollectionUtils.size(packs) >= 12;
                        String cursorVal = "end";
                        if (hasMore) {
                            OnlineStickerPack lastPack = packs.get(CollectionUtils.size(packs) - 1);
                            // Tabs always page by pack identifier; there is no keyword cursor
                            // here.
                            cursorVal = lastPack.getIdentifier();
                        }

                        if (callback != null) {
                            callback.onLoaded(refresh, hasMore, filterPacks(packs));
                        }
                        getCursors().put(portal, cursorVal);
                        int nextPage = cursor.second + 1;
                        getPageIndexes().put(portal, nextPage);
                    } catch (Throwable t) {
                        Logger.error("Api.Http.Pack", "loadOnlinePackList 0: ", t);
                        if (callback != null) {
                            callback.onFailed(Collections.EMPTY_LIST, t.getMessage());
                        }
                    }
                }

                @Override
                public void onError(Result result) {
                    Analytics.logEvent("Api_Pack_Request_Online_Failed");
                    if (!s_loadingPortals.remove(portal)) {

                        return;
                    }

                    // Same fallback as the portal loader: a refresh failure shows the cached or
                    // default packs and marks the list as ended.
                    if (refresh) {

                        getCursors().put(portal, "end");
                        if (callback != null) {
                            callback.onLoaded(true, false, loadCachedPacks(url, param, false));
                        }
                    } else {

                        Logger.warn("Api.Http.Pack", "loadOnlinePackList 1: " + result.getMsg());
                        if (callback != null) {
                            callback.onFailed(Collections.EMPTY_LIST, result.getMsg());
                        }
                    }
                }
            });

        } catch (Throwable t) {

            Logger.error("Api.Http.Pack", "loadOnlinePackList: ", t);
            s_loadingPortals.remove(portal);
            if (callback != null) {
                callback.onFailed(Collections.EMPTY_LIST, t.getMessage());
            }
        }
    }

    // When the config asks for it, the bundled default packs are served after a short delay instead of a network request.
    private static boolean tryLoadFromCache(String portal, boolean refresh, PackListCallback callback) {
        // useDefaultPacks is read on every call, so the config can switch between bundled and
        // network lists at runtime.
        boolean delayFlag = ServiceLocator.get(AppConfig.class).useDefaultPacks();
        if (delayFlag) {

            // The portal stays marked as loading during the 200 ms delay, so repeated calls in
            // that window are dropped, just like during a network request.
            ThreadUtils.postDelayed(() -> finishDelayedLoad(portal, callback, refresh), 200L);

            return true;
        }

        return false;
    }

    /**
     * Delivers the bundled default packs for a portal on the main-thread post. Like the HTTP
     * callbacks, it returns without doing anything when the portal was already unmarked.
     */
    private static void finishDelayedLoad(String portal, PackListCallback callback, boolean refresh) {

        if (!s_loadingPortals.remove(portal)) {

            return;
        }

        try {

            // A null url never matches the featured path, so the generic default_packs asset is
            // always used here.
            List<OnlineStickerPack> packs = loadDefaultPacks(null);
            if (callback != null) {
                // hasMore is reported as true while the cursor is set to "end". The next
                // non-refresh call therefore gets an empty page with hasMore false.
                callback.onLoaded(refresh, true, packs);
            }
            // Only the cursor is written; the page map is left unchanged.
            s_portalToCursor.put(portal, "end");
        } catch (Throwable t) {

            // On failure the cursor is left as it was, and the portal has already been removed
            // above.
            if (callback != null) {
                callback.onFailed(Collections.EMPTY_LIST, t.getMessage());
            }
        }
    }

    /**
     * Posts the cached or default packs to onPreview 20 ms later, while the portal's request still
     * runs (a response that came first is not replaced by the older preview). Nothing is posted
     * when the list is empty.
     */
    private static void deliverCachedPacks(String portal, String url, Map<String, Object> param, boolean excludeDefault, final PackListCallback callback) {
        // This read runs on the caller's thread; only the delivery is posted.
        final List<OnlineStickerPack> packs = loadCachedPacks(url, param, excludeDefault);
        if (CollectionUtils.isNullOrEmpty(packs)) {

            return;
        }
        ThreadUtils.postDelayed(() -> {
            // The check runs at delivery time. If the network response already removed the portal,
            // the older cached list does not overwrite it.
            if (s_loadingPortals.contains(portal)) {
                deliverPreviewPacks(callback, packs);
            }
        }, 20L);
    }

    /**
     * Any exception from onPreview is logged and swallowed. That includes the exception thrown
     * when the callback is null, since deliverCachedPacks passes callback without a null check.
     */
    private static void deliverPreviewPacks(final PackListCallback callback, List<OnlineStickerPack> packs) {
        try {

            callback.onPreview(packs);
        } catch (Throwable t) {

            Logger.error("Api.Http.Pack", "loadPreviewPacks: ", t);
        }
    }

    /**
     * Loads one page of a user's packs, either published, all, or downloaded, chosen by type. It
     * uses the same portal-keyed paging, preview and fallback rules as the other loaders. Cached
     * fallbacks never include the bundled defaults, and the pack list reaches onLoaded without
     * filterPacks.
     */
    public static void loadUserPackList(final String portal, final String scene, String userId,
                                        final boolean refresh, boolean skipPreview, int type,
                                        boolean animated, final PackListCallback callback) {

        if (!s_loadingPortals.add(portal)) {

            return;
        }

        final Pair<String, Integer> cursor = getPageState(portal, refresh);

        if (!refresh && StringUtils.isEqual(cursor.first, "end")) {

            if (callback != null) {
                callback.onLoaded(refresh, false, Collections.EMPTY_LIST);
            }
            s_loadingPortals.remove(portal);
            return;
        }

        // Any type other than 0 or 2 selects the downloaded-packs URL.
        String url = userPackUrl(type);

        // No keyword and no wa_count, so paging always uses the last pack identifier.
        final Map<String, Object> param = buildListParams(false, cursor, null, animated, 0);

        Logger.debug("Api.Http.Pack", "loadUserOnlinePackList: " + url + "; param=" + param);

        try {

            if (tryLoadFromCache(portal, refresh, callback)) {
                return;
            }

            if (refresh && !skipPreview) {

                // excludeDefault is true, so an empty cache gives no preview instead of showing
                // bundled packs as if they were the user's.
                deliverCachedPacks(portal, url, param, true, callback);
            }

            // The URL from userPackUrl always has a {userId} placeholder, and this fills it.
            Map<String, Object> uriParams = Collections.singletonMap("userId", userId);
            HttpApiHelper.get(url, param, uriParams, !StringUtils.isEqual("onPull", scene), 0L, new ResultCallback() {
                @Override
                public void onSuccess(Result result) {
                    if (!s_loadingPortals.remove(portal)) {

                        return;
                    }

                    try {

                        List<OnlineStickerPack> packs = parsePackList(result.getContent());
                        boolean hasMore = CollectionUtils.size(packs) >= 12;
                        // Unlike the other loaders, the cursor is stored before onLoaded runs, and
                        // the parsed list is delivered as is.
                        getCursors().put(portal, hasMore ? packs.get(CollectionUtils.size(packs) - 1).getIdentifier() : "end");
                        if (callback != null) {
                            callback.onLoaded(refresh, hasMore, packs);
                        }

                        int nextPage = cursor.second + 1;
                        getPageIndexes().put(portal, nextPage);
                    } catch (Throwable t) {

                        Logger.error("Api.Http.Pack", "loadUserOnlinePackList 0: ", t);
                        if (callback != null) {
                            callback.onFailed(Collections.EMPTY_LIST, t.getMessage());
                        }
                    }
                }

                @Override
                public void onError(Result result) {
                    if (!s_loadingPortals.remove(portal)) {

                        return;
                    }

                    if (refresh) {

                        getCursors().put(portal, "end");
                        if (callback != null) {
                            // With excludeDefault true, a failed refresh with nothing cached
                            // delivers an empty list with hasMore false.
                            callback.onLoaded(true, false, loadCachedPacks(url, param, true));
                        }
                    } else {

                        Logger.warn("Api.Http.Pack", "loadUserOnlinePackList 1: " + result.getMsg());
                        if (callback != null) {
                            callback.onFailed(Collections.EMPTY_LIST, result.getMsg());
                        }
                    }
                }
            });
        } catch (Throwable t) {

            Logger.error("Api.Http.Pack", "loadUserOnlinePackList: ", t);
            s_loadingPortals.remove(portal);
            if (callback != null) {
                callback.onFailed(Collections.EMPTY_LIST, t.getMessage());
            }
        }
    }

    /**
     * Returns a raw List, so callers receive the filtered packs without generic checks; see
     * filterIpPacks for when packs are dropped.
     */
    static List filterPacks(List<OnlineStickerPack> packs) {
        return filterIpPacks(packs);
    }

    /**
     * Reads the bundled pack list from the app assets. The featured-defaults asset is used only
     * for the exact url "/r/p/tabs/hds/best"; any other url, including null, uses the preset-aware
     * path from PresetAssetsHelper. On any failure it logs, notifies PresetState and returns the
     * packs collected so far, which is an empty list.
     */
    public static List<OnlineStickerPack> loadDefaultPacks(String url) {
        InputStream input = null;
        List<OnlineStickerPack> packs = new ArrayList<>();
        try {
            String filename;
            if ("/r/p/tabs/hds/best".equals(url)) {
                filename = "default_featured_packs.json";
                Logger.debug("Api.Http.Pack", "function hds best filename = " + filename);
                input = AppContext.getContext().getAssets().open(filename);
            } else {
                filename = PresetAssetsHelper.getAssetPath("default_packs.json");
                Logger.debug("Api.Http.Pack", "function loadDefaultPacks filename = " + filename);
                input = AppContext.getContext().getAssets().open(filename);
            }

            // Reads the whole asset with one read into a buffer sized by available(). The bytes
            // are decoded with the platform default charset.
            byte[] buffer = new byte[input.available()];
            input.read(buffer);
            String json = new String(buffer);
            List<OnlineStickerPack> presetPacks = parsePackList(json);
            // Preset marking happens only when PresetState is enabled. Otherwise the same packs
            // are returned without the PRESET_PACK_KEY extra.
            if (PresetState.isEnabled()) {
                markPresetPacks(presetPacks);
            }
            packs.addAll(presetPacks);
        } catch (Throwable t) {

            Logger.exception("Api.Http.Pack", t);
            // A missing or unparsable asset is reported to PresetState instead of being rethrown,
            // so callers always receive a list.
            PresetState.onLoadFailed();
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Throwable ignored) {
                }
            }
        }
        return packs;
    }

    /**
     * Logs one analytics event per list request. Pulls are timed against the previous pull, with
     * the timestamp kept in preferences, so the interval survives app restarts.
     */
    private static void reportPullTime(String scene) {
        if (!StringUtils.isEqual(scene, "onPull")) {
            Analytics.logEvent("Api_List_OnLoad_Request");
            return;
        }
        // The current time is saved before the event is logged, so each pull measures against the
        // pull right before it.
        long lastPullTime = Prefs.getInstance().getLong("last_pull_time", 0L);
        long currentTimeMillis = System.currentTimeMillis();
        Prefs.getInstance().putLong("last_pull_time", currentTimeMillis);
        long duration;
        // The first pull ever, with no saved timestamp, reports "0". For example, a previous pull
        // at 10,000 ms and a current one at 70,000 ms give a duration of 60,000 ms, which is
        // passed to EventBuilder.formatDuration.
        if (lastPullTime == 0L) {
            duration = 0L;
        } else {
            duration = currentTimeMillis - lastPullTime;
        }
        Analytics.logEventWithParams("Api_List_OnPull_Request",
                EventBuilder.create().put("duration", duration == 0L ? "0" : EventBuilder.formatDuration(duration)).build());
    }

    /**
     * Parses the single bundled preset pack from assets. Any failure, such as a missing asset or
     * bad JSON, is swallowed and null is returned.
     */
    public static OnlineStickerPack loadPresetPack() {
        InputStream input = null;
        OnlineStickerPack pack = null;
        try {
            input = AppContext.getContext().getAssets().open("preset_pack.json");

            byte[] buffer = new byte[input.available()];
            input.read(buffer);
            String json = new String(buffer);
            // parsePackJson skips the stickers field, so the returned pack carries only pack-level
            // data.
            pack = parsePackJson(json);
        } catch (Throwable t) {

        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (Throwable ignored) {
                }
            }
        }
        return pack;
    }

    /**
     * Flags each pack as a preset through its extras. An exception stops the loop silently, so
     * packs before the failing one stay marked and later ones do not.
     */
    private static void markPresetPacks(List<OnlineStickerPack> packs) {
        try {
            for (OnlineStickerPack pack : packs) {
                pack.getExtras().putExtra("PRESET_PACK_KEY", true);
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Gives the (cursor, page) pair to request next. A refresh or an unknown portal always gives
     * ("", 1); otherwise the stored cursor and page are returned. The page can be null when only
     * the cursor was stored, for example by finishDelayedLoad.
     */
    private static Pair<String, Integer> getPageState(String portal, boolean refresh) {

        return s_portalToCursor.get(portal) == null || refresh ? new Pair("", 1) : new Pair(s_portalToCursor.get(portal), s_portalToPage.get(portal));
    }


    /**
     * Builds the query map shared by the portal and user list loaders. It uses a LinkedHashMap, so
     * parameters keep this order. For example, cursor ("p9", 3) with keyword "cat" gives limit=12,
     * anim, after=p9, page=3, keyword=cat, client_ver and day. wa_count is added only when
     * hasWaCount is true.
     */
    private static Map<String, Object> buildListParams(boolean hasWaCount, Pair<String, Integer> cursor, String keyword, boolean animated, long waCount) {
        int limit = 12;

        Map<String, Object> param = new LinkedHashMap<>();
        param.put("limit", limit);
        param.put("anim", animated ? 1 : 0);
        // An empty cursor string, as on a refresh, omits "after", so the server starts from the
        // top.
        if (!StringUtils.isEmpty(cursor.first)) {
            param.put("after", cursor.first);
        }
        if (cursor.second != null) {
            param.put("page", cursor.second);
        }
        if (hasWaCount) {
            param.put("wa_count", waCount);
        }
        if (!StringUtils.isEmpty(keyword)) {
            param.put("keyword", keyword);
        }
        param.put("client_ver", ServiceLocator.get(AppConfig.class).getClientVersion());
        param.put("day", ServiceLocator.get(AppConfig.class).getDay());
        return param;
    }

    /**
     * Maps a portal type code to its endpoint path; any code not listed keeps the news tab
     * default. Paths with {packId} or {userId} rely on the caller's uriParams to fill them.
     */
    private static String portalToUrl(int portalType) {
        String url = "/r/p/tabs/news";
        switch (portalType) {
            case 4:
                url = "/r/p/tabs/tops";
                break;
            case 7:
                url = "/r/p/tabs/top/shares";
                break;
            case 107:
                url = "/r/p/tabs/trendings";
                break;
            case 110:
                url = "/r/p/tabs/hds";
                break;
            case 111:
                url = "/r/p/tabs/hds/custom";
                break;
            case 120:
                url = "/r/p/packs/list/search";
                break;
            case 130:
                url = "/r/p/packs/{packId}/relateds";
                break;
            case 140:
                url = "/r/u/users/{userId}/following/packs";
                break;
            case 150:
                url = "/r/p/tabs/hds/signal";
                break;
            case 160:
                // This path already carries a tag query string, and the list parameters are passed
                // separately next to it.
                url = "/r/t/tabs/packs?tag=AIsticker";
                break;
        }
        return url;
    }

    /**
     * Type 0 gives published packs, type 2 gives all of a user's packs, and every other value
     * gives downloaded packs.
     */
    private static String userPackUrl(int type) {
        String url = "/r/u/users/{userId}/downloaded/packs";
        switch (type) {
            case 0:
                url = "/r/u/users/{userId}/published/packs";
                break;
            case 2:
                url = "/r/u/users/{userId}/packs";
                break;
        }
        return url;
    }


    /**
     * Parses one pack with a Gson instance that skips the fields named updateTime, author,
     * timestamp and stickers. The skip goes by field name on every class Gson visits, so nested
     * objects lose fields with those names too.
     */
    private static OnlineStickerPack parsePackJson(String json) {
        return JsonModels.createModel(json, OnlineStickerPack.class,
                new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                        return StringUtils.equalsAny(
                                fieldAttributes.getName(),
                                "updateTime",
                                "author",
                                "timestamp",
                                "stickers"
                        );
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                }).create());
    }

    /**
     * List form of parsePackJson with the same skipped fields. Packs parsed here never have their
     * stickers list filled from the response.
     */
    public static List<OnlineStickerPack> parsePackList(String json) {
        return JsonModels.createModels(json, OnlineStickerPack.class,
                new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
                    @Override
                    public boolean shouldSkipField(FieldAttributes fieldAttributes) {
                        return StringUtils.equalsAny(
                                fieldAttributes.getName(),
                                "updateTime",
                                "author",
                                "timestamp",
                                "stickers"
                        );
                    }

                    @Override
                    public boolean shouldSkipClass(Class<?> clazz) {
                        return false;
                    }
                }).create());
    }

    /**
     * Thin wrapper used by the HTTP success callbacks; the result can be null when the content
     * does not parse.
     */
    static OnlineStickerPack parsePack(String content) {
        return parsePackJson(content);
    }

    /**
     * Sets a pack's search visibility and waits up to 10 seconds for the server's copy of the
     * pack. It returns null for an empty id, on error, or on timeout. On success with an
     * identifier, the pack is recorded in the upload_packs preference set and the UGC pack cache
     * is reloaded.
     */
    public static OnlineStickerPack changePackAllowSearch(String packId, boolean allowSearch) {
        if (StringUtils.isEmpty(packId)) {
            return null;
        }

        Logger.debug("Api.Http.Pack", "changePackAllowSearch: loadOnlinePackInfo");
        final BlockingWaiter blockingWaiter = SyncWaiter.newWaiter(1);
        final ResultHolder holder = new ResultHolder();

        Map<String, Object> param = new ArrayMap<>();
        param.put("allowSearch", allowSearch ? 1 : 0);
        param.put("userId", UserCenter.getInstance().getUserId());

        Logger.debug("Api.Http.Pack", "changePackAllowSearch");

        putPackParams(packId, param, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                OnlineStickerPack pack = parsePack(result.getContent());
                holder.set(pack);
                // The identifier check keeps empty ids out of the upload_packs set, and skips the
                // reload when the response did not parse into a usable pack.
                if (pack != null && !StringUtils.isEmpty(pack.getIdentifier())) {
                    Prefs.getInstance().addToSet("upload_packs", pack.getIdentifier());
                    UgcPackHelper.reloadPackCache(true);
                }
                blockingWaiter.countDown();
            }

            @Override
            public void onError(Result result) {
                blockingWaiter.countDown();
            }
        });

        // Unlike loadPackInfoSync, this always waits, for up to 10,000 ms, so it blocks the
        // calling thread.
        blockingWaiter.await(10 * 1000);

        return (OnlineStickerPack) holder.get();
    }

    /**
     * Sends the operation with no tags, content, score, channel or sticker ids.
     */
    public static void operatePack(String packId, PackOperation operate) {
        operatePackWithTags(packId, operate, null, null, 0);
    }

    /**
     * The channel argument becomes the "channel" body field through featureType.
     */
    public static void operatePackWithContent(String packId, PackOperation operate, String channel) {
        operatePackWithChannel(packId, operate, null, null, 0, channel);
    }

    public static void operatePackWithTags(String packId, PackOperation operate, List<String> tagList, String extra, int star) {
        operatePackWithChannel(packId, operate, tagList, extra, star, null);
    }

    public static void operatePackWithChannel(String packId, PackOperation operate, List<String> tagList, String extra, int star, String featureType) {
        operatePackWithStickers(packId, operate, tagList, extra, star, featureType, null);
    }


    /**
     * Pack operations the server accepts. Each label is the exact string sent as the "operation"
     * field.
     */
    public enum PackOperation {
        DOWNLOAD("download"),
        LIKE("like"),
        REPORT("report"),
        SHARE("share"),
        ACTIVE("active"),
        DAMAGE("damage"),
        STAR("star"),
        OTHER("other"),
        REPORT_COPYRIGHT("reportCopyright"),
        VIEW("view");

        private final String label;

        PackOperation(String str) {
            this.label = str;
        }

        /**
         * Static accessor used when building the request body; it returns the same value as
         * getLabel.
         */
        static String labelOf(PackOperation operate) {
            return operate.label;
        }

        /**
         * Maps numeric codes to operations. Code 6 and any unlisted code give OTHER, and
         * operatePackWithStickers refuses OTHER, so such codes end up sending nothing.
         */
        public static PackOperation fromCode(int code) {
            switch (code) {
                case 1:
                    return DOWNLOAD;
                case 2:
                    return LIKE;
                case 3:
                    return REPORT;
                case 4:
                    return SHARE;
                case 5:
                    return ACTIVE;
                case 7:
                    return DAMAGE;
                case 8:
                    return STAR;
                case 9:
                    return OTHER;
                case 10:
                    return REPORT_COPYRIGHT;
                case 11:
                    return VIEW;
                default:
                    return OTHER;
            }
        }

        public String getLabel() {
            return label;
        }
    }

    /**
     * Sends a pack operation without waiting; both outcomes are only logged. Empty ids and OTHER
     * are ignored. ACTIVE and DAMAGE without sticker ids are filtered further. The body always
     * carries the operation, pack id and current user's id and name; other fields are added only
     * when present.
     */
    public static void operatePackWithStickers(String packId, final PackOperation operate, List<String> tagList, String extra, int star, String featureType, List<String> stickerIds) {
        if (StringUtils.isEmpty(packId) || operate == PackOperation.OTHER) {

            return;
        }

        // This filter applies only when no sticker ids are given. An operation that targets
        // specific stickers is always sent.
        if ((stickerIds == null || stickerIds.isEmpty())
                && (operate == PackOperation.ACTIVE || operate == PackOperation.DAMAGE)) {

            String validityKey = "pack_" + packId + "_valid";
            Object cachedValidity = AppContext.getCachedValue(validityKey);
            boolean isValid = false;
            if (cachedValidity instanceof Boolean) {
                isValid = (boolean) cachedValidity;
            }

            // A cached value of true for "pack_<id>_valid" suppresses the request. Any other
            // value, or no value, falls through to the state check below.
            if (isValid) {
                return;
            } else {

                PackValidity pv = UgcPackHelper.getPackState(packId);
                // The request is sent only for packs that were uploaded, privately uploaded, or
                // downloaded; packs with none of these states are dropped.
                if (!pv.uploaded && !pv.downloaded && !pv.privatelyUploaded) {
                    return;
                }
            }
        }

        final Map<String, Object> body = new ArrayMap<>();
        body.put("operation", PackOperation.labelOf(operate));
        body.put("resourceId", packId);
        // getCurrentUser() is dereferenced directly, so a current user is required when the
        // request goes past the checks above.
        body.put("userId", UserCenter.getInstance().getCurrentUser().getId());
        body.put("name", UserCenter.getInstance().getCurrentUser().getName());
        if (!StringUtils.isEmpty(UserCenter.getInstance().getPhotoUrl())) {
            body.put("photoUrl", UserCenter.getInstance().getPhotoUrl());
        }
        if (!StringUtils.isEmpty(extra)) {
            body.put("content", extra);
        }
        if (!CollectionUtils.isNullOrEmpty(tagList)) {
            // Tags and sticker ids are sent as org.json arrays, not Java lists.
            JSONArray tags = new JSONArray();
            for (String tag : tagList) {
                tags.put(tag);
            }
            body.put("tags", tags);
        }
        // The score field exists only for STAR; for other operations the star argument is ignored.
        if (operate == PackOperation.STAR) {
            body.put("score", star);
        }
        if (!StringUtils.isEmpty(featureType)) {
            body.put("channel", featureType);
        }
        if (!CollectionUtils.isNullOrEmpty(stickerIds)) {
            JSONArray jsonArray = new JSONArray();
            for (String sid : stickerIds) {
                jsonArray.put(sid);
            }
            body.put("stickerIds", jsonArray);
        }
        Logger.debug("Api.Http.Pack", "operateOnlinePack: id=" + packId + " operate=" + PackOperation.labelOf(operate) + " bodyParams=" + body);

        Map<String, Object> param = new LinkedHashMap<>();
        param.put("client_ver", ServiceLocator.get(AppConfig.class).getClientVersion());

        Map<String, Object> uriParams = Collections.singletonMap("resourceId", packId);
        // The resourceId placeholder in the path is filled with the pack id; client_ver goes in
        // the param map.
        HttpApiHelper.post("/r/p/packs/{resourceId}/operation", param, body, uriParams,
                false, 0L,
                new ResultCallback() {

                    @Override
                    public void onError(Result result) {
                        Logger.debug("Api.Http.Pack", "fail operateOnlinePack msg=" +
                                result.getMsg() + " id=" + packId +
                                " operate=" + PackOperation.labelOf(operate) +
                                " bodyParams=" + body);
                    }

                    @Override
                    public void onSuccess(Result result) {

                        Logger.debug("Api.Http.Pack", "success operateOnlinePack: id=" + packId + " operate=" +
                                PackOperation.labelOf(operate) +
                                " bodyParams=" + body);
                    }
                });
    }

    /**
     * Same request as changePackAllowSearch with false, but asynchronous: the result goes to the
     * caller's callback, and no preference or cache update is made.
     */
    public static void hidePackFromSearch(String packId, ResultCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("allowSearch", 0);
        param.put("userId", UserCenter.getInstance().getUserId());

        putPackParams(packId, param, callback);
    }

    /**
     * Asynchronous opposite of hidePackFromSearch. The callback must be non-null, because
     * putPackParams calls it without a check.
     */
    public static void showPackInSearch(String packId, ResultCallback callback) {
        Map<String, Object> param = new HashMap<>();
        param.put("allowSearch", 1);
        param.put("userId", UserCenter.getInstance().getUserId());

        putPackParams(packId, param, callback);
    }

    /**
     * Renames a pack locally first, then sends the new name, optional SNS info and tags to the
     * server without waiting. Nothing happens for a missing pack, a missing identifier or an empty
     * name. The local rename stays even when the server call fails.
     */
    public static void supplyPackInfo(OnlineStickerPack pack, String packName, List<String> tags, User.SNSInfo snsInfo) {
        if (pack == null || TextUtils.isEmpty(pack.getIdentifier())) {

            return;
        }

        if (StringUtils.isEmpty(packName)) {

            return;
        }

        // If the pack is not stored locally, this step is skipped and only the server update is
        // sent.
        StickerPack stickerPack = StickerPackLoader.getStickerPack(AppContext.getContext(), pack.getIdentifier());
        if (stickerPack != null) {
            stickerPack.setName(packName);
            StickerPackLoader.updateStickerPack(AppContext.getContext(), stickerPack);
        }

        final Map<String, Object> param = new HashMap<>();
        param.put("name", packName);
        User.addSnsInfoToMap(param, snsInfo);
        List<String> updateTags = new ArrayList<>();
        // Only non-empty tags are copied. When none remain, the tags field is left out, not sent
        // as an empty array.
        CollectionUtils.copyNonEmpty(tags, updateTags);
        if (!updateTags.isEmpty()) {
            JSONArray tagsJson = new JSONArray();
            for (String tag : updateTags) {
                tagsJson.put(tag);
            }
            param.put("tags", tagsJson);
        }

        Logger.debug("Api.Http.Pack", "supplyPackInfo: params=" + param);

        putPackParams(pack.getIdentifier(), param, new ResultCallback() {
            @Override
            public void onError(Result result) {
                Logger.debug("Api.Http.Pack", "fail supplyPackInfo: msg=" + result.getMsg());
            }

            @Override
            public void onSuccess(Result result) {
                Logger.debug("Api.Http.Pack", "success supplyPackInfo: params=" + param);
            }
        });
    }

    /**
     * PUTs the given map to the pack endpoint with client_ver added and the pack id substituted
     * into the path. callback must be non-null, since both outcomes are forwarded to it without a
     * check.
     */
    public static void putPackParams(String packId, Map<String, Object> query, ResultCallback callback) {
        Map<String, Object> param = new LinkedHashMap<>();
        param.put("client_ver", ServiceLocator.get(AppConfig.class).getClientVersion());

        Map<String, Object> uriParams = Collections.singletonMap("packId", packId);
        HttpApiHelper.put(
                "/r/p/packs/{packId}",
                param,
                query,
                uriParams,
                false,
                0L,
                new ResultCallback() {
                    @Override
                    public void onError(Result result) {
                        callback.onError(result);
                    }

                    @Override
                    public void onSuccess(Result result) {
                        callback.onSuccess(result);
                    }
                }
        );
    }

    /**
     * Uploads a pack zip as a multipart form with the file, the pack id, the content language and
     * the current user as author; the request uses a 10-second value. If building or issuing the
     * request throws, for example because the file or config is unavailable, the callback gets a
     * Result with code 400 and no message.
     */
    public static void uploadPackZip(File zipFile, String packId, ResultCallback callback) {

        try {
            Map<String, Object> param = new LinkedHashMap<>();
            param.put("client_ver", ServiceLocator.get(AppConfig.class).getClientVersion());

            Map<String, Object> uriParams = Collections.singletonMap("resourceId", packId);
            // The zip is sent with an application/octet-stream type, under the form field name
            // zipFile and its own file name.
            HttpApiHelper.putWithBody(
                    "/r/p/packs/{resourceId}/resource",
                    param,
                    new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("zipFile", zipFile.getName(), RequestBody.create(MediaType.get("application/octet-stream"), zipFile))
                            .addFormDataPart("id", packId)
                            .addFormDataPart("contentLang", String.valueOf(ServiceLocator.get(AppConfig.class).getContentLang()))
                            .addFormDataPart("author", UserCenter.getInstance().getUserId())
                            .build(),
                    uriParams,
                    10 * 1000L,
                    new ResultCallback() {
                        @Override
                        public void onError(Result result) {
                            if (callback != null) {
                                callback.onError(result);
                            }
                        }

                        @Override
                        public void onSuccess(Result result) {
                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        }
                    }
            );
        } catch (Throwable t) {

            // The callback is optional here; when it is null, failures go unreported.
            if (callback != null) {
                Result fake = new Result();
                fake.setCode(400);
                callback.onError(fake);
            }
        }
    }

    /**
     * Registers an uploaded pack with the server. zipUrl is where the zip was stored, and md5 is
     * its checksum. The listener gets either a one-element list with the server's pack or a
     * failure message; a null pack or an unparsable response fails with "pack null".
     */
    public static void uploadPack(String zipUrl, StickerPack pack, boolean isPrivate, String md5,
                                  final PageLoadListener listener) {
        if (pack == null) {

            if (listener != null) {
                listener.onFailed("pack null");
            }
            return;
        }
        Map<String, Object> bodyParams = new HashMap<>();
        bodyParams.put("identifier", pack.getIdentifier());
        bodyParams.put("name", pack.getName());
        bodyParams.put("privacyPolicyWebsite", pack.getPrivacyPolicyWebsite());
        bodyParams.put("licenseAgreementWebsite", pack.getLicenseAgreementWebsite());
        bodyParams.put("totalSize", pack.getTotalSize());
        // The tray URL comes from the configured format string with three arguments in this order:
        // user id, pack id, tray file name.
        bodyParams.put("trayImageFile", String.format(ServiceLocator.get(AppConfig.class).getTrayImageUrlFormat(), UserCenter.getInstance().getCurrentUser().getId(),
                pack.getIdentifier(), pack.getTrayImageFile()));
        // If building the preview JSON throws, the preview field is left out and the upload still
        // goes ahead.
        try {
            JSONObject preview = new JSONObject();
            preview.put("authorId", UserCenter.getInstance().getUserId());
            preview.put("authorAvartar", UserCenter.getInstance().getPhotoUrl());
            preview.put("author", UserCenter.getInstance().getCurrentUser().getName());
            bodyParams.put("preview", preview);
        } catch (Exception ignored) {
        }

        bodyParams.put("groupId", UserCenter.getInstance().getRemoteUserGroupId());
        bodyParams.put("downloadUrl", zipUrl);
        bodyParams.put("contentLang", ServiceLocator.get(AppConfig.class).getContentLang());
        bodyParams.put("zipMd5", md5);
        bodyParams.put("clientVer", ServiceLocator.get(AppConfig.class).getClientVersion());
        bodyParams.put("bucket", ServiceLocator.get(AppConfig.class).getBucket());
        // Private packs are uploaded with search disabled (allowSearch=0), and public ones with
        // allowSearch=1.
        bodyParams.put("allowSearch", isPrivate ? 0 : 1);
        // The portal field comes from the identifier prefix: "wa_" packs are sent as "wa", and all
        // others as "ugc".
        bodyParams.put("portal", StringUtils.startsWith(pack.getIdentifier(), "wa_") ? "wa" : "ugc");
        bodyParams.put("anim", pack.isAnimatedStickerPack() ? 1 : 0);

        Prefs prefs = Prefs.getInstance();
        // Packs recreated from a template carry its id in the preference "pack_recreate_id_<pack
        // id>", and it is sent as templateId only when set.
        String reUuid = prefs.getString("pack_recreate_id_" + pack.getIdentifier());
        if (!StringUtils.isEmpty(reUuid)) {
            bodyParams.put("templateId", reUuid);
        }

        Logger.debug("Api.Http.Pack", "uploadPack: bodyParams=" + bodyParams);

        Map<String, Object> param = new LinkedHashMap<>();
        param.put("client_ver", ServiceLocator.get(AppConfig.class).getClientVersion());

        HttpApiHelper.post("/r/p/packs", param, bodyParams, null,
                false, 0L, new ResultCallback() {
                    @Override
                    public void onError(Result result) {
                        if (listener != null) {
                            listener.onFailed(result.getMsg());
                        }
                    }

                    @Override
                    public void onSuccess(Result result) {
                        Logger.debug("Api.Http.Pack", "uploadPack added with ID: " + pack.getIdentifier());
                        OnlineStickerPack added = parsePack(result.getContent());
                        if (added != null) {
                            // The server's identifier is recorded, not the local one, so
                            // private-pack tracking follows the id returned in the response.
                            if (isPrivate) {
                                UgcPackHelper.addPrivateUploadPack(added.getIdentifier());
                            }
                            if (listener != null) {
                                listener.onLoaded(false, false, Collections.singletonList(added));
                            }
                        } else if (listener != null) {
                            listener.onFailed("pack null");
                        }
                    }
                });
    }


    /**
     * Returns the shared synchronized map itself, not a copy. Writes through it affect every
     * loader, and iterating over it requires synchronizing on the map.
     */
    static Map<String, Integer> getPageIndexes() {

        return s_portalToPage;
    }

    /**
     * Returns the live cursor map, so putting "end" here ends paging for that portal until its
     * next refresh.
     */
    static Map<String, String> getCursors() {

        return s_portalToCursor;
    }

    /**
     * Returns the live in-flight set. Removing a portal here makes its pending callbacks and
     * preview drop their results.
     */
    static Set<String> getLoadingPortals() {

        return s_loadingPortals;
    }

    /**
     * Same multipart form as uploadPackZip, but POSTed to the create-from-file endpoint with a
     * timeout chosen by the caller. Failures while building the request reach the callback as a
     * Result with code 400.
     */
    public static void createPackFromFile(File zipFile, String packId, long timeout, final ResultCallback callback) {
        try {
            Map<String, Object> param = new LinkedHashMap<>();
            param.put("client_ver", ServiceLocator.get(AppConfig.class).getClientVersion());

            HttpApiHelper.postWithBody(
                    "/r/p/packs/create/fromFile",
                    param,
                    new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("zipFile", zipFile.getName(), RequestBody.create(MediaType.get("application/octet-stream"), zipFile))
                            .addFormDataPart("id", packId)
                            .addFormDataPart("contentLang", String.valueOf(ServiceLocator.get(AppConfig.class).getContentLang()))
                            .addFormDataPart("author", UserCenter.getInstance().getUserId())
                            .build(),
                    null,
                    false,
                    0L,
                    timeout,
                    new ResultCallback() {
                        @Override
                        public void onError(Result result) {
                            if (callback != null) {
                                callback.onError(result);
                            }
                        }

                        @Override
                        public void onSuccess(Result result) {
                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        }
                    }
            );
        } catch (Throwable t) {

            if (callback != null) {
                Result fake = new Result();
                fake.setCode(400);
                callback.onError(fake);
            }
        }
    }

    /**
     * DELETEs a pack by id and forwards the outcome to an optional callback. Nothing local is
     * removed here.
     */
    public static void deletePack(final String packId, final ResultCallback callback) {
        Logger.debug("Api.Http.Pack", "deleteSticker: id=" + packId);

        Map<String, Object> param = new LinkedHashMap<>();
        param.put("client_ver", ServiceLocator.get(AppConfig.class).getClientVersion());

        Map<String, Object> uriParams = Collections.singletonMap("packId", packId);
        HttpApiHelper.delete(
                "/r/p/packs/{packId}",
                param,
                uriParams,
                new ResultCallback() {
                    @Override
                    public void onError(Result result) {
                        Logger.debug("Api.Http.Pack", "deletePack fail: id=" + packId);
                        if (callback != null) {
                            callback.onError(result);
                        }
                    }

                    @Override
                    public void onSuccess(Result result) {
                        Logger.debug("Api.Http.Pack", "deletePack success: id=" + packId);
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                }
        );
    }

    /**
     * When filtering is off, the same list object is returned. Otherwise a copy is returned
     * without every pack whose ralreLin value is non-empty.
     */
    private static List<OnlineStickerPack> filterIpPacks(List<OnlineStickerPack> data) {
        AppConfig appConfig = ServiceLocator.get(AppConfig.class);
        boolean skipIp = appConfig.shouldFilterIpPacks();
        if (!skipIp) {

            return data;
        }

        List<OnlineStickerPack> filtered = new ArrayList(data);
        for (Iterator<OnlineStickerPack> iterator = filtered.iterator(); iterator.hasNext(); ) {
            OnlineStickerPack pack = iterator.next();
            String ipValue = pack.getRalreLin();
            if (!TextUtils.isEmpty(ipValue)) {
                iterator.remove();
            }
        }

        return filtered;
    }

    /**
     * Builds a zip for a local pack and uploads it without reporting back to the caller. The given
     * StickerPack is changed along the way: duplicates and presets can be removed, and the tray
     * image and animated flag can be set. Any failed check throws inside the try and is only
     * logged, so nothing is uploaded in that case.
     */
    public static void exportPack(StickerPack stickerPack, String targetPortal) {
        List<Sticker> duplicateStickers = new ArrayList<>();
        boolean isWaPack = false;

        // Only "wa_" packs are de-duplicated, by comparing a dHash of each decoded sticker image.
        // A sticker whose file does not decode, or whose hash is empty, is kept.
        if (stickerPack.getIdentifier().startsWith("wa_")) {

            isWaPack = true;

            Set<String> hashes = new HashSet();
            for (Sticker sticker : stickerPack.getStickers()) {
                String webpPath = sticker.getImageFileName();
                File file = new File(webpPath);
                // A path containing "sdcard" or the external storage root is used as is; any other
                // path is treated as relative to the app's files directory.
                if (StringUtils.containsAny(webpPath, "sdcard", Environment.getExternalStorageDirectory().toString())) {
                    file = new File(webpPath);
                } else {
                    file = new File(AppContext.getContext().getFilesDir(), webpPath);
                }
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                if (bitmap == null) {
                    continue;
                }
                String dHash = FingerprintUtils.computeDHash(bitmap);
                Logger.debug("Api.Http.Pack", "dHash -> " + dHash);
                if (TextUtils.isEmpty(dHash)) {
                    continue;
                }
                // The first sticker with a given hash is kept and later matches are collected. For
                // example, with hashes a, b, a, the third sticker is removed.
                if (hashes.contains(dHash)) {
                    duplicateStickers.add(sticker);
                } else {
                    hashes.add(dHash);
                }
            }
            Logger.debug("Api.Http.Pack", "remove -> " + duplicateStickers.size());
            stickerPack.getStickers().removeAll(duplicateStickers);
        }
        Logger.debug("Api.Http.Pack", "size -> " + stickerPack.getStickers().size());
        String packId = stickerPack.getIdentifier();
        Logger.debug("Api.Http.Pack", "id   -> " + packId);

        // The staging folder and zip are named by pack id under FileUtils.rootPath, so exporting
        // the same pack again reuses the same paths.
        String exportFolder = FileUtils.rootPath + File.separator + "stickers/export/" + packId;
        String exportFile = FileUtils.rootPath + File.separator + "stickers/export/" + packId + ".zip";

        FileUtils.mkdirs(exportFolder);

        JSONArray jsonArray = new JSONArray();
        List<StickerExt> allStickersInfo = new ArrayList<>();

        try {
            // "box_mix_" packs are refused before any file work.
            if (StringUtils.startsWith(stickerPack.getIdentifier(), "box_mix_")) {
                throw new Exception("save error pack=" + stickerPack.getName() + "; try to upload smart pack");
            }

            // 制作封面
            if (StringUtils.isEmpty(stickerPack.getTrayImageFile())) {
                // A pack without a tray uses its first sticker converted to PNG. An empty sticker
                // list throws here and is logged like any other export failure.
                String fullPath = stickerPack.getStickers().get(0).getImageFileName();

                String pngPath = LocalStickerHelper.convertWebpToPng(fullPath);
                // A conversion that returns an empty path, or the same path as its input, counts
                // as a failure.
                if (StringUtils.isEmpty(pngPath) || StringUtils.isEqual(fullPath, pngPath)) {
                    throw new Exception("save error pack=" + stickerPack.getName() + "; tray image file error");
                }

                stickerPack.setTrayImageFile(pngPath);
            }

            // 过滤预设stickers
            List<Sticker> presetStickers = new ArrayList<>();
            int animStickerCount = 0;
            int staticStickerCount = 0;
            // Counts are taken before preset stickers are removed, so presets also decide whether
            // the pack is animated or static.
            for (Sticker sticker : stickerPack.getStickers()) {
                String webpPath = sticker.getImageFileName();
                // A sticker counts as a preset when its file name contains "brand_preset".
                if (StringUtils.containsAny(sticker.getImageFileName(), "brand_preset")) {
                    presetStickers.add(sticker);
                }
                File file = new File(webpPath);
                if (StringUtils.containsAny(webpPath, "sdcard", Environment.getExternalStorageDirectory().toString())) {
                    file = new File(webpPath);
                } else {
                    file = new File(AppContext.getContext().getFilesDir(), webpPath);
                }
                if (BitmapUtils.isAnimatedWebpFile(file)) {
                    animStickerCount++;
                } else {
                    staticStickerCount++;
                }
            }

            if (!CollectionUtils.isNullOrEmpty(presetStickers)) {
                // For non-"wa_" packs, at least 3 stickers must remain after removing presets. For
                // example, 5 stickers with 3 presets leave 2, and the export fails. "wa_" packs
                // drop their presets whatever the count.
                if ((stickerPack.getStickers().size() - presetStickers.size()) < 3 && !isWaPack) {
                    throw new Exception("save error pack=" + stickerPack.getName() + "; stickers count <3");
                } else {
                    stickerPack.getStickers().removeAll(presetStickers);
                }
            }

            // 添加图像识别/分类的内容
            JsonArray classifications = new JsonArray();

            // 复制stickers
            for (Sticker sticker : stickerPack.getStickers()) {
                String from = sticker.getImageFileName();
                String toStickerName = from;
                // The counts are fixed before the loop, so the first sticker decides the branch. A
                // pack mixing animated and static files fails on its first sticker, and before any
                // file is copied.
                if (animStickerCount > 0 && staticStickerCount > 0) {
                    throw new Exception("save error pack=" + stickerPack.getName() + " can not mix anim sticker with static sticker");
                } else if (animStickerCount > 0 && staticStickerCount == 0) {
                    stickerPack.setAnimatedStickerPack(true);
                } else if (staticStickerCount > 0 && animStickerCount == 0) {
                    stickerPack.setAnimatedStickerPack(false);
                } else {
                    throw new Exception("save error pack=" + stickerPack.getName());
                }
                // Each sticker is copied into the staging folder under its image file name. The
                // path returned by FileUtils.copy replaces from and is checked at the end of the
                // iteration.
                String to = exportFolder + "/" + toStickerName;
                from = FileUtils.copy(from, to);
                // The classification id and the StickerExt path are the copied name without its
                // ".webp" extension.
                String filePath = toStickerName.replace(".webp", "");

                // 获取并保存分类信息
                String classification = "";
                // Per-sticker info is looked up under the preference key "info_" plus the original
                // image file name. A StickerExt is exported only when that value is non-empty.
                String name = Prefs.getInstance().getString("info_" + sticker.getImageFileName());
                StickerExt sticker2 = new StickerExt(filePath, sticker.getImageFileName(), name);
                try {
                    // Classification failures are printed and ignored, so the export continues
                    // without an entry for that sticker.
                    classification = ImageClassifier.classify(filePath, Boolean.FALSE);
                    if (!TextUtils.isEmpty(classification)) {
                        JsonObject jsonObject = new JsonObject();
                        jsonObject.addProperty("id", filePath);
                        jsonObject.addProperty("classification", classification);
                        classifications.add(jsonObject);
                    }
                    Logger.debug("Api.Http.Pack", "id = " + filePath + " classification = " + classification);
                } catch (Throwable t) {
                    t.printStackTrace();
                }

                if (!TextUtils.isEmpty(name)) {
                    allStickersInfo.add(sticker2);
                }

                // An empty path from the copy aborts the whole export, after the classification
                // step has already run for this sticker.
                if (TextUtils.isEmpty(from)) {
                    throw new Exception("save error pack=" + stickerPack.getName() + "; image=" + sticker.getImageFileName());
                }
            }

            Logger.debug("Api.Http.Pack", "classifications = " + classifications);

            // 复制封面
            String from = stickerPack.getTrayImageFile();
            // The tray file is copied next to the stickers under its own file name.
            String to = exportFolder + "/" + stickerPack.getTrayImageFile();
            from = FileUtils.copy(from, to);

            // contents.json holds a one-element array with the pack's JSON, written after the tray
            // and animated flag were set above.
            jsonArray.put(stickerPack.toJson());

            // 分类
            if (!classifications.isEmpty()) {
                // classifications.json is written only when at least one sticker got a non-empty
                // classification.
                FileCopier.writeString(classifications.toString(), StickerFile.fromPath(exportFolder + "/classifications.json"));
            }

            // zip json
            FileCopier.writeString(jsonArray.toString(), StickerFile.fromPath(exportFolder + "/contents.json"));

            // stickers_ext
            FileCopier.writeString(JsonModels.models2Json(allStickersInfo), StickerFile.fromPath(exportFolder + "/stickers_ext"));

            // zip
            File[] files = new File[1];
            files[0] = new File(exportFolder);

            // The zip is built from the staging folder, and the folder is then deleted. When a
            // failure happens earlier, the method leaves through the catch before this cleanup.
            FileUtils.zip(files, exportFile);

            FileCopier.delete(StickerFile.fromPath(exportFolder));

            Logger.debug("Api.Http.Pack", "export json=" + jsonArray);
            Logger.debug("Api.Http.Pack", "export stickers info=" + JsonModels.models2Json(allStickersInfo));

            Logger.debug("Api.Http.Pack", "CreatePackZip: " + exportFile);
            // The upload result is only logged, and success also logs an analytics event tagged
            // with targetPortal. Callers cannot tell whether the upload succeeded.
            uploadPackZip(new File(exportFile), stickerPack.getIdentifier(), new ResultCallback() {
                @Override
                public void onError(Result result) {
                    Logger.debug("Api.Http.Pack", "update Fail: " + result.toString());
                }

                @Override
                public void onSuccess(Result result) {
                    Logger.debug("Api.Http.Pack", "update onSuccess: " + result.toString());
                    Analytics.logEventWithParams("Pack_Update_Succ", new EventParamsBuilder().withPortal(targetPortal));
                }
            });
        } catch (Exception e) {
            Logger.exception("Api.Http.Pack", e);
        }
    }

}
