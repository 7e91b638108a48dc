/*
 * A paging footer adapter that creates a LoadStateViewHolder for the load state and hands every
 * holder the same retry callback. The holder is rebound whenever the state changes.
 */
package app.kit.gallery

import android.view.ViewGroup
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter

class RetryLoadStateAdapter(
    private val retry: (() -> Unit)
)
    : LoadStateAdapter<LoadStateViewHolder>() {

    override fun onBindViewHolder(holder: LoadStateViewHolder, loadState: LoadState) {
        holder.bindLoadState(loadState)
    }

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState) =
        LoadStateViewHolder(parent, retry)
}
