@file:JvmName("ViewUtilsExt")

package app.util

import android.app.Activity
import android.content.Context

/** True when the activity is gone or going (see [ViewUtils.isContextInvalid]). */
fun Activity?.isContextInvalid(): Boolean = ViewUtils.isContextInvalid(this)

fun isContextInvalid(context: Context?): Boolean = ViewUtils.isContextInvalid(context)
