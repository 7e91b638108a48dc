package app.util

import android.view.View
import util.setThrottledClickListener

/**
 * Click listeners that ignore a second tap within a second.
 */
object ClickThrottle {

    @JvmStatic
    fun setThrottledClickListener(view: View, onClick: () -> Unit) {
        view.setThrottledClickListener(onClick)
    }
}
