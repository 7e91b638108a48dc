/*
 * Fetches pages of online stickers over HTTP and turns the callback-style request into a blocking
 * call that returns what the callback stored. fetchStickers builds the query and picks the tab
 * path from the sort order. It then waits on a one-count latch that either the success or the
 * error callback releases. A page counter per portal is shared across calls. It is reset when a
 * request has no cursor and advanced after each parsed response, so a request without a cursor has
 * to come before the follow-up requests. trackPull logs request analytics before each request.
 */
package app.sticker3

import app.util.StringUtils
import app.util.SyncWaiter
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.calrolin.common.data.JsonModels
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.pojo.OnlineSticker
import app.pelrimex.ConfigLoader
import events.Analytics
import prefs.Prefs
import service.ServiceLocator
import tracking.EventBuilder
import java.util.Collections
import java.util.HashMap

/**
 * Repository dedicated to sticker list requests.
 */
object StickerListRepository {

    /**
     * Holds the next page number to send, keyed by portal; synchronizedMap makes each single get
     * or put atomic.
     */
    private val sPageIndex = Collections.synchronizedMap(HashMap<String, Int>())

    fun fetchStickers(
        listType: SortOrder,
        after: String?,
        useCache: Boolean,
        portal: String
    ): List<OnlineSticker>? {
        // The return inside this inline runCatching leaves fetchStickers directly with the waited
        // value, so getOrNull only matters when something in the block throws, and then gives
        // null.
        return kotlin.runCatching {
                Analytics.logEvent("Api_Sticker_Request")
                trackPull(useCache, after)
                val params: MutableMap<String, Any?> = mutableMapOf(
                    "limit" to 18,
                    "anim" to 0
                )
                // A null cursor marks a fresh first page, so the portal's counter restarts at 1;
                // an empty or blank cursor neither resets the counter nor is sent.
                if (after == null) {
                    sPageIndex[portal] = 1
                }
                if (!after.isNullOrBlank()) {
                    params["after"] = after
                }
                // The page is sent only when the portal already has a counter, so a portal whose
                // first call passed a non-null cursor sends no page.
                sPageIndex[portal]?.let {
                    params["page"] = it
                }
                val versionKey = "client_ver"
                params[versionKey] = ServiceLocator.get(ConfigLoader::class.java).getClientVersion()
                params["day"] = ServiceLocator.get(ConfigLoader::class.java).getDay()
                // Blocks the calling thread until the callback delivers or the wait times out
                return SyncWaiter.newLatch(1).run {
                    val holder = SyncWaiter.ResultHolder<List<OnlineSticker>?>()
                    // TOP and SHOW have their own tabs; every other sort order falls through to
                    // the news tab.
                    val url = when (listType) {
                        SortOrder.TOP -> "/r/s/tabs/tops"
                        SortOrder.SHOW -> "/r/s/tabs/shows"
                        else -> "/r/s/tabs/news"
                    }
                    HttpApiHelper.get(url, params, null, useCache, callback = object : ResultCallback {
                        // Only releases the latch; the holder is left unset, so the caller gets
                        // whatever an unset holder returns.
                        override fun onError(result: Result) {
                            Analytics.logEvent("Api_Sticker_Request_Failed")
                            countDown()
                        }

                        override fun onSuccess(result: Result) {
                            Analytics.logEvent("Api_Sticker_Request_Succ")
                            try {
                                val list = parseModels(result.content)
                                // The page is advanced only after parsing succeeds: a fresh call
                                // sets 1, this stores 2, and the next call with a cursor sends
                                // page 2; a parse exception skips both this and set.
                                var page = sPageIndex[portal] ?: 1
                                sPageIndex[portal] = page + 1
                                holder.set(list)
                            } finally {
                                // Released in finally so that a parse failure still wakes the
                                // waiting thread instead of leaving it blocked for the full
                                // timeout.
                                countDown()
                            }
                        }
                    })
                    // Waits up to 20 seconds; if neither callback fires by then, the holder is
                    // read as it stands.
                    await(20 * 1000)
                    holder.get()
                }
            }.getOrNull()
    }

    private fun trackPull(useCache: Boolean, after: String?) {
        // A network request with no cursor counts as a pull-to-refresh; cached or paged requests
        // are logged as plain loads.
        if (!useCache && (after.isNullOrBlank())) {
            val global = Prefs.global()
            val lastPull = global.getLong("last_pull_time", 0)
            val now = System.currentTimeMillis()
            global.putLong("last_pull_time", now)
            // The stored time is overwritten before the span is computed from the earlier value: a
            // last pull at 1,000 ms and now at 61,000 ms gives 60,000 ms, while a first-ever pull
            // reports "0".
            val timeSpan = if (lastPull == 0L) 0L else now - lastPull
            val map = EventBuilder.newBuilder()
                .put("duration", if (timeSpan == 0L) "0" else EventBuilder.formatDuration(timeSpan))
                .build()
            Analytics.logEventWithParams("Api_List_OnPull_Request", map)
        } else {
            Analytics.logEvent("Api_List_OnLoad_Request")
        }
    }

    private fun parseModels(s: String): MutableList<OnlineSticker> {
        return JsonModels.createModels(
            s,
            OnlineSticker::class.java,
            GsonBuilder().setExclusionStrategies(object : ExclusionStrategy {
                override fun shouldSkipField(f: FieldAttributes): Boolean {
                    // Fields with these names are not filled from the JSON in any OnlineSticker,
                    // and no class is skipped.
                    return StringUtils.equalsAny(f.name, "updateTime", "author", "area")
                }

                override fun shouldSkipClass(clazz: Class<*>?): Boolean {
                    return false
                }
            }).create()
        )
    }
}
