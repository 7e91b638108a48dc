/*
 * Builds one Pager over the "dailyTop" template source and caches its stream in viewModelScope, so
 * collectors get the loaded pages again after the view is recreated.
 */
package template

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.bratelio.avatar.data.Template
import kotlinx.coroutines.flow.Flow

class TemplateListViewModel : ViewModel() {

    val pagingData: Flow<PagingData<Template>> = Pager(
        config = PagingConfig(
            pageSize = 18,
            prefetchDistance = 9,
            initialLoadSize = 18
        ),
        pagingSourceFactory = { createDailyTopSource() }
    ).flow.cachedIn(viewModelScope)

    private fun createDailyTopSource(): TemplatePagingSource {
        return TemplatePagingSource("dailyTop")
    }
}
