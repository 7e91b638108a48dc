/*
 * Pages a tag's sticker packs by wrapping a callback-based fetch in a flow and taking its first
 * emission as a single page. Page keys are pack identifiers, and the REFRESH marker stands for a
 * reload. The fetch callback sends the list and then closes the channel. On failure it closes the
 * channel without sending, so first() throws and load returns an Error.
 */
package app.tags

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.callback.PackListCallback
import app.sticker3.OnlinePackApi
import com.bratelio.sticker.pojo.OnlineStickerPack
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first

class TagPackPagingSource(
    private val tag: String
) : PagingSource<String, OnlineStickerPack>() {

    val refreshKey: String = "REFRESH"

    /**
     * Every refresh restarts from the REFRESH marker instead of a position near the anchor.
     */
    override fun getRefreshKey(state: PagingState<String, OnlineStickerPack>) = refreshKey

    /**
     * Lets several loads use the same key without Paging rejecting them.
     */
    override val keyReuseSupported: Boolean = true

    override suspend fun load(params: LoadParams<String>): LoadResult<String, OnlineStickerPack> {

        return try {

            val result = fetchPacks(params.key, tag).first()

            // fewer than 18 packs means there is no further page
            val next = if (result.size < 18) null else result.last().identifier

            // With no previous key, pages are only ever appended; 18 packs give the last
            // identifier as the next key, while 17 end the list.
            LoadResult.Page(result, null, next)
        } catch (e: Throwable) {
            LoadResult.Error(e)
        }
    }

    private fun fetchPacks(key: String?, tag: String): Flow<List<OnlineStickerPack>> {

        // Both the initial null key and REFRESH count as a refresh, but only REFRESH also sets the
        // next flag passed to loadTabPackList.
        val isRefresh = key == null || key == refreshKey

        return callbackFlow {

            var callback: TagPackFetchCallback? = TagPackFetchCallback(this)

            OnlinePackApi
                .loadTabPackList(hashCode().toString(), "OnResume", isRefresh, key == refreshKey, tag, false, callback)

            // Suspends until a callback closes the channel, then drops the callback reference.
            awaitClose {
                callback = null
            }
        }
    }

    private class TagPackFetchCallback(private val flow: ProducerScope<List<OnlineStickerPack>>): PackListCallback<OnlineStickerPack> {

        override fun onFailed(
            cachedPacks: List<OnlineStickerPack>?,
            msg: String?
        ) {
            flow.channel.close()
        }

        override fun onLoaded(
            cachedPacks: Boolean,
            hasMore: Boolean,
            packList: List<OnlineStickerPack>?
        ) {

            // With a null list nothing is sent, so first() finds the flow empty and load reports
            // an Error.
            packList?.let { flow.trySend(it) }

            flow.channel.close()
        }

        override fun onPreview(packList: List<OnlineStickerPack>?) {}
    }
}
