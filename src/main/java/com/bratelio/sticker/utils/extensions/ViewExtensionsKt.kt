/*
 * View helpers for visibility toggles, alpha fades, insets listening and dp-to-pixel conversion.
 * fadeOut and fadeIn both drive the view's single ViewPropertyAnimator, so each call replaces the
 * listener of a fade still running. setInsetsCallback registers its listener and then calls
 * runWhenAttached, which requests an insets pass now or right after the first attach, so the
 * callback fires without waiting for another layout change.
 */
package com.bratelio.sticker.utils.extensions

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.calrolin.common.utils.DensityUtils
import app.util.ViewUtils

fun View.setGone(gone: Boolean) {
    visibility = if (gone) View.GONE else View.VISIBLE
}

fun View.setInvisible(invisible: Boolean) {
    this.visibility = if (invisible) View.INVISIBLE else View.VISIBLE
}

fun View.fadeOut(duration: Long = 300, onEnd: (() -> Unit)? = null) {
    animate().alpha(0f)
        .setDuration(duration)
        .setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // GONE is set only after the fade ends, so the view keeps its space while fading;
                // onEnd runs after that.
                this@fadeOut.visibility = View.GONE
                onEnd?.invoke()
            }
        }).start()
}

fun View.fadeIn(duration: Long = 300, onEnd: (() -> Unit)? = null) {

    // Resetting to visible and fully transparent makes every fade run from 0 to 1, even after a
    // partial fade.
    visibility = View.VISIBLE
    alpha = 0f
    val animator = animate().alpha(1f)
        .setDuration(duration).setListener(null)
    if (onEnd != null) {
        animator.setListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                onEnd.invoke()
            }
        })
    }
    animator.start()
}


fun View.isFullyVisible(): Boolean {
    return ViewUtils.isFullyVisible(this)
}

fun View.setInsetsCallback(callback: (view: View, insets: WindowInsetsCompat) -> Unit) {
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        callback.invoke(view, insets)
        insets
    }
    runWhenAttached()
}

fun dpToPxFloat(dp: Float): Float {
    // DensityUtils returns an Int here, so the Float never has fractional pixels.
    return DensityUtils.dpToPx(dp).toFloat()
}

fun floatDpToPx(dp: Float): Int {
    return DensityUtils.dpToPx(dp)
}

fun intDpToPx(dp: Int): Int {
    return DensityUtils.dpToPx(dp)
}

// Requests insets now if attached, otherwise once the view gets attached.
private fun View.runWhenAttached() {
    // Insets are dispatched only to attached views, so a request made earlier would be lost.
    if (ViewCompat.isAttachedToWindow(this))
        ViewCompat.requestApplyInsets(this)
    else
        addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
                // Removing itself first makes the request one-shot; later re-attachments do not
                // trigger it again.
                v.removeOnAttachStateChangeListener(this)
                ViewCompat.requestApplyInsets(this@runWhenAttached)
            }

            override fun onViewDetachedFromWindow(v: View) {
            }
        })
}
