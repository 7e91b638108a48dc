/*
 * Loads a bookmark's sticker list page by page, fetches a single bookmark, subscribes the current
 * user to a bookmark and records bookmark ids in prefs. Paging state is kept per portal in two
 * synchronized maps, the cursor and the page number. loadingPortals stops a second load of the
 * same portal while one is in flight. loadStickers reads the state through getPaging, sends the
 * GET, and on success stores the last sticker id as the next cursor (or "end") and moves the page
 * forward. The suspend calls fetchBookmark and subscribe are wrapped by getBookmark (blocking) and
 * subscribeAsync (IO coroutine).
 */
package app.sticker3

import android.util.Pair
import app.util.CollectionUtils
import app.util.StringUtils
import app.callback.PackListCallback
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.calrolin.common.data.JsonModels
import com.calrolin.uc.UserCenter
import com.squareup.moshi.Moshi
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.pojo.OnlineBookmark
import com.bratelio.sticker.pojo.OnlineBookmarkJsonAdapter
import com.bratelio.sticker.pojo.OnlineSticker
import config.AppConfig
import events.Analytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import logging.Logger
import service.ServiceLocator
import java.util.Collections
import java.util.HashMap
import java.util.HashSet

object BookmarkRepository {
    /**
     * Sent as "limit", and also the threshold for hasMore: a page of 18 or more items means
     * another page may follow.
     */
    private const val PAGE_SIZE = 18

    /**
     * 前一次查询游标
     */
    private val sQueryIndex: MutableMap<String, String> = Collections.synchronizedMap(HashMap())

    /**
     * 前一次查询页码
     */
    private val sPageIndex: MutableMap<String, Int> = Collections.synchronizedMap(HashMap())

    /**
     * 正在加载的 tab
     */
    private val loadingPortals: MutableSet<String> = Collections.synchronizedSet(HashSet())

    /**
     * 获取请求参数
     *
     * @return Pair<String, Int>
     * first: 前一次查询游标
     * second: 前一次查询 page
     */
    private fun getPaging(
        portal: String,
        isRefresh: Boolean
    ): Pair<String?, Int?> {
        // A missing cursor means no page has been loaded for this portal yet; that case and a
        // refresh both start from an empty cursor and page 1.
        return if (sQueryIndex[portal] == null || isRefresh) {
            Pair("", 1)
        } else {
            // The page value can still be null here if only the cursor was ever stored for this
            // portal.
            Pair(sQueryIndex[portal], sPageIndex[portal])
        }
    }

    /**
     * Used only for the cached fallback; Gson skips the updateTime and timestamp fields.
     */
    private fun parseStickers(jsonData: String?): List<OnlineSticker> {
        return JsonModels.createModels(
            jsonData,
            OnlineSticker::class.java,
            GsonBuilder().setExclusionStrategies(UpdateTimeSkipStrategy()).create()
        )
    }


    /**
     * Results arrive through the listener as onLoaded(isRefresh, hasMore, items) or
     * onFailed(emptyList, message), and the portal's entry in loadingPortals is released on every
     * path that had set it.
     */
    fun loadStickers(
        portal: String,
        action: String,
        isRefresh: Boolean,
        isHttpCache: Boolean,
        bookmarkId: String,
        listener: PackListCallback<OnlineSticker>?
    ) {
        if (!loadingPortals.add(portal)) {
            return
        }

        // 获取页码
        val paging = getPaging(portal, isRefresh)
        // "end" means the last page was short, so a non-refresh call reports no items and no more
        // pages without a request and releases the portal.
        if (!isRefresh && StringUtils.isEqual(paging.first, "end")) {
            listener?.onLoaded(false, false, emptyList())
            loadingPortals.remove(portal)
            return
        }

        val params = mutableMapOf<String, Any?>()
        val pathParams: Map<String, Any?> = mapOf("bookmarkId" to bookmarkId)

        params["limit"] = PAGE_SIZE
        // An empty cursor is left out, so the first page sends only limit, page=1 and client_ver.
        if (!StringUtils.isEmpty(paging.first)) {
            params["after"] = paging.first
        }
        if (null != paging.second) {
            params["page"] = paging.second
        }

        params["client_ver"] = ServiceLocator.get(AppConfig::class.java).getVersionCode()

        Logger.debug(
            "Api.Collections",
            "loadOnlineBookmarkList: /r/b/bookmarks/{bookmarkId}/stickers; param=$params; placeholders=${pathParams}"
        )
        try {
            // Reads the cached response for the same path and params synchronously and ignores its
            // url and boolean arguments; it is used only when a refresh fails.
            val listLoader = { url: String, params: Map<String, Any?>, _: Boolean ->
                parseStickers(
                    HttpApiHelper.getCached(
                        "/r/b/bookmarks/{bookmarkId}/stickers",
                        params,
                        pathParams
                    )
                )
            }
            Analytics.logEvent("Api_Bookmark_Stickers_Request")
            // The fourth argument is false only when action equals "onPull".
            HttpApiHelper.get(
                "/r/b/bookmarks/{bookmarkId}/stickers",
                params,
                pathParams,
                !StringUtils.isEqual(
                    "onPull",
                    action
                ),
                0L,
                object : ResultCallback {
                    override fun onError(result: Result) {
                        Analytics.logEvent("Api_Bookmark_Stickers_Request_Failed")
                        // A false result means the portal was not marked as loading, and the
                        // response is dropped.
                        if (!loadingPortals.remove(portal)) {
                            return
                        }
                        if (isRefresh) {
                            // Setting the cursor to "end" makes later non-refresh calls stop
                            // early. The listener then gets the cached stickers as a refresh with
                            // hasMore false.
                            sQueryIndex[portal] = "end"

                            // build a data original package and forward it to UI
                            listener?.onLoaded(
                                true, false,
                                listLoader(
                                    "/r/b/bookmarks/{bookmarkId}/stickers",
                                    params,
                                    false
                                )
                            )
                        } else {
                            Logger.warn("Api.Collections", "loadOnlineBookmarkList 1: ${result.getMsg()}")
                            // Paging state is left unchanged, so the next call asks for the same
                            // cursor and page again.
                            listener?.onFailed(emptyList(), result.getMsg())
                        }
                    }

                    override fun onSuccess(result: Result) {
                        Analytics.logEvent("Api_Bookmark_Stickers_Request_Succ")
                        if (!loadingPortals.remove(portal)) {
                            return
                        }
                        try {
                            val onlineStickers = arrayListOf<OnlineSticker>()
                            // This parse skips updateTime and area, while the cached path skips
                            // updateTime and timestamp.
                            val gson: Gson = GsonBuilder().setExclusionStrategies(AreaSkipStrategy()).create()
                            val stickers: List<OnlineSticker> = JsonModels.createModels(
                                result.getContent(),
                                OnlineSticker::class.java,
                                gson
                            )

                            onlineStickers.clear()
                            onlineStickers.addAll(stickers)

                            // For example, 18 items give hasMore true and the 18th item's id as
                            // the cursor; 5 items give "end".
                            val isHasMore: Boolean = CollectionUtils.size(onlineStickers) >= PAGE_SIZE
                            val indexText = if (isHasMore) {
                                onlineStickers[CollectionUtils.size(onlineStickers) - 1].id
                            } else {
                                "end"
                            }
                            listener?.onLoaded(
                                isRefresh,
                                isHasMore,
                                onlineStickers
                            )
                            // State is written only after the listener returns; a refresh that
                            // sent page 1 stores page 2.
                            sQueryIndex[portal] = indexText
                            sPageIndex[portal] = paging.second!! + 1
                        } catch (e: Throwable) {
                            Logger.error("Api.Collections", "loadOnlineBookmarkList 0: ", e)
                            listener?.onFailed(
                                emptyList(),
                                e.message
                            )
                        }
                    }
                }
            )
        } catch (e: Throwable) {
            // Covers failures thrown before any callback runs; releasing the portal lets later
            // calls go ahead.
            Logger.error("Api.Collections", "loadOnlineBookmarkList: ", e)
            loadingPortals.remove(portal)
            listener?.onFailed(emptyList(), e.message)
        }
    }

    /**
     * 关注收藏集
     */
    private suspend fun subscribe(bookmarkId: String) :Boolean {
       // Returns false for the "fake_id" user, a blank id or any exception; otherwise it returns
       // the request's isSuccess. client_ver and userId go in two separate maps.
       return try {
            // 加判断，假登录状态下不能关注
            if(UserCenter.getInstance().getUserId().equals("fake_id")){
                return false
            }

            if (bookmarkId.isBlank()) return false
            val pathParams = mapOf("bookmarkId" to bookmarkId)
            val subscribeParams = mutableMapOf<String, Any?>()
            subscribeParams["client_ver"] = ServiceLocator.get(AppConfig::class.java).getVersionCode()
            val params = mutableMapOf<String, Any?>()
            params["userId"] =  UserCenter.getInstance().getUserId()
            val result: Result = HttpApiHelper.postSuspend(
                "/r/b/bookmarks/{bookmarkId}/subscribe",
                subscribeParams,
                params,
                pathParams
            )
            result.isSuccess()
        } catch (e: Throwable) {
           false
        }
    }


    fun subscribeAsync(
        bookmarkId: String,
        callback: ((Boolean) -> Unit)? = null
    ) {
        // 调用 suspend 方法
        GlobalScope.launch(Dispatchers.IO) {
            // The callback runs on the IO dispatcher thread, not on the main thread.
            val result = subscribe(bookmarkId)
            callback?.invoke(result)
        }
    }

    fun saveCollectionId(id: String, action: ReportType) {
        GlobalScope.launch(Dispatchers.IO) {
            // OTHER is ignored. For REPORT the key is "report_collection_ids", and the id is added
            // only if it is not already stored.
            if(action == ReportType.OTHER)return@launch
            val collectionIds = prefs.Prefs.getInstance().getStringArray(action.value+"_collection_ids");
            if(!collectionIds.contains(id)){
                prefs.Prefs.getInstance().addString(action.value+"_collection_ids",(id));
            }
        }
    }

    /**
     * Returns the parsed bookmark only when the request succeeds. A failed request, a null content
     * (thrown by !! and caught) or any other exception gives null.
     */
    suspend fun fetchBookmark(bookmarkId: String): OnlineBookmark? {
        return try {
            // 构建 path 参数
            val pathParams = mapOf("bookmarkId" to bookmarkId)

            // 构建 query 参数（可选）
            val queryParams = mutableMapOf<String, Any?>()
            queryParams["client_ver"] = ServiceLocator.get(AppConfig::class.java).getVersionCode()

            // 调用你的 GET 请求方法
            val result: Result = HttpApiHelper.getSuspend(
                "/r/b/bookmarks/{bookmarkId}",
                queryParams,
                pathParams,
                false
            )

            if (result.isSuccess()) {
                val json = result.getContent()!!
                // 解析返回数据
                val moshi = Moshi.Builder().build()
                val adapter = OnlineBookmarkJsonAdapter(moshi)
                return adapter.fromJson(json)
            }
            null
        } catch (e: Throwable) {
            null
        }
    }

    fun getBookmark(bookmarkId: String):OnlineBookmark?{

      // Blocks the calling thread until fetchBookmark finishes.
      return  runBlocking {
          fetchBookmark(bookmarkId)
      }
    }

    /**
     * value is used as the prefix of the prefs key in saveCollectionId.
     */
    enum class ReportType(val value: String) {
        REPORT("report"),
        OTHER("other")
    }

    /**
     * Gson leaves out fields named updateTime or timestamp; it skips no whole classes.
     */
    private class UpdateTimeSkipStrategy : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes): Boolean {
            return StringUtils.equalsAny(f.name, "updateTime", "timestamp")
        }

        override fun shouldSkipClass(clazz: Class<*>?): Boolean {
            return false
        }
    }

    /**
     * Gson leaves out fields named updateTime or area; it skips no whole classes.
     */
    private class AreaSkipStrategy : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes): Boolean {
            return StringUtils.equalsAny(
                f.name,
                "updateTime",
                "area"
            )
        }

        override fun shouldSkipClass(clazz: Class<*>?): Boolean {
            return false
        }
    }

}
