/*
 * Reports scrolling to a listener instead of sliding the view: a scroll that would hide the view
 * reports false, and one that would show it reports true. The base class's slide animation is not
 * called. The listener does nothing by default.
 */
package com.bratelio.sticker.moudle.main.hover

import android.view.View
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior

class ShrinkCardOnScrollBehavior<V:View>: HideBottomViewOnScrollBehavior<V>(){

    companion object{
    }

    private var visibilityListener: (Boolean) -> Unit = {}

    override fun slideDown(child: V) {
        visibilityListener.invoke(false)
    }
    override fun slideUp(child: V) {
        visibilityListener.invoke(true)
    }
}
