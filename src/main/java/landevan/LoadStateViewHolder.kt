/*
 * Builds the paging footer row that shows loading progress or a retry button. In a staggered grid
 * it stretches the row across every column, and the retry button calls the callback handed in by
 * the adapter.
 */
package landevan

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.binding.RetryViewBinding
import com.wastickerkit.stickerkit.R

class LoadStateViewHolder(
    parent: ViewGroup, retry: () -> Unit
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context).inflate(R.layout.load_state_item, parent, false)
) {
    private val binding: RetryViewBinding = RetryViewBinding.bind(itemView)
    private val retryButton: TextView

    init {
        // Without full span a StaggeredGridLayoutManager would place this row in a single column;
        // other layout params are left unchanged.
        fixFullSpan(this)
        retryButton = binding.retryButton
        retryButton.setOnClickListener { onRetryClick(retry, it) }
    }

    private fun fixFullSpan(holder: RecyclerView.ViewHolder) {
        val lp = holder.itemView.layoutParams
        if (lp is StaggeredGridLayoutManager.LayoutParams) {
            lp.isFullSpan = true
        }
    }

    fun bindLoadState(loadState: LoadState) {
        val progressBar = binding.progressBar
        // For NotLoading both views are hidden; the progress bar stays INVISIBLE and keeps its
        // space, while the retry button is GONE and collapses.
        progressBar.visibility = if (loadState is LoadState.Loading) View.VISIBLE else View.INVISIBLE
        retryButton.visibility = if (loadState is LoadState.Error) View.VISIBLE else View.GONE
    }

    companion object {
        private fun onRetryClick(retry: () -> Unit, view: View) {
            retry()
        }
    }
}
