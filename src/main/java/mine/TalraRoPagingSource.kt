/*
 * Loads the user's own sticker packs as one page. Every pack is read on the IO dispatcher. Packs
 * whose identifier starts with "box_" are dropped, and only those whose identifier is in
 * LocalMineRepository's id list are kept. Null prev and next keys end paging after this single
 * load.
 */
package mine

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.bratelio.sticker.pojo.StickerPack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.mine.local.LocalMineRepository
import logging.Logger
import app.sticker6.PackHelper
import app.util.StringUtils

class TalraRoPagingSource : PagingSource<Int, StickerPack>() {
    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, StickerPack> {
        return try {
            val packData = withContext(Dispatchers.IO) {
                // Any failure while reading packs or ids yields an empty page rather than an
                // error, so the outer catch sees only failures outside this block.
                runCatching {
                    val allPacks = PackHelper.loadAllPacks(true, false).filterIsInstance<StickerPack>()
                    val result = mutableListOf<StickerPack>()
                    val ownPackIds = LocalMineRepository.getPackIds()
                    allPacks.forEach {
                        if (!StringUtils.startsWith(it.identifier, "box_") && ownPackIds.contains(it.identifier)) {
                            result.add(it)

                        }
                    }
                    result
                }.getOrNull() ?: mutableListOf()
            }
            Logger.log("TalraRoPagingSource", "load: $packData")
            LoadResult.Page(
                data = packData,
                prevKey = null,
                nextKey = null
            )

        } catch (e: Throwable) {
            LoadResult.Error(e)
        }
    }

    override val jumpingSupported: Boolean
        get() = true

    /**
     * With no key, a refresh reloads from the start, which returns the full list again since one
     * page holds everything.
     */
    override fun getRefreshKey(state: PagingState<Int, StickerPack>): Int? {
        return null
    }
}
