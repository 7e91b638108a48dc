/*
 * Loads pages of online tags for each key, 30 at a time, and keeps a cursor and a page count per
 * key so a later call continues where the last one ended. loadTagList is the entry point. An entry
 * in loadingKeys keeps one load at a time per key, resolveCursor picks the starting cursor, and
 * the request callbacks store the next cursor or the "end" marker. When the app config asks for
 * default tags, or when a refresh request fails, the tags bundled in the assets are delivered
 * instead and the key's cursor becomes "end".
 */
package app.sticker3;

import android.util.Pair;

import com.calrolin.common.data.JsonModels;
import com.bratelio.sticker.http.HttpApiHelper;
import com.bratelio.sticker.http.Result;
import com.bratelio.sticker.http.ResultCallback;
import com.bratelio.sticker.pojo.OnlineTag;

import app.util.CollectionUtils;
import app.util.StringUtils;

import app.callback.PackListCallback;

import events.Analytics;

import logging.Logger;

import config.AppConfig;

import service.ServiceLocator;

import core.AppContext;

import com.calrolin.common.utils.ThreadUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class TagListLoader {

    /**
     * The last cursor per key: the id of the last tag delivered, or "end" once no more pages
     * remain.
     */
    private static Map cursors = Collections.synchronizedMap(new HashMap());
    /**
     * The page number per key; it starts at 1 through resolveCursor and goes up by one after each
     * successful page.
     */
    private static final Map pageCounts = Collections.synchronizedMap(new HashMap());
    /**
     * Keys with a load in progress. add returns false for a key already present, so a second call
     * for that key returns without any callback. Each completion path removes the key, and only
     * the path whose remove succeeds reports.
     */
    private static Set loadingKeys = Collections.synchronizedSet(new HashSet());

    /**
     * Package-level access to the shared per-key state, which is held in synchronized wrappers so
     * each single get, put, add or remove is atomic.
     */
    static Map getPageCounts() {
        return pageCounts;
    }

    static Map getCursors() {
        return cursors;
    }

    static Set getLoadingKeys() {
        return loadingKeys;
    }

    static List parseTags(String content) {
        return parseTagList(content);
    }

    static List fallbackTags() {
        return loadBundledTags();
    }

    /**
     * For example, cursor "57" gives limit=30, after=57 and client_ver, while an empty cursor
     * leaves out after and so asks for the first page.
     */
    private static Map buildParams(String cursor) {
        Map params = new LinkedHashMap();
        params.put("limit", 30);
        if (!StringUtils.isEmpty(cursor)) {
            params.put("after", cursor);
        }

        params.put("client_ver", ((AppConfig) ServiceLocator.get(AppConfig.class)).getClientVersion());
        return params;
    }

    private static List parseTagList(String content) {
        return JsonModels.createModels(content, OnlineTag.class);
    }

    // Serves the bundled tags after a short delay instead of requesting them
    private static boolean deferLoad(final String key, final boolean refresh, final PackListCallback callback) {
        // Returns true when it takes over the load, so the caller skips the HTTP request; the key
        // stays in loadingKeys until deliverTags removes it 200 ms later.
        if (((AppConfig) ServiceLocator.get(AppConfig.class)).useDefaultTags()) {
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    deliverTags(key, callback, refresh);
                }
            }, 200L);
            return true;
        }
        return false;
    }

    /**
     * Continues from the stored cursor only when not refreshing and when both a cursor and a page
     * count exist for the key; otherwise it starts over with an empty cursor at page 1. For
     * example, after a first page ending at tag id 57, a non-refresh call gets ("57", 2).
     */
    private static Pair resolveCursor(String key, boolean refresh) {
        if (cursors.get(key) != null && !refresh && pageCounts.get(key) != null) {
            return new Pair((String) cursors.get(key), (Integer) pageCounts.get(key));
        } else {
            return new Pair("", 1);
        }
    }

    private static void deliverTags(String key, PackListCallback callback, boolean refresh) {
        // Reports only if this run removed the key; if the key was already cleared, the delivery
        // is dropped.
        if (loadingKeys.remove(key)) {
            try {
                callback.onLoaded(refresh, false, loadBundledTags());
                // Bundled tags come as one page, so the key is marked "end" and later non-refresh
                // loads get an empty list.
                cursors.put(key, "end");
            } catch (Throwable throwable) {
                callback.onFailed(Collections.emptyList(), throwable.getMessage());
            }

        }
    }

    /**
     * Reads the whole asset into one buffer sized by available() and parses it as tag JSON; any
     * failure is swallowed and gives an empty list.
     */
    private static List loadBundledTags() {
        ArrayList tags = new ArrayList();

        try (InputStream is = AppContext.getContext().getAssets().open("default_hd_tag.json")) {
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            String json = new String(buffer);
            tags.addAll(parseTagList(json));
        } catch (Throwable throwable) {
        }

        return tags;
    }

    /**
     * The callback receives either onLoaded(refresh, hasMore, tags) or onFailed(empty list,
     * message); a call for a key that is already loading does nothing.
     */
    public static void loadTagList(final String key, final boolean refresh, final boolean forceReload, final PackListCallback callback) {
        if (loadingKeys.add(key)) {
            final Pair cursorState = resolveCursor(key, refresh);
            // A refresh always loads; otherwise a key whose cursor is "end" skips the request and
            // gets an empty final page.
            if (refresh || !StringUtils.isEqual((String) cursorState.first, "end")) {
                final Map params = buildParams((String) cursorState.first);
                Logger.debug("Api.Http.Tag", "loadTagList: /r/t/tags; param=" + params);

                try {
                    Analytics.logEvent("Api_Tag_Request");
                    // When deferLoad takes over, the bundled tags are delivered and no HTTP
                    // request is made.
                    if (!deferLoad(key, refresh, callback)) {
                        HttpApiHelper.get("/r/t/tags", params, null, true,
                                0L, new ResultCallback() {
                                    @Override
                                    public void onSuccess(Result result) {
                                        // Only the first completion for this key reports, and
                                        // removing the key frees it for the next load.
                                        if (loadingKeys.remove(key)) {
                                            try {
                                                List data = parseTags(result.getContent());
                                                boolean hasMore = false;
                                                // A full page equal to the limit of 30 means more
                                                // may follow. For example, 30 tags whose last id is
                                                // 57 store cursor "57", while 12 tags store "end".
                                                if (CollectionUtils.size(data) >= 30) {
                                                    hasMore = true;
                                                }

                                                if (callback != null) {
                                                    callback.onLoaded(refresh, hasMore, data);
                                                }

                                                String lastId = hasMore
                                                        ? String.valueOf(((OnlineTag) data.get(CollectionUtils.size(data) - 1)).getId())
                                                        : "end";
                                                cursors.put(key, lastId);
                                                // Increments the page value that resolveCursor
                                                // returned, so 1 becomes 2 after the first page.
                                                int nextPage = ((Integer) cursorState.second).intValue() + 1;
                                                pageCounts.put(key, nextPage);
                                            } catch (Throwable throwable) {
                                                Logger.e("Api.Http.Tag", "loadTagList 0: ", throwable);
                                                if (callback != null) {
                                                    callback.onFailed(Collections.emptyList(), result.getMsg());
                                                }
                                            }

                                        }
                                    }

                                    @Override
                                    public void onError(Result result) {
                                        if (!loadingKeys.remove(key)) {
                                            return;
                                        } else {
                                            // A failed refresh falls back to the bundled tags and
                                            // closes paging; a failed next-page load reports the
                                            // error and keeps the cursor, so the same page can be
                                            // asked for again.
                                            if (refresh) {
                                                cursors.put(key, "end");
                                                if (callback != null) {
                                                    callback.onLoaded(true, false, fallbackTags());
                                                }
                                            } else {
                                                Logger.debug("Api.Http.Tag", "loadTagList 0: " + result.getMsg());
                                                if (callback != null) {
                                                    callback.onFailed(Collections.emptyList(), result.getMsg());
                                                }
                                            }

                                        }
                                    }
                                });
                    }
                } catch (Throwable throwable) {
                    Logger.warn("Api.Http.Tag", "loadTagList: ", throwable);
                    // Frees the key so that a later call can try again after a synchronous
                    // failure.
                    loadingKeys.remove(key);
                    if (callback != null) {
                        callback.onFailed(Collections.emptyList(), throwable.getMessage());
                    }
                }

            } else {
                if (callback != null) {
                    callback.onLoaded(refresh, false, Collections.emptyList());
                }

                // The key is released after the empty result so that a refresh can still run.
                loadingKeys.remove(key);
            }
        }
    }
}
