/*
 * Loads sticker templates page by page from an HTTP endpoint for Paging, using the id of the last
 * sticker as the key for the next page. load turns the paging key into arguments for
 * requestTemplates, which builds the query, calls the endpoint and parses the JSON with Gson. The
 * page counter is state shared between calls: it resets when no key is given and goes up by one
 * after each successful response.
 */
package app.kit.gallery

import android.os.SystemClock
import app.pelrimex.ConfigLoader
import app.ugc.StickerPrefs
import app.util.StringUtils
import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.calrolin.common.data.JsonModels
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.pojo.OnlineSticker
import events.Analytics

class StickerPageLoader : PagingSource<String, OnlineSticker>() {
    private var page = 0
    override val keyReuseSupported: Boolean get() = true

    override suspend fun load(params: LoadParams<String>): LoadResult<String, OnlineSticker> {
        return try {
            val key = params.key
            // the "refresh" key restarts from the first page and skips the HTTP cache
            val list = requestTemplates(if ("refresh" == key) null else key, "refresh" != key)!!
            // A failed request returns null, so the !! throws and the catch turns it into
            // LoadResult.Error. The next key is set only for a full page, so a page of 17 items
            // ends paging. Backward loading is never offered.
            return LoadResult.Page(list, null, if (list.size >= PAGE_SIZE) list.lastOrNull()?.id else null)
        } catch (th: Throwable) {
            LoadResult.Error(th)
        }
    }

    /**
     * Because this is always "refresh", every invalidation restarts from the first page rather
     * than near the current scroll position.
     */
    override fun getRefreshKey(state: PagingState<String, OnlineSticker>): String? = "refresh"

    suspend fun requestTemplates(after: String?, arrow: Boolean): List<OnlineSticker>? {
        SystemClock.elapsedRealtime()
        Analytics.logEvent("Api_Sticker_Request")
        if (null == after) {
            page = 0
        }
        val args = LinkedHashMap<String, Any>()
        args["limit"] = PAGE_SIZE
        args["anim"] = 0
        if (null != after) {
            args["after"] = after
        }
        args["page"] = page
        args["client_ver"] = ConfigLoader.getInstance().defaultDimension
        args["day"] = StickerPrefs.getActiveDay()
        val result = HttpApiHelper.getSuspend("/r/s/tabs/templates", args, null, arrow, 0L)
        return if (result.isSuccess) {
            Analytics.logEvent("Api_Sticker_Request_Succ")
            val gson = GsonBuilder().setExclusionStrategies(StickerExclusionStrategy()).create()
            val stickers = JsonModels.createModels(
                result.content,
                OnlineSticker::class.java,
                gson
            )
            // A null list from parsing is returned unchanged, and load then reports it as an
            // error.
            stickers?.removeIf { it == null }
            // The counter advances only on success, so a failed page is asked for again with the
            // same number.
            page++
            stickers
        } else {
            Analytics.logEvent("Api_Sticker_Request_Failed")
            null
        }
    }

    class StickerExclusionStrategy : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes): Boolean {
            // These three fields are left out of parsing and stay at their defaults.
            return StringUtils.equalsAny(f.name, "updateTime", "author", "area")
        }

        override fun shouldSkipClass(clazz: Class<*>): Boolean {
            return false
        }
    }

    companion object {
        private const val PAGE_SIZE = 18
    }
}
