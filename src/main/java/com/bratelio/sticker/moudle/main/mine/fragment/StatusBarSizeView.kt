/*
 * A view whose measured height is the status bar height from StatusBarHelper, while its width
 * comes from the normal measure pass.
 */
package com.bratelio.sticker.moudle.main.mine.fragment

import android.content.Context
import android.util.AttributeSet
import android.view.View
import logging.Logger
import app.util.StatusBarHelper

class StatusBarSizeView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val tag = "StatusBarSizeView"
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The super call runs first so that measuredWidth holds the width resolved from the
        // parent's spec.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val statusBarSize = StatusBarHelper.getStatusBarHeight(context)
        Logger.log(tag, "onMeasure -> $statusBarSize")
        // The height ignores heightMeasureSpec, so any layout_height set on this view has no
        // effect.
        setMeasuredDimension(
            measuredWidth,
            statusBarSize
        )
    }
}
