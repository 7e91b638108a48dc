/*
 * Paging source that loads all downloaded sticker packs in one page, without images, and leaves
 * out packs whose identifier starts with box_. The loading runs on the IO dispatcher. Failures
 * while loading are caught and become an empty page. Null keys on both sides tell paging there is
 * nothing before or after that page.
 */
package mine

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import logging.Logger
import app.sticker6.PackHelper
import app.util.StringUtils
import com.bratelio.sticker.pojo.StickerPack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DownloadPackLoader : PagingSource<Int, StickerPack>() {
    override val keyReuseSupported: Boolean
        get() = true

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, StickerPack> {
        return try {
            val page = withContext(Dispatchers.IO) {
                (runCatching {
                    PackHelper.loadDownloadedPacks(
                        /* fetchIndexFile = */ true,
                        /* needImages = */ false
                    ).filterIsInstance<StickerPack>().filterTo(arrayListOf()) {
                        !StringUtils.startsWith(it.identifier, "box_")
                    }
                }.getOrNull() ?: arrayListOf())
            }
            Logger.log(TAG, "load: $page")
            LoadResult.Page(
                data = page,
                prevKey = null,
                nextKey = null
            )
        } catch (e: Throwable) {
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, StickerPack>): Int? {
        // Null makes a refresh start again from the initial key, which is enough since everything
        // arrives in a single page.
        return null
    }

    companion object {
        private const val TAG = "MineDownloadPack"
    }
}
