/*
 * Exposes a paged stream of media sticker entities that can be narrowed by animation state. A
 * Pager loads 20-item pages from MediaFilePageSource over the repository and caches them in
 * viewModelScope. combine then re-applies the filter to the cached paging data each time
 * filterState changes.
 */
package app.gallery.select

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.cachedIn
import androidx.paging.filter
import com.bratelio.sticker.lib_renrizo.model.MediaStickerEntity
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import `in`.GalleryStickerRepository
import `in`.MediaFilePageSource

class AnimatedStickerViewModel(
    private val repository: GalleryStickerRepository = GalleryStickerRepository()
) : ViewModel() {
    // first: whether the filter is enabled, second: the wanted animation state
    val filterState = MutableStateFlow<Pair<Boolean, Boolean>>(false to false)

    /**
     * Because cachedIn sits before combine, changing filterState re-filters pages already loaded
     * instead of reloading them.
     */
    val stickers = combine(
        Pager(
            config = PagingConfig(pageSize = 20),
            pagingSourceFactory = { createPagingSource() }
        ).flow.cachedIn(viewModelScope),
        filterState
    ) { pagingData, filter ->
        val (enabled, isAnim) = filter
        // For example, filterState (true, false) keeps only non-animated stickers, while (false,
        // anything) keeps every sticker.
        pagingData.filter { sticker ->
            !enabled || sticker.isAnim == isAnim
        }
    }

    private fun createPagingSource(): PagingSource<Int, MediaStickerEntity> =
        MediaFilePageSource(repository, 20)
}
