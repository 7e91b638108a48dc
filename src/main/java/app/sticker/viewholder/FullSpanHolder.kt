package app.sticker.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import binding.RecyclerListBinding

/**
 * ViewHolder that can mark itself as full span of a staggered grid layout.
 */
class FullSpanHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {
    /**
     * 视图使用
     */
    private val root : View = itemView

    /**
     * 实体绑定
     */
    val binding: RecyclerListBinding = RecyclerListBinding.bind(itemView)


    fun makeFullSpan() {
        // Only staggered-grid params carry a full-span flag. Under any other layout manager, or
        // when params are not yet set, this does nothing.
        if (root.layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            val layoutParams = root.layoutParams as StaggeredGridLayoutManager.LayoutParams
            layoutParams.setFullSpan(true)
        }
    }
}
