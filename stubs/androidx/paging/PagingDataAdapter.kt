// Stand-in for androidx.paging:paging-runtime (not served here): the members the app calls, doing the real work.
// A RecyclerView adapter over paging-common's PagingDataPresenter: binding an item tells Paging which item is
// in view (so the next page loads), page events become notify* calls, a refresh is diffed with the ItemCallback.
package androidx.paging

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

/**
 * The library's constructor also takes a worker dispatcher on which refreshes are diffed; here
 * there is only the main one.
 */
abstract class PagingDataAdapter<T : Any, VH : RecyclerView.ViewHolder> @JvmOverloads constructor(
    private val diffCallback: DiffUtil.ItemCallback<T>,
    mainDispatcher: CoroutineContext = Dispatchers.Main,
) : RecyclerView.Adapter<VH>() {

    private val presenter = object : PagingDataPresenter<T>(mainDispatcher) {
        override suspend fun presentPagingDataEvent(event: PagingDataEvent<T>) {
            when (event) {
                is PagingDataEvent.Refresh -> dispatchRefresh(event.previousList, event.newList)
                is PagingDataEvent.Append -> {
                    val changed = minOf(event.inserted.size, event.oldPlaceholdersAfter)
                    if (changed > 0) notifyItemRangeChanged(event.startIndex, changed)
                    val added = event.inserted.size - changed
                    if (added > 0) notifyItemRangeInserted(event.startIndex + changed, added)
                    resize(event.startIndex + event.inserted.size, event.oldPlaceholdersAfter - changed,
                        event.newPlaceholdersAfter)
                }
                is PagingDataEvent.Prepend -> {
                    val changed = minOf(event.inserted.size, event.oldPlaceholdersBefore)
                    if (changed > 0) notifyItemRangeChanged(event.oldPlaceholdersBefore - changed, changed)
                    resize(0, event.oldPlaceholdersBefore, event.newPlaceholdersBefore + event.inserted.size)
                }
                is PagingDataEvent.DropAppend -> {
                    val oldCount = event.dropCount + event.oldPlaceholdersAfter
                    val changed = minOf(oldCount, event.newPlaceholdersAfter)
                    if (changed > 0) notifyItemRangeChanged(event.startIndex, changed)
                    resize(event.startIndex + changed, oldCount - changed, event.newPlaceholdersAfter - changed)
                }
                is PagingDataEvent.DropPrepend -> {
                    resize(0, event.dropCount + event.oldPlaceholdersBefore, event.newPlaceholdersBefore)
                    if (event.newPlaceholdersBefore > 0) notifyItemRangeChanged(0, event.newPlaceholdersBefore)
                }
            }
        }
    }

    /** A block of oldCount items at start becomes newCount items. */
    private fun resize(start: Int, oldCount: Int, newCount: Int) {
        if (newCount > oldCount) notifyItemRangeInserted(start + oldCount, newCount - oldCount)
        else if (newCount < oldCount) notifyItemRangeRemoved(start + newCount, oldCount - newCount)
    }

    private fun itemAt(list: PlaceholderPaddedList<T>, index: Int): T? {
        val i = index - list.placeholdersBefore
        return if (i >= 0 && i < list.dataCount) list.getItem(i) else null
    }

    private fun same(a: T?, b: T?): Boolean =
        if (a == null || b == null) a == null && b == null else diffCallback.areItemsTheSame(a, b)

    /** Items kept at both ends are matched; the rest of the old list is replaced by the rest of the new one. */
    private fun dispatchRefresh(old: PlaceholderPaddedList<T>, new: PlaceholderPaddedList<T>) {
        // Unlike the library, which diffs a refresh with DiffUtil off the main thread and can
        // report moves, this matches only the common prefix and suffix; whatever differs between
        // them is reported as changed, inserted or removed, never moved.
        val oldSize = old.size
        val newSize = new.size
        var prefix = 0
        while (prefix < oldSize && prefix < newSize && same(itemAt(old, prefix), itemAt(new, prefix))) prefix++
        var suffix = 0
        while (suffix < oldSize - prefix && suffix < newSize - prefix &&
            same(itemAt(old, oldSize - 1 - suffix), itemAt(new, newSize - 1 - suffix))
        ) suffix++
        for (i in 0 until prefix) notifyIfContentChanged(itemAt(old, i), itemAt(new, i), i)
        for (k in 0 until suffix) {
            notifyIfContentChanged(itemAt(old, oldSize - 1 - k), itemAt(new, newSize - 1 - k), newSize - 1 - k)
        }
        val oldMid = oldSize - prefix - suffix
        val newMid = newSize - prefix - suffix
        val overlap = minOf(oldMid, newMid)
        if (overlap > 0) notifyItemRangeChanged(prefix, overlap)
        resize(prefix + overlap, oldMid - overlap, newMid - overlap)
    }

    private fun notifyIfContentChanged(a: T?, b: T?, position: Int) {
        if (a != null && b != null && !diffCallback.areContentsTheSame(a, b)) {
            notifyItemChanged(position, diffCallback.getChangePayload(a, b))
        }
    }

    suspend fun submitData(pagingData: PagingData<T>) {
        presenter.collectFrom(pagingData)
    }

    fun submitData(lifecycle: Lifecycle, pagingData: PagingData<T>) {
        // Each call launches its own collection; the library skips a submission that a later
        // submitData call has replaced before it starts, and this stub does not.
        lifecycle.coroutineScope.launch { presenter.collectFrom(pagingData) }
    }

    fun retry() = presenter.retry()

    fun refresh() = presenter.refresh()

    protected fun getItem(position: Int): T? = presenter[position]

    fun peek(index: Int): T? = presenter.peek(index)

    fun snapshot(): ItemSnapshotList<T> = presenter.snapshot()

    override fun getItemCount(): Int = presenter.size

    val loadStateFlow: Flow<CombinedLoadStates> = presenter.loadStateFlow.filterNotNull()

    val onPagesUpdatedFlow: Flow<Unit> = presenter.onPagesUpdatedFlow

    fun addLoadStateListener(listener: (CombinedLoadStates) -> Unit) = presenter.addLoadStateListener(listener)

    fun removeLoadStateListener(listener: (CombinedLoadStates) -> Unit) = presenter.removeLoadStateListener(listener)

    fun addOnPagesUpdatedListener(listener: () -> Unit) = presenter.addOnPagesUpdatedListener(listener)

    fun removeOnPagesUpdatedListener(listener: () -> Unit) = presenter.removeOnPagesUpdatedListener(listener)

    fun withLoadStateHeader(header: LoadStateAdapter<*>): ConcatAdapter {
        addLoadStateListener { header.loadState = it.prepend }
        return ConcatAdapter(header, this)
    }

    fun withLoadStateFooter(footer: LoadStateAdapter<*>): ConcatAdapter {
        addLoadStateListener { footer.loadState = it.append }
        return ConcatAdapter(this, footer)
    }

    fun withLoadStateHeaderAndFooter(header: LoadStateAdapter<*>, footer: LoadStateAdapter<*>): ConcatAdapter {
        addLoadStateListener {
            header.loadState = it.prepend
            footer.loadState = it.append
        }
        return ConcatAdapter(header, this, footer)
    }
}
