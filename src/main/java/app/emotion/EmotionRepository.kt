/*
 * Fetches sticker templates from an HTTP endpoint as a one-shot Flow and caches the latest batch.
 * fetchTemplates builds the request arguments and registers a TemplatesCallback. On success the
 * callback bumps the shared page counter, replaces items, sends the list and closes the flow. On
 * error it closes the flow without sending anything.
 */
package app.emotion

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
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class EmotionRepository {
    companion object {
        const val PAGE_SIZE = 50
    }

    /**
     * Holds only the latest successful batch, because each success clears it before adding.
     */
    val items = mutableListOf<OnlineSticker>()
    /**
     * Shared across calls: reset to 1 when no cursor is given and incremented after each success.
     * A fresh fetch sends page 1, and the following cursor fetches send 2, then 3.
     */
    var page = 1

    /**
     * Leaves the updateTime, author and area fields out when parsing responses.
     */
    class FieldExclusionStrategy : ExclusionStrategy {
        override fun shouldSkipField(f: FieldAttributes): Boolean =
            StringUtils.isAnyOf(f.name, "updateTime", "author", "area")

        override fun shouldSkipClass(clazz: Class<*>): Boolean = false
    }

    private class TemplatesCallback(
        val repo: EmotionRepository,
        val scope: ProducerScope<List<OnlineSticker>>
    ) : ResultCallback {
        override fun onError(result: Result) {
            // Closes without a value or cause, so a collector using first() fails with
            // NoSuchElementException.
            scope.channel.close()
        }

        override fun onSuccess(result: Result) {
            ++repo.page
            // A parse failure gives an empty list instead of failing the flow.
            val stickers = runCatching { repo.parseOnlineStickers(result.content) }.getOrNull() ?: mutableListOf()

            repo.items.clear()
            repo.items.addAll(stickers)
            scope.trySend(stickers)

            scope.channel.close()
        }
    }

    fun fetchTemplates(after: String? = null): Flow<List<OnlineSticker>> = callbackFlow {
        val args = mutableMapOf<String, Any>("limit" to PAGE_SIZE, "anim" to 0)

        if (after != null) args["after"] = after
        if (after == null) page = 1

        args["page"] = page

        args["client_ver"] = ConfigLoader.getInstance().defaultDimension
        args["day"] = StickerPrefs.getActiveDay()

        runCatching {
            HttpApiHelper.get(
                "/r/s/tabs/templates", args, null,
                false, 0, TemplatesCallback(this@EmotionRepository, this)
            )
        }.onFailure { close(it) }
        // Keeps the flow open until the callback closes the channel.
        awaitClose { }
    }

    private fun parseOnlineStickers(content: String): List<OnlineSticker> {
        val items = JsonModels.createModels(
            content,
            OnlineSticker::class.java,
            GsonBuilder().setExclusionStrategies(FieldExclusionStrategy()).create()
        )
        CollectionUtils.removeNulls(items)
        return items
    }
}
