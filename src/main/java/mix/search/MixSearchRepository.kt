/*
 * Runs a sticker keyword search over HTTP and returns the results as a flow that emits at most one
 * list and then completes. requestSearch builds the query map, resetting the shared page counter
 * when no cursor is given, and passes a SearchCallback to HttpApiHelper.get. On success the
 * callback advances page, parses either a flag-configured JSON override or the server body,
 * replaces results, sends the list and closes the channel. An error from the request or the
 * callback closes the flow without emitting anything.
 */
package mix.search

import app.pelrimex.ConfigLoader
import app.ugc.StickerPrefs
import app.util.CollectionUtils
import app.util.StringUtils
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.calrolin.common.data.JsonModels
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.pojo.OnlineSticker
import config.FeatureFlags
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import logging.Logger

/**
 * 混合工具 ： sticker 的 search 搜索
 */
class MixSearchRepository : BaseSearchRepository() {

    /**
     * Holds only the list from the latest successful search, because each success clears it before
     * adding the new items.
     */
    val results = mutableListOf<LandeVanListEntity>()

    /**
     * Page sent with the next request. A search without a cursor resets it to 1, and each success
     * increments it, so follow-up calls with a cursor ask for pages 2, 3 and so on.
     */
    var page = 1

    companion object

    /**
     * Deserializes the JSON into OnlineSticker models with a Gson that leaves out the fields named
     * by SearchSkipStrategy. Each model is then wrapped in an entity tagged with the search word.
     */
    private fun parseStickers(content: String, word: String?): List<LandeVanListEntity> {
        val stickers = JsonModels.createModels(
            content,
            OnlineSticker::class.java,
            GsonBuilder()
                .setExclusionStrategies(SearchSkipStrategy())
                .create()
        ).map {
            LandeVanListEntity(it, true, word, null, null)
        }
        CollectionUtils.removeNulls(stickers)
        return stickers
    }

    /**
     * Each collection of the flow issues one request.
     */
    override fun requestSearch(after: String?, word: String?): Flow<List<LandeVanListEntity>> =
        callbackFlow {
            val map: MutableMap<String, Any> = mutableMapOf()
            map["limit"] = 50
            map["anim"] = 0
            after?.let {
                map["after"] = it
            }
            // A null cursor marks a fresh search. With a cursor, the page already advanced by the
            // previous success is reused.
            if (after == null) {
                page = 1
            }
            map["page"] = page
            // A null word is sent as an empty keyword rather than being left out.
            map["keyword"] = word ?: ""

            Logger.d("LandeVanRepository", "request keyword = $word")

            map["client_ver"] = ConfigLoader.instance.defaultDimension
            map["day"] = StickerPrefs.getActiveDay()

            // An exception thrown while issuing the request is swallowed here and the flow is
            // closed. Otherwise it stays open until the callback closes it.
            runCatching {
                HttpApiHelper.get(
                    "/r/s/stickers/list/search",
                    map,
                    null,
                    false,
                    0,
                    SearchCallback(this@callbackFlow, word)
                )
            }.onFailure {
                channel.close()
            }

            // Keeps the producer suspended until a callback or the failure path closes the
            // channel. The empty block unregisters nothing if the collector cancels first.
            awaitClose {
            }
        }

    /**
     * Inner so it can update the repository's page and results.
     */
    private inner class SearchCallback(
        private val scope: ProducerScope<List<LandeVanListEntity>>,
        private val keyword: String?
    ) : ResultCallback {
        /**
         * Closing without a cause ends collection normally with no list.
         */
        override fun onError(result: Result) {
            scope.channel.close()
        }

        override fun onSuccess(result: Result) {
            // Locks on the class object, so callbacks from any instance update page and results
            // one at a time.
            kotlin.synchronized(MixSearchRepository::class.java) {
                page++
                val list: List<LandeVanListEntity> =
                    kotlin.runCatching {
                        // A configured result overrides the server content
                        var json: String? = FeatureFlags.getString("mix_tool_search_result")
                        // A non-empty flag value replaces the server content entirely. An empty or
                        // missing flag means result.content is parsed.
                        json = if (!StringUtils.isEmpty(json)) json ?: "" else result.content
                        parseStickers(json!!, keyword)
                    }.getOrNull() ?: mutableListOf()
                results.clear()
                results.addAll(list)
                // Sends before closing so that the single list reaches the collector before
                // completion.
                scope.trySend(list)
                scope.channel.close()
            }

        }
    }

    /**
     * Skips the fields updateTime, author and area when deserializing, so those fields keep their
     * defaults. No class is skipped.
     */
    private class SearchSkipStrategy : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes): Boolean {
            return StringUtils.equalsAny(f.getName(), "updateTime", "author", "area")
        }

        override fun shouldSkipClass(clazz: Class<*>?): Boolean {
            return false
        }
    }
}
