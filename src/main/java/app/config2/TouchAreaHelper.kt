/*
 * Lets a small view take taps outside its bounds by giving its parent a TouchDelegate whose hit
 * rectangle is grown by a pixel margin on every side.
 */
package app.config2

import android.graphics.Rect
import android.view.TouchDelegate
import android.view.View
import com.bratelio.sticker.utils.extensions.intDpToPx

fun View.expandTouchArea(expandSizePx: Int) {
    (parent as? View)?.apply {
        // Posted so the hit rectangle is read after layout. Nothing happens when the parent is not
        // a View.
        post { applyTouchDelegate(this@expandTouchArea, expandSizePx, this) }
    }
}

private fun applyTouchDelegate(view: View, expandSizePx: Int, parentView: View) {
    val bounds = Rect()
    view.getHitRect(bounds)
    bounds.left -= expandSizePx
    bounds.top -= expandSizePx
    bounds.right += expandSizePx
    bounds.bottom += expandSizePx
    // A parent holds one delegate, so a later call for a sibling view replaces this one.
    parentView.touchDelegate = TouchDelegate(bounds, view)
}

fun View.setExpandedClickListener(
    expandSizePx: Int = intDpToPx(10),
    onClickListener: View.OnClickListener
) {
    expandTouchArea(expandSizePx)
    setOnClickListener(onClickListener)
}
