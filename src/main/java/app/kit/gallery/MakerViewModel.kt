/*
 * Exposes creation templates as a paged flow, with each page loaded by a TemplatePagingSource.
 */
package app.kit.gallery

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.bratelio.sticker.moudle.main.kit.tab.KitMainCenterEmoji
import common.TagConfig
import kotlinx.coroutines.flow.Flow

/**
 * 创作页模板的分页数据。
 */
class MakerViewModel : ViewModel() {
    /**
     * cachedIn keeps loaded pages in viewModelScope so new collectors share them; the first load
     * takes 18 items, and the next page is requested when 9 items remain.
     */
    val uiState: Flow<PagingData<KitMainCenterEmoji>> =
        Pager(
            config = PagingConfig(
                pageSize = 18,
                prefetchDistance = 9,
                initialLoadSize = 18,
            ),
            pagingSourceFactory = { createPagingSource() },
        ).flow.cachedIn(viewModelScope)

    /**
     * The factory runs for each new source, so every refresh reads TagConfig.requestTag() again.
     */
    private fun createPagingSource(): TemplatePagingSource =
        TemplatePagingSource(TagConfig.requestTag())

    companion object
}
