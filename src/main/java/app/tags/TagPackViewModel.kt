/*
 * Exposes a paged flow of one tag's packs, cached in viewModelScope. tag is read each time a
 * paging source is created, so it must be set before the flow is collected or refreshed.
 */
package app.tags

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.cachedIn

import com.bratelio.sticker.pojo.OnlineStickerPack

class TagPackViewModel: ViewModel() {

     var tag: String = ""

    val packs = Pager(PagingConfig(20)) { createPagingSource() }.flow.cachedIn(viewModelScope)

    private fun createPagingSource(): PagingSource<String, OnlineStickerPack> {
        return TagPackPagingSource(tag)
    }
}
