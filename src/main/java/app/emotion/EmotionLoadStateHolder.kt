/*
 * Shows a paging footer row that switches among a loading indicator, a retry control and an
 * end-of-list marker according to a LoadState, and calls the supplied retry lambda when the retry
 * control is tapped.
 */
package app.emotion

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.paging.LoadState
import androidx.recyclerview.widget.RecyclerView
import app.binding.LoadMoreBinding
import com.wastickerkit.stickerkit.R

class EmotionLoadStateHolder(
    parent: ViewGroup,
    retry: () -> Unit
) : RecyclerView.ViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.emotion_load_state_item, parent, false)
) {
    private val binding = LoadMoreBinding.bind(itemView)

    private val loadingView = binding.loading
    private val noMoreView = binding.noMore
    private val retryView = binding.clickLoadMore

    init {
        retryView.setOnClickListener { retry.invoke() }
    }

    /**
     * Each view follows the state on its own, so NotLoading without end of pagination hides all
     * three.
     */
    fun bindLoadState(loadState: LoadState) {
        loadingView.isVisible = loadState is LoadState.Loading
        retryView.isVisible = loadState is LoadState.Error
        noMoreView.isVisible = (loadState as? LoadState.NotLoading)?.endOfPaginationReached == true
    }
}
