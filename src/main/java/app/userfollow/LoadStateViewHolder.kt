/*
 * Footer row for a paged list that shows a progress bar while loading and a retry button after an
 * error. The retry lambda is attached once at creation, and showLoadState is called on each bind
 * to switch the two views.
 */
package app.userfollow

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.binding.RetryViewBinding
import core.AppContext
import com.wastickerkit.stickerkit.R

class LoadStateViewHolder(parent: ViewGroup, retry: () -> Unit) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.load_state_item, parent, false)
) {
    private val binding = RetryViewBinding.bind(itemView)
    private val retryButton = binding.retryButton

    init {
        // In a staggered grid the footer spans all columns; in other layouts the params are left
        // unchanged.
        setFullSpan(this)
        retryButton.setOnClickListener { retry() }
    }

    private fun setFullSpan(holder: RecyclerView.ViewHolder) {
        if (holder.itemView.layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            val lp = holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
            lp.isFullSpan = true
        }
    }

    fun showLoadState(loadState: LoadState) {
        binding.progressBar.setIndicatorColor(
                ContextCompat.getColor(
                        AppContext.get(),
                        R.color.colorAccent
                )
        )
        // Made invisible rather than gone, so the row keeps the progress bar's space in the
        // NotLoading and Error states.
        binding.progressBar.isInvisible = loadState !is LoadState.Loading
        retryButton.isVisible = loadState is LoadState.Error
    }
}
