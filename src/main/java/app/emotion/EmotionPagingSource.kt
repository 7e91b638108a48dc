/*
 * Loads online stickers from EmotionRepository as a single page and reports the next cursor
 * through the optional onLoaded callback rather than through the page keys.
 */
package app.emotion

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.bratelio.sticker.pojo.OnlineSticker
import kotlinx.coroutines.flow.first

class EmotionPagingSource(
    private val repository: EmotionRepository,
    private val key: String?,
    private val onLoaded: ((String?) -> Unit)?
) : PagingSource<String, OnlineSticker>() {

    /**
     * Returns one constant key whatever the state.
     */
    override fun getRefreshKey(state: PagingState<String, OnlineSticker>): String {
        return "force_refresh"
    }

    override val jumpingSupported: Boolean
        get() = true

    @Suppress("TooGenericExceptionCaught")
    override suspend fun load(params: LoadParams<String>): LoadResult<String, OnlineSticker> {
        return try {
            val key = params.key
            val templates = repository
                .fetchTemplates(this.key)
                .first().also {
                    if (it.isNotEmpty()) {
                        // Example: a full batch of 50 reports the last sticker's id, while a batch
                        // of 30 reports null.
                        val nextPageKey = if (it.size < EmotionRepository.PAGE_SIZE) null else it.last().id
                        onLoaded?.invoke(nextPageKey)
                    } else {
                        onLoaded?.invoke(null)
                    }
                }
            // Prev and next keys are both null, so Paging never requests another page from this
            // source on its own.
            LoadResult.Page(templates, null, null)
        } catch (t: Throwable) {
            // This also catches the NoSuchElementException from first() when the repository flow
            // closes empty.
            LoadResult.Error(t)
        }
    }
}
