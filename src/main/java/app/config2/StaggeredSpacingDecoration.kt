/*
 * Spaces the items of a staggered grid so that every gap between two columns has the same pixel
 * width and the outer edges get no side space. The constructor converts the dp values once and
 * precomputes a left/right pair for each span index. getItemOffsets looks that pair up by the
 * item's span and adds the fixed top and bottom margins.
 */
package app.config2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bratelio.sticker.utils.extensions.floatDpToPx
import kotlin.properties.Delegates

class StaggeredSpacingDecoration(
    private val top: Int,
    private val bottom: Int,
    space: Int,
    private val columnCount: Int
) : RecyclerView.ItemDecoration() {

    private var trueTop by Delegates.notNull<Int>()
    private var trueBottom by Delegates.notNull<Int>()
    private var trueItemSpace by Delegates.notNull<Int>()

    private val offsets: LinkedHashMap<Int, Pair<Float, Float>> = LinkedHashMap()

    init {
        trueTop = floatDpToPx(top.toFloat())
        trueBottom = floatDpToPx(bottom.toFloat())
        trueItemSpace = floatDpToPx(space.toFloat())

        // Each item gives up (n-1)/n of one gap, split across its two sides. With 3 columns and a
        // 12px space, primaryOffset is 8. The pairs are (0,8), (4,4) and (8,0), so each inner gap
        // is 8+4 or 4+8 = 12.
        val primaryOffset = (columnCount - 1) * 1F / columnCount * trueItemSpace

        offsets[0] = Pair(0F, primaryOffset)
        for (i in 1 until columnCount) {
            val leftOffset = trueItemSpace - offsets[i - 1]!!.second
            offsets[i] = Pair(leftOffset, primaryOffset - leftOffset)
        }
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        if (view.layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            outRect.top = trueTop
            outRect.bottom = trueBottom
            val layoutParams = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
            // Full-span items keep only the top and bottom margins. The spanIndex of any other
            // item must be below columnCount, or the lookup below finds no pair.
            if (layoutParams.isFullSpan) {
                return
            }
            val position = layoutParams.spanIndex
            val offset = offsets[position]!!
            outRect.left = offset.first.toInt()
            outRect.right = offset.second.toInt()
        }
    }
}
