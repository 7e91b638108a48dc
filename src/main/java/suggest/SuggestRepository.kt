/*
 * Fetches one page of suggested artists from the server and hands either the parsed list or a
 * failure to the given SuggestCallback. No state is kept between calls, so paging depends only on
 * the lastId the caller passes.
 */
package suggest

import app.pelrimex.ConfigLoader
import callback.SuggestCallback
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.pojo.SearchArtistEntity
import com.calrolin.common.data.JsonModels

/** The artists suggested to follow while the following list is empty, a page at a time after lastId. */
object SuggestRepository {

    fun fetchSuggestions(lastId: String, callback: SuggestCallback) {
        val params = mutableMapOf<String, Any?>(
            "client_ver" to ConfigLoader.getInstance().defaultDimension,
            "limit" to 20,
        )
        // Only a non-empty lastId adds "after"; an empty one sends just client_ver and a limit of
        // 20.
        if (lastId.isNotEmpty()) params["after"] = lastId
        HttpApiHelper.get("/r/u/users/suggest/artists", params, callback = object : ResultCallback {
            override fun onSuccess(result: Result) {
                // runCatching turns a parse error into null, so a bad body reaches the caller as
                // onFailure, the same as a request error.
                val list = runCatching { JsonModels.createModels(result.content, SearchArtistEntity::class.java) }.getOrNull()
                if (list == null) callback.onFailure() else callback.onSuccess(list)
            }

            override fun onError(result: Result) {
                callback.onFailure()
            }
        })
    }
}
