/*
 * Pages gallery images for Paging, using the row offset into the MediaStore query as the key. Each
 * load asks the repository for pageSize rows starting at the key, runs on the IO dispatcher, and
 * turns the result into a Page or an Error. The next key advances by pageSize only when the
 * repository reports a full page, and the previous key is always null, so paging only moves
 * forward.
 */
package `in`

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.bratelio.sticker.lib_renrizo.model.MediaStickerEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger

/**
 * Paging data source: loads local gallery images through [repository].
 */
class MediaFilePageSource(
    val repository: GalleryStickerRepository,
    private val pageSize: Int
) : PagingSource<Int, MediaStickerEntity>() {

    /**
     * Lets Paging jump to a position; with getRefreshKey returning null, a refresh still starts at
     * offset 0.
     */
    override val jumpingSupported: Boolean
        get() = true

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, MediaStickerEntity> {
        // The first load and every refresh have no key, which maps to offset 0.
        val offset = params.key ?: 0
        return try {
            val result = withContext(Dispatchers.IO) {
                // getOrThrow rethrows any query failure, so it reaches the catch block below.
                val images = runCatching {
                    repository.queryGalleryStickers(pageSize, offset)
                }.getOrThrow()
                images
            }
            // For example, with pageSize 30 and offset 60, a full page gives next key 90; a short
            // page gives null and ends paging.
            LoadResult.Page(
                result!!.first,
                null,
                if (result.second) offset + pageSize else null
            )
        } catch (exception: Throwable) {
            // Any failure is logged and returned as LoadResult.Error for Paging to report.
            Logger.e("MediaFilePageSource", "load error", exception)
            LoadResult.Error(exception)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, MediaStickerEntity>): Int? {
        // With no refresh key, a refresh reloads from offset 0.
        return null
    }

    companion object {

    }
}
