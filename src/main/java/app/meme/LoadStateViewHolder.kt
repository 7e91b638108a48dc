/*
 * Shows the load state row of a paged list and offers retry. It inflates load_state_item and,
 * inside a staggered grid, makes the row span every column. It wires the retry lambda to the
 * button once, in the constructor. Each bind call then shows the progress bar or the retry button
 * to match the given LoadState.
 */
package app.meme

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
    parent: ViewGroup,
    retry: () -> Unit
) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.load_state_item, parent, false)) {

    init {
        // This init block comes before the binding properties, so it runs first; it only needs
        // itemView, which the superclass constructor has already set.
        setFullSpan(this)
    }

    private val binding: RetryViewBinding = RetryViewBinding.bind(itemView)
    private val retryButton: TextView = binding.retryButton
        .apply {
            setOnClickListener { onRetryClick(retry, it) }
        }

    private fun onRetryClick(function: () -> Unit, view: View) = function()

    // In a staggered grid the load state item spans all columns
    private fun setFullSpan(holder: RecyclerView.ViewHolder) {
        if (holder.itemView.layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            (holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams).setFullSpan(true)
        }
    }

    fun bind(loadState: LoadState) {
        // INVISIBLE keeps the progress bar's space, so the row height holds while loading; the
        // retry button uses GONE and takes no space.
        binding.progressBar.visibility = if (loadState is LoadState.Loading) View.VISIBLE else View.INVISIBLE
        retryButton.visibility = if (loadState is LoadState.Error) View.VISIBLE else View.GONE
    }

}
