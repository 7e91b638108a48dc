package util

import androidx.recyclerview.widget.RecyclerView
import com.calrolin.common.utils.DensityUtils
import core.AppContext
import decoration.SpacingDecoration

/** The standard gap between the rows of a vertical list (12 dp). */
object RvSpaceDecoration {
    @JvmStatic
    fun create(): RecyclerView.ItemDecoration = SpacingDecoration(AppContext.get(), RecyclerView.VERTICAL, DensityUtils.dpToPx(12))
}
