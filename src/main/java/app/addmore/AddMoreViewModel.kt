/*
 * Exposes a cached stream of sticker pages, 18 per page, each source created fresh as a
 * StickerListLoader, with stream errors dropped so collectors just stop receiving.
 */
package app.addmore

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import kotlinx.coroutines.flow.catch

class AddMoreViewModel : ViewModel() {

  val stateFlow = Pager(
    config = PagingConfig(
      pageSize = 18,
      prefetchDistance = 1,
    ),
  ) {
    StickerListLoader()
  }.flow.catch {
    // do nothing
  }.cachedIn(viewModelScope)

}
