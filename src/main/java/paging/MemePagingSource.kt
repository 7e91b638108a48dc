/*
 * Loads the memes for one label as a single Paging 3 page, using the first value the repository's
 * flow emits and ignoring the load key.
 */
package paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.bratelio.sticker.moudle.maker.anim.paging.repository.MakerMemeRepository
import kotlinx.coroutines.flow.first
import logging.Logger

/**
 * 通过 paging3 加载 meme 信息
 */
class MemePagingSource(
    private val label: String?,
    private val repository: MakerMemeRepository,
) : PagingSource<String, Any>() {

    private val logTag = "MemePaging"

    private fun log(msg: String) = Logger.log(logTag, msg)

    /**
     * Every load gets the same constant key, so Paging must be allowed to reuse keys between
     * loads.
     */
    override val keyReuseSupported: Boolean
        get() = true

    override suspend fun load(params: LoadParams<String>): LoadResult<String, Any> {
        return try {
            Logger.log(logTag, "request tag = $label")
            val memes = repository.observeMemes(label).first()
            if (memes.isNotEmpty()) {
                log("加载到了")
                LoadResult.Page(memes, null, null)
            } else {
                log("没加载到")
                // An empty result still gives a next key, so the pager may call load again for the
                // same label.
                LoadResult.Page(emptyList(), null, "LoadMore")
            }
        } catch (e: Throwable) {
            log("load error $e")
            LoadResult.Error(e)
        }
    }

    /**
     * Any constant works here, since load never reads its key.
     */
    override fun getRefreshKey(state: PagingState<String, Any>): String {
        return "force_refresh"
    }
}
