/*
 * Wraps the sticker REST endpoints: fetching one sticker while the caller waits, paging through
 * sticker lists by tab, tag or owner id, recording user operations, and creating, updating,
 * uploading and deleting stickers. The two list loaders share three synchronized static
 * collections keyed by list id: loadingIds blocks overlapping requests, cursors holds the next
 * "after" cursor or the "end" marker, and pages holds the next page number. A list load reads that
 * state and builds query parameters with a limit of 18. It may show cached results first through
 * onPreview, then either hands off to an offline delivery or issues a GET whose callback advances
 * the state and reports to the PackListCallback. Responses are parsed with Gson into OnlineSticker
 * objects, skipping the updateTime, author and area fields; local fallbacks come from the HTTP
 * cache or bundled asset JSON.
 */
package app.sticker3;

import android.net.Uri;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Pair;

import app.sticker6.PresetAssetsHelper;
import app.callback.LoadCallback;
import app.callback.PackListCallback;
import config.AppConfig;
import core.AppContext;
import logging.Logger;
import prefs.Prefs;
import service.ServiceLocator;
import app.sticker5.PairUtils;
import app.storage.StorageUtils;
import app.ugc.PackInfo;
import app.util.CacheFileLocator;
import app.util.CollectionUtils;
import app.util.FileUtils;
import app.util.ImageLoader;
import app.util.SourceClassifier;
import app.util.StringUtils;
import app.util.SyncWaiter;
import app.util.UriUtils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.calrolin.common.data.JsonModels;
import com.calrolin.common.utils.ThreadUtils;
import com.calrolin.uc.UserCenter;
import com.bratelio.sticker.http.HttpApiHelper;
import com.bratelio.sticker.http.Result;
import com.bratelio.sticker.http.ResultCallback;
import com.bratelio.sticker.moudle.maker.Material;
import com.bratelio.sticker.moudle.maker.StickerTemplate;
import com.bratelio.sticker.pojo.OnlineSticker;

import events.Analytics;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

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

import org.json.JSONArray;

/**
 * Holds only static members and is declared abstract, so it is used without instances.
 */
public abstract class StickerApi {
    /**
     * Per-list cursor sent as "after": the last sticker id, "score,dCount" for keyword lists, or
     * "end" once a page came back with fewer than 18 items.
     */
    private static final Map cursors;
    /**
     * Per-list page number for the next request, advanced by one after each successful page.
     */
    private static final Map pages;
    /**
     * List ids with a request in flight; a failed add() means a duplicate load, and callbacks drop
     * their result when remove() finds the id already gone.
     */
    private static final Set loadingIds;

    private static final String LOG_TAG = "Api.Http.Sticker";
    /**
     * Prefix of online sticker ids; doUploadSticker strips it when deriving a classification.
     */
    public static final String PREFIX_ONLINE_ID = "sticker_";
    private static final String LOG_CONTENT = "content = ";



    /**
     * Operations reported to the operation endpoint; each constant carries the wire string sent as
     * the "operation" body field.
     */
    public enum StickerOperation{
        DOWNLOAD("download"),
        LIKE("like"),
        REPORT("report"),
        SHARE("share"),
        UPVOTE("upvote"),
        DOWNVOTE("downvote"),
        LIKEVOTE("likevote"),
        THUMBUP("thumbup"),
        FAVOR("favor"),
        BOOKMARK("bookmark"),
        OTHER("other"),
        REPORT_COPYRIGHT("reportCopyright"),
        DAMAGE("damage");

        StickerOperation(String value) {

            this.value = value;
        }
        private final String value;

        /**
         * Package-level accessor used when building the request body; gives the same string as the
         * instance getValue.
         */
        static String getValue(StickerOperation stickerOperation){
            return stickerOperation.value;
        }

        /**
         * 根据value得到对应的枚举类，模拟枚举类提供的valueOf静态方法
         */
        public static StickerOperation fromValue(String value) {
            // Unknown or null values fall through to OTHER, and sendOperation refuses to send
            // OTHER; "other" itself also ends up as OTHER through that fallback.
            if (TextUtils.equals(value,DOWNLOAD.value)){
                return DOWNLOAD;
            }
            if (TextUtils.equals(value, LIKE.value)){
                return LIKE;
            }
            if (TextUtils.equals(value, REPORT.value)){
                return REPORT;
            }
            if (TextUtils.equals(value, REPORT_COPYRIGHT.value)){
                return REPORT_COPYRIGHT;
            }
            if (TextUtils.equals(value, SHARE.value)){
                return SHARE;
            }
            if (TextUtils.equals(value, UPVOTE.value)){
                return UPVOTE;
            }
            if (TextUtils.equals(value, DOWNVOTE.value)){
                return DOWNVOTE;
            }
            if (TextUtils.equals(value, LIKEVOTE.value)){
                return LIKEVOTE;
            }
            if (TextUtils.equals(value, THUMBUP.value)){
                return THUMBUP;
            }
            if (TextUtils.equals(value, FAVOR.value)){
                return FAVOR;
            }
            if (TextUtils.equals(value, BOOKMARK.value)){
                return BOOKMARK;
            }
            if (TextUtils.equals(value, DAMAGE.value)){
                return DAMAGE;
            }

            return OTHER;
        }

        public String getValue() {
            return value;
        }



    }

    static {
        // The synchronized wrappers serialize each single get, put, add or remove; sequences of
        // calls, such as the two reads in getPaginationState, are not made atomic by them.
        pages = Collections.synchronizedMap(new HashMap<>());
        cursors = Collections.synchronizedMap(new HashMap<>());
        loadingIds = Collections.synchronizedSet(new HashSet<>());
    }

    /**
     * Cache-allowed lookup; returns null when the id is rejected, the request fails, or no parsed
     * result was stored before the wait ended.
     */
    public static OnlineSticker getOnlineSticker(String stickerId, long timeout) {
        return loadOnlineSticker(stickerId, true, timeout);
    }
    /**
     * Reads a bundled JSON list from assets; isAssets takes precedence over isAnim, so (true,
     * true) reads default_show_stickers.json, and only (false, false) resolves its name through
     * PresetAssetsHelper.
     */
    public static List loadDefaultStickers(boolean isAnim, boolean isAssets) {

        List result = new ArrayList<>();
        try {
            String fileName = null;

            if (isAssets) {
                fileName = "default_show_stickers.json";
            } else if (isAnim) {
                fileName = "default_anim_stickers.json";
            } else {
                fileName = PresetAssetsHelper.getAssetPath("default_stickers.json");
            }
            try (InputStream inputStream = AppContext.get().getAssets().open(fileName)) {
                // The buffer is sized from available() and filled by one read; new String decodes
                // with the platform default charset.
                int length = inputStream.available();
                byte[] buffer = new byte[length];
                inputStream.read(buffer);
                String content = new String(buffer);
                result.addAll(parseStickerList(content));
            }
        } catch (Throwable e) {

        }
        // Any failure, such as a missing asset or malformed JSON, is swallowed above, so callers
        // get an empty list instead of an exception.
        return result;
    }
    /**
     * The callback stores the parsed sticker and counts the waiter down; this thread waits on the
     * waiter before reading the holder.
     */
    public static OnlineSticker loadOnlineSticker(String stickerId, boolean allowCache, long timeout) {

        // a local file path is not a valid sticker id
        if (StringUtils.containsAny(stickerId, "/", "storage")) {
            Analytics.track("Api_Sticker_Request_Id_Wrong");
            return null;
        }

        // One count: either onSuccess or onError releases the waiter.
        SyncWaiter.BlockingWaiter waiter = SyncWaiter.create(1);
        SyncWaiter.ResultHolder resultHolder = new SyncWaiter.ResultHolder();

        Analytics.track("Api_Sticker_Request");
        Map headerMaps = new LinkedHashMap<>();
        headerMaps.put("client_ver", ((AppConfig) ServiceLocator.get(AppConfig.class)).getClientVersion());

        // allowCache is forwarded as the helper's cache flag, and the stickerId placeholder is
        // filled from the path-parameter map.
        HttpApiHelper.get("/r/s/stickers/{stickerId}", headerMaps, Collections.singletonMap("stickerId", stickerId), allowCache, 0, new ResultCallback() {
            @Override
            public void onSuccess(Result result) {
                resultHolder.set(parseSticker(result.getContent()));
                waiter.countDown();
            }

            @Override
            public void onError(Result result) {
                // An error leaves the holder empty, so the method returns null.
                Logger.warn(LOG_TAG, "loadOnlineStickerInfo: " + result.getMsg());

                waiter.countDown();

            }
        });

        // With a timeout of zero or less there is no wait at all, and the holder is read at once,
        // so a result is present only if the callback has already run.
        if (timeout > 0) {
            waiter.await(timeout);
        }
        return (OnlineSticker) resultHolder.get();
    }
    /**
     * Type selects the tab path, and types 9 (shows) and 6 (templates) are marked as assets lists;
     * for example, type 3 requests /r/s/tabs/trendings with assets false. tagId becomes the tag
     * filter, tag becomes the keyword, and order is fixed at 1.
     */
    public static void loadStickerListWithTags(String listId, String from, int type, String tagId, String tag,
                                               int tagType, boolean onlyCache, boolean preferLocal, boolean ignoreLocalData,
                                               PackListCallback cb) {

        loadStickerPageSimple(listId, from, getTabPath(type), type == 9 || type == 6, tagId, tag,
                null, 1, onlyCache, preferLocal, ignoreLocalData, cb);
    }

    /**
     * Same mapping as the tagged variant, with includeTag as the tag filter and no keyword.
     */
    public static void loadStickerList(String listId, String from, int type, String includeTag, boolean onlyCache, boolean preferLocal,
                                       boolean ignoreLocalData, PackListCallback cb) {
        loadStickerPageSimple(listId, from, getTabPath(type), type == 9 || type == 6, includeTag, null,
                null, 1, onlyCache, preferLocal, ignoreLocalData, cb);
    }

    /**
     * Loads one page of a tab list; ignoreLocalData acts as the reset flag and restarts at page 1
     * with no cursor. The call is dropped while the same listId is loading, and once the stored
     * cursor is "end" the callback gets an empty result with no more pages and no request is made.
     */
    public static void loadStickerPage(final String listId, final String from, final String path, final boolean assets, String includeTag,
                                       final String tag, final List keywords, final int order, final boolean anim, final boolean ignoreLocalData,
                                       final boolean onlyNetCache, final Map extraParams, final PackListCallback cb) {
        if (!loadingIds.add(listId)) {
            return;
        }
        final Pair pagination = getPaginationState(listId, ignoreLocalData);

        // At the end of the list, report nothing more and release the id, so that a later reset
        // can load again.
        if (!ignoreLocalData && StringUtils.equals((String) pagination.first, "end")) {
            if (cb != null) {
                cb.onLoaded(ignoreLocalData, false, Collections.emptyList());
            }
            loadingIds.remove(listId);
            return;
        }
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Extra parameters are copied over the built ones, so a key present in both takes the
        // extra value.
        Map bodyParams = buildListParams(includeTag, tag, pagination, order, anim, keywords);
        if (extraParams != null) copyParams(bodyParams, extraParams);
        Logger.debug(LOG_TAG, "loadOnlineStickerList: " + path + "; param=" + bodyParams);
        try {
            // On reset, cached results for the same path and parameters are shown first through
            // onPreview, unless onlyNetCache is set.
            if (ignoreLocalData && !onlyNetCache) {
                deliverLocalStickers(path, bodyParams, assets, anim, cb);
            }

            // In offline mode the network call is replaced by bundled defaults, and the id stays
            // in loadingIds until the delayed delivery removes it.
            if (scheduleDelayedLoad(listId, ignoreLocalData, cb)) return;
            // Only the following-stickers path has a placeholder, filled with the current user id;
            // every other path gets no path parameters.
            final Map pathParams = TextUtils.equals(path, "/r/u/users/{userId}/following/stickers") ? Collections.singletonMap("userId", UserCenter
                    .getInstance().getUserId()) : null;
            // A pull-to-refresh (from equal to "onPull") passes false in the cache-flag position;
            // every other caller passes true.
            HttpApiHelper.get(path, bodyParams, pathParams, !StringUtils.equals("onPull", from), 0L, new ResultCallback() {
                @Override
                public void onError(final Result result) {
                    // The result is dropped if the id was already released.
                    if (!loadingIds.remove(listId)) {
                        return;
                    }
                    // A failed reset falls back to cached or bundled stickers as a complete result
                    // and marks the list ended; a failed next page reports onFailed instead.
                    if (ignoreLocalData) {
                        cursors.put(listId, "end");
                        if (cb != null) {
                            cb.onLoaded(true, false, loadLocalStickers(path, bodyParams, false, anim, false));
                        }
                    } else {
                        Logger.debug(LOG_TAG, "loadOnlineStickerList 0: " + result.getMsg());
                        if (cb != null) {
                            cb.onFailed(Collections.emptyList(), result.getMsg());
                        }
                    }
                }

                @Override
                public void onSuccess(final Result result) {
                    if (!loadingIds.remove(listId)) {
                        return;
                    }

                    try {
                        List list = parseStickers(result.getContent());
                        // A full page of 18, the requested limit, means more may follow. For
                        // example, 18 items whose last id is abc store cursor abc, while 12 items
                        // store "end".
                        final boolean nextPage = CollectionUtils.size(list) >= 18;
                        String cursor = "end";
                        if (nextPage) {
                            OnlineSticker sticker = (OnlineSticker) list.get(CollectionUtils.size(list) - 1);

                            // Keyword lists page by the last item's score and getdCount, so score
                            // 42 and dCount 7 give the cursor "42,7".
                            if (!TextUtils.isEmpty(tag)) {
                                cursor = sticker.getScore() + "," + sticker.getdCount();
                            } else {
                                cursor = sticker.getId();
                            }
                        }
                        cursors.put(listId, cursor);
                        // The page advances from the number used for this request; a reset request
                        // at page 1 stores 2.
                        pages.put(listId, ((Integer) pagination.second) + 1);
                        if (cb != null) {
                            cb.onLoaded(ignoreLocalData, nextPage, list);
                        }
                    } catch (Throwable e) {
                        // A parse failure lands here before cursors or pages are touched, so the
                        // same page can be requested again.
                        Logger.error(LOG_TAG, "loadOnlineStickerList 0: ", e);
                        if (cb != null) {
                            cb.onFailed(Collections.emptyList(), result.getMsg());
                        }
                    }
                }
            });
        } catch (Throwable e) {
            // A synchronous failure while preparing or dispatching the request releases the id, so
            // the list can be retried.
            Logger.error(LOG_TAG, "loadOnlineStickerList: ", e);
            loadingIds.remove(listId);
            if (cb != null) {
                cb.onFailed(Collections.emptyList(), e.getMessage());
            }
        }
    }

    /**
     * Parses a JSON array of stickers through parseStickerList.
     */
    static List parseStickers(String json) {

        return parseStickerList(json);
    }

    /**
     * Cached-or-default lookup, used both for previews and for error fallbacks.
     */
    static List loadLocalStickers(String path, Map params, boolean assets, boolean anim, boolean form) {
        return fetchStickers(path, params, assets, anim, form);
    }
    private static List fetchStickers(String path, Map params, boolean assets, boolean anim, boolean form) {
        // Looks up a stored response for this path and parameter map through
        // HttpApiHelper.getCached.
        String cache = HttpApiHelper.getCached(path, params, null, true);
        List result = new ArrayList<>();
        if (!StringUtils.isEmpty(cache)) {
            result.addAll(parseStickerList(cache));
        }
        // Non-assets lists with no cached data fall back to bundled defaults, with form selecting
        // the show-stickers file; assets lists return whatever the cache held, possibly nothing.
        if (!assets && CollectionUtils.isNullOrEmpty(result)) {
            result.addAll(loadDefaultStickers(anim, form));
        }
        return result;
    }

    /**
     * Exposes the shared in-flight set to other classes in the package.
     */
    static Set getLoadingIds() {
        return loadingIds;
    }

    /**
     * Exposes the shared cursor map, including its "end" markers.
     */
    static Map getCursors() {
        return cursors;
    }

    /**
     * Exposes the shared next-page map.
     */
    static Map getPages() {
        return pages;
    }
    /**
     * Parses one sticker object with the field exclusions of parseStickerModel.
     */
    static OnlineSticker parseSticker(String json) {
        return parseStickerModel(json);
    }
    /**
     * Reads the style template stored under "s_tmpl:" plus the sticker id, sets every Material
     * with a null tid to an empty tid, and serializes the result again with Gson; if parsing
     * throws, the stored string is returned unchanged.
     */
    private static String getFixedStyleTemplate(OnlineSticker sticker) {

        String origin = Prefs.getInstance().getString("s_tmpl:" + sticker.getId());
        try {
            if (!StringUtils.isEmpty(origin)) {
                Logger.debug(LOG_TAG, "Material fixed before = " + origin);

                StickerTemplate fontTemplate = JsonModels.createModel(origin, StickerTemplate.class);
                List<Material> materials = fontTemplate.getMaterials();
                if (materials != null) {
                    for (Material material : materials) {
                        if (material.getTid() == null) {
                            material.setTid("");
                        }
                    }
                }

                // Plain Gson serialization, without the exclusion rules used for parsing.
                origin = new Gson().toJson(fontTemplate);
                Logger.debug(LOG_TAG, "Material fixed after = " + origin);

            }
        } catch (Throwable t) {
            Logger.error(LOG_TAG, "upload sticker getFixedStickerTemplate error ", t);
        }

        return origin;
    }


    /**
     * Parses one sticker with Gson, ignoring the JSON fields updateTime, author and area, which
     * therefore keep their Java defaults.
     */
    private static OnlineSticker parseStickerModel(String json) {

        return JsonModels.createModel(json, OnlineSticker.class, new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes fieldAttributes) {

                return StringUtils.equalsAny(fieldAttributes.getName(), "updateTime", "author", "area");
            }

            @Override
            public boolean shouldSkipClass(Class aClass) {
                return false;
            }
        }).create());
    }

    /**
     * Maps a tab type to its list endpoint; 1 and any unlisted value fall to the news tab. Type 20
     * yields a path with a userId placeholder that loadStickerPage fills.
     */
    private static String getTabPath(int id) {
        switch (id) {
            case 2:
                return "/r/s/tabs/tops";
            case 3:
                return "/r/s/tabs/trendings";
            case 4:
                return "/r/t/tabs/stickers";
            case 5:
                return "/r/s/tabs/hds";
            case 6:
                return "/r/s/tabs/templates";
            case 7:
                return "/r/s/tabs/diys";
            case 8:
                return "/r/s/stickers/list/search";
            case 9:
                return "/r/s/tabs/shows";
            case 10:
                return "/r/s/tabs/hds/custom";
            case 20:
                return "/r/u/users/{userId}/following/stickers";
            default:
                return "/r/s/tabs/news";
        }
    }

    /**
     * Maps an id-based list type to its endpoint; 3 and unlisted values fall back to the groups
     * path. loadStickersById fills whichever placeholder the chosen path contains from the same
     * pathId.
     */
    private static String getListPathById(int type) {
        String path;
        switch (type) {
            case 1:
                path = "/r/s/templates/{stickerId}/diys";
                break;
            case 2:
                path = "/r/u/users/{userId}/published/stickers";
                break;
            case 4:
                path = "/r/s/stickers/{stickerId}/relateds";
                break;
            case 5:
                path = "/r/u/users/{userId}/downloaded/stickers";
                break;
            case 6:
                path = "/r/u/users/{userId}/stickers";
                break;
            default:
                path = "/r/g/groups/{groupsId}/stickers";
        }
        return path;
    }

    /**
     * Returns (cursor, page): ("", 1) for a fresh or reset list, otherwise the stored pair, where
     * the cursor may be "end".
     */
    private static Pair getPaginationState(String listId, boolean reset) {
        if (cursors.get(listId) == null || reset) {
            return new Pair("", 1);
        } else {
            String cursor = (String) cursors.get(listId);
            Integer page = (Integer) pages.get(listId);
            return new Pair(cursor, page);
        }
    }

    /**
     * Query parameters for id-based lists; the limit of 18 matches the >= 18 check that the
     * callbacks use to decide whether a next page exists.
     */
    private static Map buildListByIdParams(int type, Pair pagination, boolean anim, int waCount) {
        Map params = new LinkedHashMap();
        params.put("limit", 18);
        params.put("anim", anim ? 1 : 0);
        // An empty cursor, as on the first page, omits the after parameter.
        if (!StringUtils.isEmpty((String) pagination.first)) {
            params.put("after", pagination.first);
        }
        if (pagination.second != null) {
            params.put("page", pagination.second);
        }
        // wa_count is sent only for related-stickers lists (type 4).
        if (type == 4) {
            params.put("wa_count", waCount);
        }
        params.put("client_ver", ((AppConfig) ServiceLocator.get(AppConfig.class)).getClientVersion());
        params.put("day", ((AppConfig) ServiceLocator.get(AppConfig.class)).getDay());
        return params;
    }

    /**
     * Query parameters for tab lists: includeTag adds both tag and order, tag adds keyword, and a
     * non-empty keywords list is sent as include. For a first page with includeTag "cat", order 1
     * and no tag, the keys are limit, anim, page=1, tag=cat, order=1, client_ver and day, in that
     * order.
     */
    private static Map buildListParams(String includeTag, String tag, Pair pagination, int order, boolean anim, List keywords) {
        Map params = new LinkedHashMap();
        params.put("limit", 18);
        params.put("anim", anim ? 1 : 0);
        if (!StringUtils.isEmpty((String) pagination.first)) {
            params.put("after", pagination.first);
        }
        if (pagination.second != null) {
            params.put("page", pagination.second);
        }
        if (!StringUtils.isEmpty(includeTag)) {
            params.put("tag", includeTag);
            params.put("order", order);
        }
        if (!StringUtils.isEmpty(tag)) {
            params.put("keyword", tag);
        }
        if (!CollectionUtils.isNullOrEmpty(keywords)) {
            params.put("include", keywords);
        }
        params.put("client_ver", ((AppConfig) ServiceLocator.get(AppConfig.class)).getClientVersion());
        params.put("day", ((AppConfig) ServiceLocator.get(AppConfig.class)).getDay());
        return params;
    }

    /**
     * Copies every entry of source into target, overwriting shared keys; an empty source changes
     * nothing.
     */
    private static void copyParams(Map target, Map source) {
        Set keys = source.keySet();
        if (keys.isEmpty()) return;
        for (Object key : keys) {
            target.put(key, source.get(key));
        }
    }


    /**
     * Parses a JSON array into OnlineSticker objects with the same field exclusions as
     * parseStickerModel.
     */
    private static List parseStickerList(String json) {

        List list = JsonModels.createModels(json, OnlineSticker.class, new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes fieldAttributes) {

                return StringUtils.equalsAny(fieldAttributes.getName(), "updateTime", "author", "area");
            }

            @Override
            public boolean shouldSkipClass(Class aClass) {
                return false;
            }
        }).create());
        // Null entries are removed, so callers can cast and read every element, including the last
        // one used for the cursor.
        CollectionUtils.removeNulls(list);
        Logger.debug(LOG_TAG, "buildResults: " + list.size());
        return list;
    }

    // When enabled, the request is skipped and the bundled default stickers are delivered instead.
    private static boolean scheduleDelayedLoad(final String listId, final boolean ignoreLocalData, final PackListCallback cb) {
        // Returning true tells the caller to skip the HTTP request; the delayed task then takes
        // over releasing the list id.
        if (((AppConfig) ServiceLocator.get(AppConfig.class)).isOfflineMode()) {
            // Delivery is deferred by 200 through ThreadUtils.runDelayed rather than made inside
            // the load call.
            ThreadUtils.runDelayed(() -> {
                deliverDefaultStickers(listId, cb, ignoreLocalData);
            }, 200);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Delivers bundled defaults with the more-pages flag set to true, yet stores "end", so the
     * next non-reset load returns an empty result; nothing is delivered if the id is no longer
     * loading.
     */
    private static void deliverDefaultStickers(String listId, PackListCallback cb, boolean reset) {
        if (!loadingIds.remove(listId)) {
            return;
        }
        try {
            cb.onLoaded(reset, true, StickerApi.loadDefaultStickers(false, false));
            cursors.put(listId, "end");
        } catch (Throwable e) {
            cb.onFailed(Collections.emptyList(), e.getMessage());
        }
    }

    /**
     * Loads cached or default stickers on the calling thread and posts them to onPreview after a
     * 100 delay; an empty result posts nothing.
     */
    private static void deliverLocalStickers(final String path, final Map params, final boolean assets, final boolean anim,

                                             final PackListCallback cb) {
        final List stickers = loadLocalStickers(path, params, assets, anim, false);
        if (!CollectionUtils.isNullOrEmpty(stickers)) {
            ThreadUtils.runDelayed(() -> {
                notifyPreview(cb, stickers);
            }, 100);
        }
    }

    /**
     * Any exception from the callback, including one from a null cb, is swallowed after the
     * analytics event has been recorded.
     */
    private static void notifyPreview(final PackListCallback cb, List stickers) {
        try {
            Analytics.track("Api_Sticker_Request_Preview_Succ");
            cb.onPreview(stickers);
        } catch (Throwable e) {

        }
    }


    /**
     * Forwards to loadStickerPage with no extra parameters.
     */
    public static void loadStickerPageSimple(String listId, String from, String path, boolean assets, String tag, String keyword,

                                             List keywords, int order, boolean anim, boolean ignoreLocalData, boolean onlyNetCache,

                                             PackListCallback cb) {
        loadStickerPage(listId, from, path, assets, tag, keyword, keywords, order, anim, ignoreLocalData, onlyNetCache, null, cb);
    }

    /**
     * Loads one page of an id-based list, such as a template's DIYs, a user's published or
     * downloaded stickers, related stickers or a group. reset restarts paging and ignoreLocalData
     * suppresses the cached preview. The in-flight and "end" rules match loadStickerPage, but the
     * cursor is always the last sticker id.
     */
    public static void loadStickersById(String listId, String from, int type, final String pathId, boolean anim, int waCount, long expireMillis,
                                        boolean reset, boolean ignoreLocalData, PackListCallback cb) {
        if (!loadingIds.add(listId)) {
            return;
        }
        final Pair pagination = getPaginationState(listId, reset);

        if (!reset && StringUtils.equals((String) pagination.first, "end")) {
            if (cb != null) {
                cb.onLoaded(reset, false, Collections.emptyList());
            }
            loadingIds.remove(listId);
            return;
        }
        String path = getListPathById(type);
        Map params = buildListByIdParams(type, pagination, anim, waCount);
        Logger.debug(LOG_TAG, "loadOnlineStickerListById: " + path + "; param=" + params);
        try {
            // The preview uses assets=true, so an empty cache yields no bundled defaults and
            // therefore no preview.
            if (reset && !ignoreLocalData) {
                deliverLocalStickers(path, params, true, anim, cb);
            }

            if (scheduleDelayedLoad(listId, reset, cb)) return;
            // All three placeholders receive pathId, whichever one the chosen path contains.
            final Map pathParams = new HashMap();
            pathParams.put("stickerId", pathId);
            pathParams.put("userId", pathId);
            pathParams.put("groupsId", pathId);

            // expireMillis is forwarded in the helper slot that other calls fill with 0.
            HttpApiHelper.get(path, params, pathParams, !StringUtils.equals("onPull", from), expireMillis, new ResultCallback() {
                @Override
                public void onSuccess(final Result result) {

                    // Success is tracked before the in-flight check, so dropped duplicates are
                    // still counted.
                    Analytics.track("Api_Sticker_Request_Succ");
                    if (!loadingIds.remove(listId)) {
                        return;
                    }
                    try {
                        List list = parseStickers(result.getContent());
                        // Same paging rule as the tab lists: 18 items with last id abc store abc,
                        // while fewer than 18 store "end".
                        final boolean nextPage = CollectionUtils.size(list) >= 18;
                        String cursor = "end";
                        if (nextPage) {
                            OnlineSticker sticker = (OnlineSticker) list.get(CollectionUtils.size(list) - 1);

                            cursor = sticker.getId();
                        }
                        cursors.put(listId, cursor);
                        pages.put(listId, ((Integer) pagination.second) + 1);
                        if (cb != null) {
                            cb.onLoaded(reset, nextPage, list);
                        }
                    } catch (Throwable e) {
                        Logger.error(LOG_TAG, "loadOnlineStickerListById 0: ", e);
                        if (cb != null) {
                            cb.onFailed(Collections.emptyList(), result.getMsg());
                        }
                    }
                }

                @Override
                public void onError(final Result result) {
                    Analytics.track("Api_Sticker_Request_Fail");
                    if (!loadingIds.remove(listId)) {
                        return;
                    }

                    // A failed reset delivers cached stickers as a complete, ended list;
                    // assets=true means bundled defaults are not added.
                    if (reset) {
                        cursors.put(listId, "end");
                        if (cb != null) {
                            cb.onLoaded(true, false, loadLocalStickers(path, params, true, anim, false));
                        }
                    } else {
                        Logger.debug(LOG_TAG, "loadOnlineStickerListById 0: " + result.getMsg());
                        if (cb != null) {
                            cb.onFailed(Collections.emptyList(), result.getMsg());
                        }
                    }
                }
            });
        } catch (Throwable e) {
            Logger.error(LOG_TAG, "loadOnlineStickerListById: ", e);
            loadingIds.remove(listId);
            if (cb != null) {
                cb.onFailed(Collections.emptyList(), e.getMessage());
            }
        }
    }

    /**
     * Bundled animated defaults from default_anim_stickers.json.
     */
    public static List loadAnimStickers() {

        return loadDefaultStickers(true, false);
    }


    /**
     * Forwards with anim false, wa_count 0 and expiry 0; its ignoreLocalData and onlyNetCache
     * arguments fill the reset and ignoreLocalData positions of loadStickersById.
     */
    public static void loadStickersByIdSimple(String listId, String from, int type, final String pathId, boolean ignoreLocalData,
                                              boolean onlyNetCache, PackListCallback cb) {
        loadStickersById(listId, from, type, pathId, false, 0, 0L, ignoreLocalData, onlyNetCache, cb);
    }


    /**
     * Sends allowSearch=0 with the current user id through the sticker PUT endpoint.
     */
    public static void disallowSearch(final String stickerId, final ResultCallback callback) {
        Map bodyParams = new HashMap();
        bodyParams.put("allowSearch", 0);
        bodyParams.put("userId", UserCenter.getInstance().getUserId());
        updateStickerWithCallback(stickerId, bodyParams, callback);
    }

    /**
     * Same request with allowSearch=1.
     */
    public static void allowSearch(final String stickerId, final ResultCallback callback) {
        Map bodyParams = new HashMap();
        bodyParams.put("allowSearch", 1);
        bodyParams.put("userId", UserCenter.getInstance().getUserId());
        updateStickerWithCallback(stickerId, bodyParams, callback);
    }


    /**
     * Records an operation without tags or message, with subtype 0.
     */
    public static void recordOperation(final OnlineSticker sticker, final StickerOperation operation) {
        recordOperationWithTags(sticker, operation, null, null);
    }

    /**
     * Sends with subtype 0; subtype only reaches the body for LIKE and DAMAGE.
     */
    public static void recordOperationWithTags(OnlineSticker sticker, StickerOperation stickerEnum, List tags, String message) {
        sendOperation(sticker, stickerEnum, tags, message, 0);
    }

    /**
     * Posts a user operation on a sticker asynchronously, and the outcome is only logged. Nothing
     * is sent for a null sticker, an empty id or OTHER.
     */
    public static void sendOperation(final OnlineSticker sticker, final StickerOperation operate, List tags, String message, int subType) {
        if (sticker == null || operate == StickerOperation.OTHER || TextUtils.isEmpty(sticker.getId())) {
            return;
        }

        final Map bodyParams = new HashMap();
        bodyParams.put("operation", StickerOperation.getValue(operate));
        bodyParams.put("resourceId", sticker.getId());
        bodyParams.put("userId", UserCenter.getInstance().getCurrentUser().getId());
        bodyParams.put("name", UserCenter.getInstance().getCurrentUser().getName());
        // subtype is included only for LIKE and DAMAGE.
        if (operate == StickerOperation.LIKE || operate == StickerOperation.DAMAGE) {
            bodyParams.put("subtype", subType);
        }
        if (!StringUtils.isEmpty(UserCenter.getInstance().getPhotoUrl())) {
            bodyParams.put("photoUrl", UserCenter.getInstance().getPhotoUrl());
        }
        if (!StringUtils.isEmpty(message)) {
            bodyParams.put("content", message);
        }
        // Tags are sent as a JSONArray in list order.
        if (!CollectionUtils.isNullOrEmpty(tags)) {
            JSONArray array = new JSONArray();
            Iterator iterator = tags.iterator();
            while (iterator.hasNext()) {
                String tag = (String) iterator.next();
                array.put(tag);
            }
            bodyParams.put("tags", array);
        }

        String source = null;
        // Any failure while reading the source extra, such as a null extras object, leaves channel
        // unset instead of aborting the request.
        try {
            source = SourceClassifier.classify(sticker.getExtras().getStringExtra("source"));
        } catch (Throwable e) {
        }

        if (!StringUtils.isEmpty(source)) {
            bodyParams.put("channel", source);
        }
        Map headerMaps = new LinkedHashMap<>();
        headerMaps.put("client_ver", ((AppConfig) ServiceLocator.get(AppConfig.class)).getClientVersion());

        // Posted with caching disabled, and the sticker id is substituted into the path.
        HttpApiHelper.post("/r/s/stickers/{stickerId}/operation", headerMaps, bodyParams, Collections.singletonMap("stickerId", sticker.getId()), false,
                0L, new ResultCallback() {
                    @Override
                    public void onError(final Result result) {
                        Logger.debug(LOG_TAG, "recordOperation fail:" + result.getMsg());
                    }

                    @Override
                    public void onSuccess(final Result result) {
                        Logger.debug(LOG_TAG, "recordOperation success: operate=" + StickerOperation.getValue(operate) + " bodyParams=" + bodyParams);

                    }
                });
    }

    /**
     * Pushes a share link only when it is non-empty and at most 100 characters; longer links are
     * skipped without any log.
     */
    public static void updateShareLink(OnlineSticker sticker) {
        if (sticker == null || TextUtils.isEmpty(sticker.getShareLink())
                || sticker.getShareLink()
                .length() > 100) {
            return;
        }
        Map params = new ArrayMap<>();
        params.put("shareLink", sticker.getShareLink());
        Logger.debug(LOG_TAG, "updateOnlineStickerShareLink: id=" + sticker.getId() + " shareLink=" + sticker.getShareLink());

        updateSticker(sticker.getId(), params);
    }

    /**
     * Update with no callback: the outcome is only logged.
     */
    public static void updateSticker(String stickerId,Map params){
        updateStickerWithCallback(stickerId,params,null);
    }

    /**
     * PUTs arbitrary body fields for the sticker, logs the outcome and forwards it to the optional
     * callback.
     */
    public static void updateStickerWithCallback(final String stickerId, final Map bodyParams, final ResultCallback callback) {


        Logger.debug(LOG_TAG, "updateSticker: id=" + stickerId + "bodyParams=" + bodyParams);
        Map headerMaps = new LinkedHashMap<>();
        headerMaps.put("client_ver", ((AppConfig) ServiceLocator.get(AppConfig.class)).getClientVersion());
        HttpApiHelper.put("/r/s/stickers/{stickerId}", headerMaps, bodyParams, Collections.singletonMap("stickerId", stickerId), false, 0,
                new ResultCallback() {
                    @Override
                    public void onSuccess(final Result result) {
                        Logger.debug(LOG_TAG, "updateSticker success: id=" + stickerId + "bodyParams=" + bodyParams);
                        if (callback != null) callback.onSuccess(result);
                    }

                    @Override
                    public void onError(final Result result) {
                        Logger.debug(LOG_TAG, "updateSticker fail:" + result.getMsg());
                        if (callback != null) callback.onError(result);
                    }
                });
    }



    /**
     * Builds a multipart form for creating a background sticker: content language, split style
     * template and count, sticker id, and either an image URL or an uploaded file. Any exception
     * while building is only logged, and the callback is never invoked.
     */
    public static void createBackgroundSticker(PackInfo bg, long timeout, String diyParams, final ResultCallback callback) {

        try {
            // params carries only client_ver and is passed alongside the multipart body.
            LinkedHashMap params = new LinkedHashMap();

            params.put("client_ver", ((AppConfig) ServiceLocator.get(AppConfig.class)).getClientVersion());

            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            builder.addFormDataPart("contentLang", String.valueOf(((AppConfig) ServiceLocator.get(AppConfig.class)).getContentLang()));

            // Stays 0, and styleContent is omitted, when diyParams cannot be parsed or split.
            int styleCount = 0;
            try {
                kotlin.Pair<Integer, StickerTemplate> couple = PairUtils.splitStyles(JsonModels.createModel(diyParams, StickerTemplate.class));
                styleCount = couple.getFirst();
                StickerTemplate stickerTemplate = couple.getSecond();
                Logger.debug(LOG_TAG, " upload bg params no text styleTemplate = " + stickerTemplate);
                if (stickerTemplate != null) {
                    builder.addFormDataPart("styleContent", new Gson().toJson(stickerTemplate));
                }
            } catch (Throwable t) {

            }
            builder.addFormDataPart("styleCount", String.valueOf(styleCount));

            // A null or empty name is sent as an empty stickerId value.
            String id = bg.getName();
            if (TextUtils.isEmpty(id)) {
                builder.addFormDataPart("stickerId", "");
            } else {
                builder.addFormDataPart("stickerId", id);
            }
            // A non-empty path takes precedence and is sent as a plain url field; only without it
            // is a local image resolved from getUrl.
            if (!StringUtils.isEmpty(bg.getPath())) {

                builder.addFormDataPart("url", bg.getPath());
            } else {
                if (bg.getUrl() != null) {
                    String localUrl = bg.getUrl();
                    // URLs starting with "file" upload the file at the URI's path, and only if it
                    // exists.
                    if (StringUtils.startsWith(localUrl, "file")) {

                        Uri uri = UriUtils.parseUri(localUrl);
                        File cacheFile = new File(uri.getPath());
                        Logger.debug(LOG_TAG, "uploadBg localPath = file exist =" + cacheFile.exists());

                        if (cacheFile.exists()) {
                            builder.addFormDataPart("photoFile", cacheFile.getName(),

                                    RequestBody.create(MediaType.get("application/octet-stream"),

                                            cacheFile));
                        }

                    } else if (StringUtils.startsWith(localUrl, "asset:///")) {// copy the bundled asset to a file before uploading

                        String fileName = localUrl.replace("asset:///", "");

                        String diyDir = AppContext.get().getFilesDir()

                                + "/diyResult/";

                        File file = new File(diyDir);

                        String target = diyDir + fileName;

                        if (!file.exists()) {
                            file.mkdirs();
                        }

                        Logger.debug(LOG_TAG, "targetPath = " + target);

                        // photoFile is added only when the copy succeeded and the target file
                        // exists.
                        if (FileUtils.copyAsset(fileName, target)) {
                            File cacheFile = new File(target);
                            Logger.debug(LOG_TAG, "targetPath file exist = " + cacheFile.exists());
                            if (cacheFile.exists()) {
                                builder.addFormDataPart("photoFile", cacheFile.getName(),

                                        RequestBody.create(MediaType.get("application/octet-stream"),

                                                cacheFile));
                            }

                        }

                    } else {
                        File file;
                        // Other URLs are looked up as cached images, with the lookup chosen by
                        // whether scoped storage is in use.
                        if (StorageUtils.useScopedStorage()) {
                            file = ImageLoader.getCacheFile(AppContext.get(), localUrl);
                        } else {
                            file = CacheFileLocator.find(AppContext.get(), localUrl);
                        }
                        Logger.debug(LOG_TAG, "uploadBg localPath = cacheFile ==null " + (file == null));

                        // Without a cached file, the form is sent without photoFile.
                        if (file != null) {

                            Logger.debug(LOG_TAG, "uploadBg localPath = cacheFile exist " + file.exists());

                            if (file.exists()) {
                                builder.addFormDataPart("photoFile", file.getName(),

                                        RequestBody.create(MediaType.get("application/octet-stream"),

                                                file));
                            }
                        }
                    }

                    Logger.debug(LOG_TAG, "uploadBg localPath = " + localUrl);
                }
            }

            Logger.debug(LOG_TAG, " upload bg params styleCount  = " + styleCount + " original styleTemplate = " + diyParams);

            // timeout is passed to the helper beside a zero cache expiry; both outcomes go
            // straight to the optional callback.
            HttpApiHelper.postWithBody("/r/s/stickers/create/background", params, builder.build(), null, false, 0L, timeout, new ResultCallback() {
                @Override
                public void onSuccess(Result result) {
                    if (callback != null) {

                        callback.onSuccess(result);

                    }
                }

                @Override
                public void onError(Result result) {

                    if (callback != null) {

                        callback.onError(result);

                    }
                }
            });
        } catch (Throwable t) {
            Logger.warn(LOG_TAG, "error = " + t);

        }
    }


    /**
     * Hands the upload to ThreadUtils.run; results arrive through the LoadCallback from the HTTP
     * callbacks.
     */
    public static void uploadSticker(final OnlineSticker sticker, String classification, String tempId, String bgId,
                                     String templateStyleId, final boolean allowSearch, String md5, String from, LoadCallback callback) {

        ThreadUtils.run(() -> {

            uploadStickerInternal(sticker, classification, tempId, bgId, templateStyleId, allowSearch, md5, from, callback);

        });

    }

    /**
     * Validates the sticker, builds the creation body from the sticker, Prefs entries and
     * AppConfig, and POSTs it; the from argument decides what onLoaded receives.
     */
    private static void doUploadSticker(final OnlineSticker sticker, String classification, String tempId, String bgId, String templateStyleId,
                                        final boolean allowSearch,
                                        String md5, String from, final LoadCallback cb) {
        Logger.printSticker(sticker);
        // A null sticker, or the placeholder author "fake_id", fails at once and then calls
        // getApiAuthorization on UserCenter.
        if (sticker == null) {
            if (cb != null) {
                cb.onFailed(Collections.emptyList(), "online sticker null");
            }
            UserCenter.getInstance().getApiAuthorization();
            return;
        }
        if (StringUtils.equals(sticker.getAuthorId(), "fake_id")) {
            if (cb != null) {
                cb.onFailed(Collections.emptyList(), "fake user id");
            }
            UserCenter.getInstance().getApiAuthorization();
            return;
        }


        Map params = new HashMap();

        params.put("id", sticker.getId());
        params.put("authorId", sticker.getAuthorId());
        params.put("authorName", sticker.getAuthorName());
        params.put("authorAvatar", sticker.getAuthorAvatar());
        params.put("allowSearch", allowSearch ? 1 : 0);
        params.put("md5", md5);
        // A template id also marks the sticker with isTemplate 3.
        if (!StringUtils.isEmpty(tempId)) {
            params.put("templateId", tempId);
            params.put("isTemplate", 3);
        }
        if (!StringUtils.isEmpty(bgId)) {
            params.put("bgId", bgId);
        }

        // A null templateStyleId is sent as an empty string, while an empty tempId or bgId omits
        // those keys entirely.
        params.put("templateStyleId", templateStyleId == null ? "" : templateStyleId);
        params.put("groupId", UserCenter.getInstance().getRemoteUserGroupId());
        params.put("clientVer", ((AppConfig) ServiceLocator.get(AppConfig.class)).getClientVersion());
        params.put("bucket", ((AppConfig) ServiceLocator.get(AppConfig.class)).getBucket());
        params.put("anim", sticker
                .getAnim());
        // Without a classification it is derived from the id: sticker_abc_123 loses the prefix to
        // become abc_123, and the text before the first underscore, abc, is kept.
        if (TextUtils.isEmpty(classification)) {
            classification = sticker.getId()
                    .replaceAll(StickerApi.PREFIX_ONLINE_ID, "")
                    .split("_")[0];
        }
        if (!StringUtils.isEmpty(classification)) {
            params.put("classification", classification);
        }
        params.put("contentLang", ((AppConfig) ServiceLocator.get(AppConfig.class)).getContentLang());
        // Input-text info stored under info_<id>.webp:input_text is sent only when present, while
        // the info_<id>.webp entry is always put as info, whatever its value.
        String jsonInfo = Prefs.getInstance().getString("info_" + sticker.getId() + ".webp:input_text");
        if (!TextUtils.isEmpty(jsonInfo)) {
            params.put("textField", jsonInfo);

        }
        String template = Prefs.getInstance().getString("info_" + sticker.getId() + ".webp");
        params.put("info", template);

        // Stored style template with null tids replaced; omitted when the preference lookup
        // returns null.
        String styleTemplate = StickerApi.getFixedStyleTemplate(sticker);
        if (styleTemplate != null) {
            params.put("styleTemplate", styleTemplate);
        }
        Logger.debug(LOG_TAG, "uploadSticker: bodyParams=" + params);

        Map headerMaps = new LinkedHashMap<>();
        headerMaps.put("client_ver", ((AppConfig) ServiceLocator.get(AppConfig.class)).getClientVersion());
        HttpApiHelper.post("/r/s/stickers", headerMaps, params, null, false, 0L, new ResultCallback() {
            @Override
            public void onSuccess(final Result result) {
                if (result != null && !StringUtils.isEmpty(result.getContent())) {
                    Logger.debug(LOG_TAG, "upload success " + LOG_CONTENT + result.getContent());
                }
                // Downloads get the created sticker back, but if parsing yields null the callback
                // is not called at all. Shares get it only when it also has a short id, otherwise
                // an empty list; any other from gets an empty list.
                if (StringUtils.equals(from, "download")) {
                    OnlineSticker onlineSticker = StickerApi.parseSticker(result.getContent());
                    if (cb != null && onlineSticker != null) {
                        cb.onLoaded(false, false, Collections.singletonList(onlineSticker));
                    }
                } else if (StringUtils.equals(from, "share")) {

                    OnlineSticker onlineSticker = StickerApi.parseSticker(result.getContent());
                    if (onlineSticker != null && !StringUtils.isEmpty(onlineSticker.getShortId())) {
                        if (cb != null) {
                            cb.onLoaded(false, false, Collections.singletonList(onlineSticker));
                        }
                    } else {
                        if (cb != null) {
                            cb.onLoaded(false, false, Collections.emptyList());
                        }
                    }
                } else {

                    if (cb != null) {
                        cb.onLoaded(false, false, Collections.emptyList());
                    }
                }
            }

            @Override
            public void onError(final Result result) {
                if (cb != null) {
                    cb.onFailed(Collections.emptyList(), result.getMsg());
                }

            }
        });
    }

    /**
     * Pass-through to doUploadSticker, on the thread chosen by uploadSticker.
     */
    private static void uploadStickerInternal(OnlineSticker sticker, String classification, String tempId, String bgId, String templateStyleId,
                                              boolean allowSearch, String md5, String from, LoadCallback callback) {

        doUploadSticker(sticker, classification, tempId, bgId, templateStyleId, allowSearch, md5, from, callback);

    }
    /**
     * Uploads a file as a multipart photoFile with the given id and content language. If building
     * the body throws, for example on a null file, the error is swallowed and the callback never
     * runs.
     */
    public static void createStickerFromFile(File file, String id, long timeoutMs, final ResultCallback callback) {
        try {

            Map params = new LinkedHashMap();


            params.put("client_ver", ((AppConfig) ServiceLocator.get(AppConfig.class)).getClientVersion());


            MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("photoFile", file
                    .getName(), RequestBody.create(MediaType.get("application/octet-stream"), file)).addFormDataPart("id", id).addFormDataPart("contentLang", String
                    .valueOf(((AppConfig) ServiceLocator.get(AppConfig.class)).getContentLang())).build();
            // timeoutMs is passed beside a zero cache expiry; results go straight to the optional
            // callback.
            HttpApiHelper.postWithBody("/r/s/stickers/create/fromFile", params, body, null, false, 0,
                    timeoutMs, new ResultCallback() {
                        @Override
                        public void onSuccess(Result result) {
                            if (callback != null) {

                                callback.onSuccess(result);

                            }
                        }

                        @Override
                        public void onError(Result result) {

                            if (callback != null) {

                                callback.onError(result);

                            }
                        }
                    });
        } catch (Throwable t) {
        }
    }

    /**
     * Deletes the sticker by id, logs both outcomes and forwards success or error to the optional
     * callback.
     */
    public static void deleteSticker(final String id, final ResultCallback callback) {
        Logger.debug(LOG_TAG, "deleteSticker: id=" + id);

        Map params = new LinkedHashMap();

        params.put("client_ver", ((AppConfig) ServiceLocator.get(AppConfig.class)).getClientVersion());
        HttpApiHelper.delete("/r/s/stickers/{stickerId}", params, null, Collections.singletonMap("stickerId", id), false, 0L, new ResultCallback() {
            @Override
            public void onSuccess(final Result result) {
                Logger.debug(LOG_TAG, "deleteSticker success: id=" + id);
                if (callback != null) {
                    callback.onSuccess(result);

                }

            }

            @Override
            public void onError(final Result result) {
                Logger.debug(LOG_TAG, "deleteSticker fail: id=" + id);
                if (callback != null) {
                    callback.onError(result);

                }
            }
        });
    }


}
