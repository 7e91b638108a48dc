/*
 * Holds a paged stream of media files built by a Pager with page size 20, whose factory creates a
 * fresh MediaFilePageSource each time paging starts or is invalidated. The stream is cached in the
 * view model scope, so collectors share loaded pages until the model is cleared.
 */
package app.gallery;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import androidx.paging.CachedPagingDataKt;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;
import androidx.paging.PagingSource;

import kotlinx.coroutines.flow.Flow;

public final class PagedStickerViewModel extends ViewModel {

    private final Flow itemsFlow;
    private int pageSize;

    public PagedStickerViewModel() {
        super();
        PagingConfig config = new PagingConfig(20);
        this.itemsFlow = CachedPagingDataKt.cachedIn(new Pager<>(config, null, () -> {
            return createPagingSource(this);
        }).getFlow(), ViewModelKt.getViewModelScope(this));
    }

    private static PagingSource createPagingSource(PagedStickerViewModel viewModel) {
        // pageSize is read when each source is created, so setPageSize only affects sources made
        // after the call; before any call it is 0.
        return new MediaFilePageSource(20, viewModel.pageSize);
    }

    @SuppressWarnings("unchecked")
    public final Flow<PagingData<MediaFile>> getItemsFlow() {
        return (Flow<PagingData<MediaFile>>) this.itemsFlow;
    }

    public final void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
