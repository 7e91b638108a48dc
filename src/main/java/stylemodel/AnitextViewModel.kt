package stylemodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import kotlinx.coroutines.flow.Flow
import obtenia.list.ForceRefreshMediator
import obtenia.list.ObteniaListEntity
import obtenia.list.ObteniaRepository

/** The style row of the animated-text maker: the chosen style first, then the others shuffled. */
class AnitextViewModel : ViewModel() {
    private var style: Int? = null

    private val styleFlow: Flow<PagingData<ObteniaListEntity>> by lazy {
        Pager(PagingConfig(pageSize = 50)) {
            ForceRefreshMediator(ObteniaRepository(style))
        }.flow.cachedIn(viewModelScope)
    }

    /** Call before styles(): the list is built with the style set at that time on top. */
    fun setStyle(style: Int) {
        this.style = style
    }

    fun styles(): Flow<PagingData<ObteniaListEntity>> {
        return styleFlow
    }
}
