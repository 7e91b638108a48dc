/*
 * Supplies the paging footer row that shows load state: each created holder receives the retry
 * callback, and each bind hands the current LoadState to that holder.
 */
package app.emotion

import android.view.ViewGroup
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter

class LoadStateFooterAdapter(
    private val retryCallback: () -> Unit
) :
    LoadStateAdapter<EmotionLoadStateHolder>() {
    override fun onBindViewHolder(holder: EmotionLoadStateHolder, loadState: LoadState) {
        holder.bindLoadState(loadState)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        loadState: LoadState
    ): EmotionLoadStateHolder {
        // A new holder is built per footer request; when the holder's params belong to a staggered
        // grid, the footer also spans every column.
        val holder = EmotionLoadStateHolder(parent, retryCallback)
        val itemViewLP = holder.itemView.layoutParams
        // The footer spans every column of a staggered grid
        if (itemViewLP is StaggeredGridLayoutManager.LayoutParams) {
            itemViewLP.isFullSpan = true
        }
        return holder
    }

}
