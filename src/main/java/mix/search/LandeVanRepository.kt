/*
 * Fetches one page of template stickers over HTTP and returns it as a flow that emits a single
 * list or none. Each call builds the query, sends it through HttpApiHelper, and on success parses
 * the JSON into entities, copies them into results, sends them and closes the flow. The page
 * counter is shared across calls on one instance: it restarts when no cursor is given and advances
 * on each successful response. Parsing keeps only stickers whose template has a "text" material
 * and writes the keyword into that material.
 */
package mix.search

import android.text.TextUtils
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
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import logging.Logger

class LandeVanRepository : BaseRepository() {
    /**
     * Replaced on each successful response; an error leaves the previous page here.
     */
    val results = mutableListOf<LandeVanListEntity>()
    var page = 1

    companion object {}

    override fun load(after: String?, keyword: String?): Flow<List<LandeVanListEntity>> =
        callbackFlow {
            // limit 50 matches the full-page threshold in LandeVanPagingSource.
            val params = mutableMapOf<String, Any>(
                "limit" to 50,
                "anim" to 0,
            )
            if (after != null) {
                params["after"] = after
            }
            // A null cursor starts a new search, so paging restarts at 1.
            if (after == null) {
                page = 1
            }
            params["page"] = page
            params["keyword"] = keyword ?: ""
            Logger.d("LandeVanRepository", "request keyword = $keyword")
            params["client_ver"] = ConfigLoader.getInstance().defaultDimension
            params["day"] = StickerPrefs.getActiveDay()
            try {
                HttpApiHelper.get(
                    "/r/s/stickerStyles/tabs/templateStickers",
                    params,
                    null,
                    false,
                    0,
                    object : ResultCallback {
                        // Closing without sending gives an empty flow, so the paging source's
                        // first() throws, and its catch turns that into an error result.
                        override fun onError(result: Result) {
                            channel.close()
                        }

                        override fun onSuccess(result: Result) {
                            // The counter moves on before parsing, so even an unparseable response
                            // advances it.
                            page++
                            val data = runCatching {
                                parseContent(result.content, keyword)
                            }.getOrNull() ?: arrayListOf()
                            results.clear()
                            results.addAll(data)
                            // Sending and then closing makes the flow emit exactly one list.
                            trySend(data)
                            channel.close()
                        }
                    }
                )
            } catch (e: Throwable) {
                channel.close(e)
            }
            // Keeps the flow open until one of the callbacks closes the channel.
            awaitClose()
        }

    private fun parseContent(
        content: String,
        keyword: String?
    ): List<LandeVanListEntity> {
        val responses = JsonModels.createModels(
            content,
            OnlineSticker::class.java,
            GsonBuilder()
                .setExclusionStrategies(FieldExclusionStrategy())
                .create()
        )
        // A null keyword makes keyword!! throw here, and runCatching in onSuccess turns that into
        // an empty page.
        val list = responses.mapNotNullTo(ArrayList()) {
            it.stickerTemplate?.materials?.firstOrNull {
                TextUtils.equals(it.material, "text")
            }?.let { material ->
                LandeVanListEntity(
                    it,
                    false,
                    keyword!!,
                    material,
                    bitmap = null
                )
            }
        }.also {
            CollectionUtils.removeNulls(it)
        }.filter {
            // Writes the keyword into the first text material, which is the same object stored as
            // the entity's material; each item kept by the map has one, so every item passes this
            // filter.
            it.onlineSticker.stickerTemplate?.materials?.firstOrNull {
                it.material == "text"
            }?.let { material ->
                material.text = keyword
                true
            } ?: false
        }.toList()
        return list
    }

    private class FieldExclusionStrategy : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes): Boolean {
            // Fields matched by these names are skipped during Gson parsing and keep their default
            // values.
            return StringUtils.containsAny(f.name, "updateTime", "author", "area")
        }

        override fun shouldSkipClass(clazz: Class<*>?): Boolean {
            return false
        }
    }
}
