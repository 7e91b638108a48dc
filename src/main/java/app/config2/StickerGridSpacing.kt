package app.config2

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import kotlin.properties.Delegates as PropertyDelegates
import logging.Logger
import com.bratelio.sticker.utils.extensions.dpToPx
import kotlin.Pair

/**
 * Spacing for a grid laid out by a [StaggeredGridLayoutManager].
 *
 * Every column gets the same total horizontal space
 * `(2 * horizontal + (columns - 1) * itemSpace) / columns`, split between its left and
 * right so that the outer edges get `horizontal` and two neighbouring columns add up
 * to `itemSpace`.
 *
 * Full span items only get the vertical spacing.
 */
class StickerGridSpacing (private val top:Int, private val bottom:Int, private val horizontal:Int, private val itemSpace:Int, columns:Int) : RecyclerView.ItemDecoration() {
    /**
     * Maps a span index to its left and right offsets in px.
     */
    private val columnOffsets: MutableMap<Int, Pair<Float, Float>> = mutableMapOf()

    // column count

    private val columns: Int

    private var trueTop : Int by PropertyDelegates.notNull()
    private var trueBottom : Int by PropertyDelegates.notNull()
    private var trueHorizontal : Int by PropertyDelegates.notNull()
    private var trueItemSpace : Int by PropertyDelegates.notNull()

    companion object {
        private const val TAG = "ItemDecoration"
    }


    init{

        // columns must be positive; zero makes the division below throw.
        this.columns = columns
        this.trueTop = top.dpToPx()
        this.trueBottom = bottom.dpToPx()
        this.trueHorizontal = horizontal.dpToPx()
        this.trueItemSpace = itemSpace.dpToPx()

        // Integer division happens before toFloat. With 16px edges, 8px item space and 3 columns,
        // s = 48 / 3 = 16. This gives offsets (16,0), (8,8) and (0,16).
        val s = ((trueHorizontal * 2 + (this.columns-1).times(trueItemSpace)) / this.columns) .toFloat()
        Logger.d(TAG, "s is : $s")

        columnOffsets[0] = Pair(trueHorizontal.toFloat(),  s - trueHorizontal)
        for (k in 1 until this.columns) {
            // Each left offset is chosen so it and the previous column's right offset add up to
            // itemSpace.
            val leftOffset = trueItemSpace - columnOffsets[k -1]!!.second
            columnOffsets[k] = Pair(leftOffset, s - leftOffset)
        }
        Logger.d(TAG,"columns : $columnOffsets")
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Views not laid out by a StaggeredGridLayoutManager get no offsets.
        if (view.layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            outRect.top = trueTop
            outRect.bottom = trueBottom
            //this item's span index ,starting with 0
            val params = view.layoutParams as StaggeredGridLayoutManager.LayoutParams
            if (params.isFullSpan) {
                // do nothing for those full span items
                return
            }

            // spanIndex must be below columns, otherwise the lookup fails on !!.
            val offset = columnOffsets[params.spanIndex]!!
            // toInt drops any fraction of the offset.
            outRect.left = offset.first.toInt()
            outRect.right = offset.second.toInt()
            Logger.d(TAG,"getItemOffsets: spanIndex ${params.spanIndex} outRec: left  ${outRect.left} right ${outRect.right}")
        }
    }
}
