package app.gallery;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import b4.d_2;
import b4.o0_2;
import b4.p0_2;
import b4.u0_2;

import kotlinx.coroutines.flow.Flow;

public final class PagedStickerViewModel extends ViewModel {

    private final Flow itemsFlow;
    /**
     * Stays 0 until setPageSize is called.
     */
    private int pageSize;

    public PagedStickerViewModel() {
        super();
        p0_2 config = new p0_2(20, 0, false, 0, 0, 0, 62, null);
        this.itemsFlow = d_2.a(new o0_2(config, null, () -> {
            // A new source is built each time this lambda runs and reads pageSize then, so
            // setPageSize affects only sources created afterwards.
            return createPagingSource(this);
        }, 2, null).a(), ViewModelKt.getViewModelScope(this));
    }

    private static u0_2 createPagingSource(PagedStickerViewModel viewModel) {
        return new MediaFilePageSource(20, viewModel.pageSize);
    }

    public final Flow getItemsFlow() {
        return this.itemsFlow;
    }

    public final void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }
}
