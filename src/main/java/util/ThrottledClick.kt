@file:JvmName("ThrottledClick")

package util

import android.view.View
import app.util.ViewUtils

/** Runs onClick on a tap, ignoring a second tap within a second. */
fun View.setThrottledClickListener(onClick: () -> Unit) {
    setOnClickListener {
        if (!ViewUtils.isRapidClick(it)) onClick()
    }
}
