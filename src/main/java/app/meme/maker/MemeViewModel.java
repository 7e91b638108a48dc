/*
 * Exposes a paged stream of meme entities to the UI, built on first access and kept alive in the
 * view model's coroutine scope. The repository and the pager are both created lazily, once per
 * view model. Each time the pager needs a new paging source, it builds one from the current
 * caption and the shared repository. The caption must therefore be set before the first page
 * loads. A later caption change only takes effect when the pager creates a new paging source.
 */
package app.meme.maker;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import com.bratelio.sticker.moudle.maker.anim.entity.MakerMemeEntity;
import com.bratelio.sticker.moudle.maker.anim.paging.repository.MakerMemeRepository;

import kotlinx.coroutines.flow.Flow;

import kotlin.Lazy;
import kotlin.LazyKt;

import logging.Logger;

import androidx.paging.CachedPagingDataKt;
import androidx.paging.Pager;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;
import androidx.paging.PagingSource;

import paging.MemePagingSource;

public final class MemeViewModel extends ViewModel {
    /**
     * Created on first use and then shared by every paging source this view model produces.
     */
    private final Lazy repository = LazyKt.lazy(() -> createRepository());
    /**
     * Built lazily by createPager, so collecting getPager() is what first constructs the pager and
     * its repository.
     */
    private final Lazy pager;
    /**
     * Read only when a paging source is constructed, so it stays null until setCaption is called.
     */
    private String caption;
    private final String tag;

    public MemeViewModel() {
        super();
        this.tag = "MemeVm";
        this.pager = LazyKt.lazy(() -> createPager(this));
    }

    public final Flow<PagingData<MakerMemeEntity>> getPager() {
        return (Flow<PagingData<MakerMemeEntity>>)this.pager.getValue();
    }

    private final MakerMemeRepository getRepository() {
        return (MakerMemeRepository)this.repository.getValue();
    }

    private static final MakerMemeRepository createRepository() {
        return new MakerMemeRepository();
    }

    // Pages of 18 items, cached in the view model's scope
    private static final Flow createPager(MemeViewModel viewModel) {
        return CachedPagingDataKt.cachedIn(new Pager(new PagingConfig(18), null, () -> createPagingSource(viewModel)).getFlow(), ViewModelKt.getViewModelScope(viewModel));
    }

    private static final PagingSource createPagingSource(MemeViewModel viewModel) {
        // The caption is read at construction time, so each paging source keeps the caption that
        // was current when the pager asked for it.
        return new MemePagingSource(viewModel.caption, viewModel.getRepository());
    }

    public final void setCaption(String caption) {
        // Only stores the value and does not invalidate anything; running paging sources keep
        // their old caption.
        this.caption = caption;
        Logger.debug(this.tag, "field = " + caption);
    }
}
