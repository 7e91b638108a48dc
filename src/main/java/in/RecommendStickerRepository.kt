/*
 * Fetches one page of recommended stickers from a network endpoint as a callbackFlow that emits at
 * most one value and then closes. Request parameters come partly from ClientInfoProvider through
 * ServiceLocator. On success the response is parsed with Gson while skipping three fields, null
 * entries are removed, duplicates are dropped by id, and stickers already stored locally are
 * filtered out.
 */
package `in`

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.calrolin.common.data.JsonModels
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.pojo.OnlineSticker
import app.util.StringUtils
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import config.AppConfig as ClientInfoProvider
import logging.Logger
import service.ServiceLocator
import app.sticker6.LocalStickerHelper

class RecommendStickerRepository {

    /**
     * Recommended stickers fetched from the network, without those already stored locally.
     */
    suspend fun loadRecommendStickers(load: Boolean, isAnimated: Boolean) = callbackFlow<List<OnlineSticker?>?> {
        // On error the flow emits null, so collectors can tell a failed request from an empty
        // result, then closes.
        var callback: ResultCallback? = object : ResultCallback {
            override fun onError(res: Result?) {
                trySend(null)
                channel.close()
            }
            // On success it emits the deduplicated, locally filtered list and closes; distinctBy
            // keeps the first sticker for each id.
            override fun onSuccess(res: Result?) {
                val response = res!!.content
                val list = parseResults(response)
                Logger.d("RecommendStickerReposit", "onSuccess: $list")
                Logger.d("RecommendStickerReposit", "loadRecommendSticker: api finish load ")
                if (list != null) {
                    val distinctList=list.distinctBy { it?.id }
                    trySend(excludeLocalStickers(distinctList))
                }
                channel.close()
            }
        }
        val params: HashMap<String, Any?> = hashMapOf()
        // Limit 18 and page 1 are fixed, so every call asks for the same first page; anim is 1 for
        // animated and 0 otherwise.
        params["limit"] = 18
        params["anim"] = if (isAnimated) 1 else 0
        params["lang"] =ServiceLocator.get(ClientInfoProvider::class.java).getLangId()
        params["page"] = 1
        params["day"] = ServiceLocator.get(ClientInfoProvider::class.java).getDay()
        params["client_ver"] = ServiceLocator.get(ClientInfoProvider::class.java).getClientVersion()
        callback?.let { HttpApiHelper.get("/r/s/tabs/news", params, null, false, 0, it) }
        // Release the callback once the flow is closed
        awaitClose { callback = null }
    }


    // Parses the response JSON into stickers and drops null entries.
    private fun parseResults(json: String): List<OnlineSticker?> {
        // A new Gson is built on each parse, configured to skip the fields named in
        // SkipFieldsStrategy.
        val gson = GsonBuilder().setExclusionStrategies(SkipFieldsStrategy()).create()
        val list: MutableList<OnlineSticker?>? = JsonModels.createModels(
            json,
            OnlineSticker::class.java, gson
        )
        // Removing through the iterator edits the parsed list in place, dropping null entries
        // without copying.
        if (list != null && !list.isEmpty()) {
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                if (iterator.next() == null) {
                    iterator.remove()
                }
            }
        }
        Logger.d("RecommendStickerReposit", "buildResults: " + (list?.size ?: 0))
        // When parsing yields no list, an empty list is returned, so callers never receive null.
        return list ?: ArrayList<OnlineSticker?>()
    }

    /**
     * GSON skip fields
     */
    private class SkipFieldsStrategy : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes): Boolean {
            // Fields are matched by name alone, so a field called updateTime, author or area is
            // skipped in every class Gson builds.
            return StringUtils.equalsAny(f.name
                , "updateTime"
                , "author"
                , "area"
            )
        }

        override fun shouldSkipClass(c: Class<*>?): Boolean {
            // No whole class is excluded; only the named fields are.
            return false
        }
    }

    /**
     * Exclude stickers already on disk from the recommended candidate list.
     */
    private fun excludeLocalStickers(list: List<OnlineSticker?>): List<OnlineSticker?> {
        // An empty input returns early, without loading the local sticker list.
        if (list.isEmpty()) return ArrayList<OnlineSticker?>()
        val seen = LocalStickerHelper.loadAllLocalStickers()
        // Local stickers are compared by name "<id>.webp", so id 42 is dropped when "42.webp" is
        // stored; it!! relies on parseResults having removed null entries.
        val filtered = list.filter { seen.contains("${it!!.id}.webp" ).not() }
        return filtered

    }
}
