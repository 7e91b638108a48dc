/*
 * Supplies the screen's paged list as one flow, each source a ForceRefreshMediator over a
 * repository, with loaded pages cached in the view model's scope.
 */
package list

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

/** The animated-text style list: every shown style, shuffled, as one page. */
class AnitextListViewModel : ViewModel() {
    /**
     * The lambda runs again for each new source after invalidation.
     */
    val pagingData: Flow<PagingData<ObteniaListEntity>> = Pager(PagingConfig(pageSize = 50)) {
        ForceRefreshMediator(ObteniaRepository(null))
    }.flow.cachedIn(viewModelScope)
}
