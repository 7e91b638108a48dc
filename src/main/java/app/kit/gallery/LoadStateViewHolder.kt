/*
 * A footer row for a paged list that shows a progress bar while loading and a retry button on
 * error. Tapping the button calls the given retry lambda.
 */
package app.kit.gallery

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import core.AppContext
import com.wastickerkit.stickerkit.R
import app.binding.RetryViewBinding

class LoadStateViewHolder(
        parent: ViewGroup,
        retry: () -> Unit
) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
                .inflate(R.layout.load_state_item, parent, false)
) {

    init {
        // Under a staggered grid, the inflated row gets that manager's layout params. Marking them
        // full-span stretches the footer across all columns; other layouts are left unchanged.
        enableFullSpan(this)
    }

    private val binding = RetryViewBinding.bind(itemView)
    /**
     * The button's click listener is attached once, at construction.
     */
    private val errorText = binding.retryButton.apply {
        setOnClickListener { retry.invoke() }
    }

    private fun enableFullSpan(holder: RecyclerView.ViewHolder) {
        if (holder.itemView.layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            val layoutParams = holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
            layoutParams.isFullSpan = true
        }
    }

    fun bindLoadState(loadState: LoadState) {
        binding.progressBar.setIndicatorColor(
                ContextCompat.getColor(
                        AppContext.get(),
                        com.wastickerkit.stickerkit.R.color.colorAccent
                )
        )
        // isInvisible keeps the bar's space while it is hidden. isVisible removes the button from
        // layout entirely unless the state is Error.
        binding.progressBar.isInvisible = loadState !is LoadState.Loading
        errorText.isVisible = loadState is LoadState.Error

    }
}
