package app.notify2

import android.app.Notification

/** Makes a posted notification sticky (ongoing, not clearable) or lets the user swipe it away again. */
internal fun applyOngoingStyle(notification: Notification, ongoing: Boolean) {
    val flags = Notification.FLAG_ONGOING_EVENT or Notification.FLAG_NO_CLEAR
    notification.flags = if (ongoing) notification.flags or flags else notification.flags and flags.inv()
}
