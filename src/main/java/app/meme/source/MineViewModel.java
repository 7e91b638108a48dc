/*
 * Backs a paged meme list. A Pager with page size 18 creates a MemeTemplateSource that is given
 * this model, and the PagingData flow it yields is cached in viewModelScope so later collectors
 * share one stream. The model also keeps mutable state shared with that source (page,
 * pendingEntry, callback and the current query). updateQuery keeps the plain query string and the
 * queryState flow in step.
 */
package app.meme.source;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;
import androidx.paging.CachedPagingDataKt;
import androidx.paging.Pager;
import androidx.paging.PagingData;
import androidx.paging.PagingConfig;
import androidx.paging.PagingData;
import androidx.paging.PagingSource;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import org.jetbrains.annotations.NotNull;

public final class MineViewModel extends ViewModel {
    private MemeSourceCallback callback;

    private int page;

    /** An entry held back from one page, to be attached (as next) to the first entry of the following one. */
    private MemeEntry pendingEntry;

    @NotNull
    private String query = "";

    @NotNull
    private final MutableStateFlow<String> queryState = StateFlowKt.MutableStateFlow("");

    @NotNull
    private final Flow<PagingData<MemeEntry>> pagingFlow;

    public MineViewModel() {
        // The Pager calls this factory each time it needs a fresh source, for example after
        // invalidation, and each new source receives this same model and its current state.
        this.pagingFlow = CachedPagingDataKt.cachedIn(
                new Pager(new PagingConfig(18), null, () -> createPagingSource(this)).getFlow(),
                ViewModelKt.getViewModelScope(this));
    }

    private static final PagingSource createPagingSource(MineViewModel viewModel) {
        return new MemeTemplateSource(viewModel);
    }

    public final MemeSourceCallback getCallback() {
        return this.callback;
    }

    public final int getPage() {
        return this.page;
    }

    @NotNull
    public final String getQuery() {
        return this.query;
    }

    @NotNull
    public final MutableStateFlow<String> getQueryState() {
        return this.queryState;
    }

    @NotNull
    public final Flow<PagingData<MemeEntry>> getPagingFlow() {
        return this.pagingFlow;
    }

    public final void setCallback(MemeSourceCallback callback) {
        this.callback = callback;
    }

    public final MemeEntry getPendingEntry() {
        return this.pendingEntry;
    }

    public final void setPendingEntry(MemeEntry pendingEntry) {
        this.pendingEntry = pendingEntry;
    }

    public final void setPage(int page) {
        this.page = page;
    }

    /**
     * Sets query before emitting, so getQuery already returns the new value by the time collectors
     * of queryState react. It returns COROUTINE_SUSPENDED when emit suspends and Unit otherwise,
     * following the Kotlin suspend-call convention.
     */
    public final Object updateQuery(@NotNull String query, @NotNull Continuation<? super Unit> continuation) {
        this.query = query;
        Object result = this.queryState.emit(query, continuation);
        return result == IntrinsicsKt.getCOROUTINE_SUSPENDED() ? result : Unit.INSTANCE;
    }
}
