/*
 * Connects Paging load states to footer rows: each row is a LoadStateViewHolder that shows the
 * current state and runs the given retry lambda when tapped.
 */
package app.userfollow

import android.view.ViewGroup
import androidx.paging.LoadState

class LoadStateAdapter(
        private val retry: () -> Unit
) : androidx.paging.LoadStateAdapter<LoadStateViewHolder>() {

    override fun onBindViewHolder(holder: LoadStateViewHolder, loadState: LoadState) {
        holder.showLoadState(loadState)

    }

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState): LoadStateViewHolder {
        return LoadStateViewHolder(parent, retry)
    }
}
