/*
 * Serves the DIY maker's style list as paged data. A Pager pulls pages of MakerStyleEntity from
 * StyleListSource over one shared StyleListRepository.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.bratelio.sticker.moudle.maker.data.MakerStyleEntity
import com.bratelio.sticker.moudle.maker.repository.StyleListRepository
import com.bratelio.sticker.moudle.maker.repository.StyleListSource
import kotlinx.coroutines.flow.Flow

/** The text-style list of the DIY maker: the built-in "no style" entry, then the online styles. */
class StyleViewModel : ViewModel() {
    private val repository = StyleListRepository()

    /**
     * With cachedIn(viewModelScope), the loaded pages are shared by every collector and survive
     * re-collection, such as after a screen rotation, until the model is cleared.
     */
    private val styleFlow: Flow<PagingData<MakerStyleEntity>> = Pager(PagingConfig(pageSize = 50)) {
        // The Pager calls this factory whenever it needs a fresh source, for example after an
        // invalidation, so each source must be a new instance.
        StyleListSource(repository, null, null)
    }.flow.cachedIn(viewModelScope)

    fun getStyleFlow(): Flow<PagingData<MakerStyleEntity>> {
        return styleFlow
    }
}
