package app.meme

import android.view.ViewGroup
import b4.v_2

/**
 * Every load state gets a LoadStateViewHolder that shares the same retry callback.
 */
class LoadStateAdapter(
    private val retry: () -> Unit
) : b4.w_2<LoadStateViewHolder>() {


    override fun d(holder: LoadStateViewHolder, loadState: v_2) {
        bindLoadState(holder, loadState)
    }

    fun bindLoadState(holder: LoadStateViewHolder, loadState: v_2) {
        holder.bind(loadState)
    }

    override fun e(
        parent: ViewGroup,
        loadState: v_2
    ): LoadStateViewHolder {
        return LoadStateViewHolder(parent, retry)
    }
}
