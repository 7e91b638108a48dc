/*
 * Logs page-open analytics, adding the intent's "portal" value as parameters when it is present.
 */
package com.bratelio.sticker.utils.extensions

import events.Analytics
import events.EventParams
import android.app.Activity

/**
 * 上报页面打开事件
 */
fun trackPageOpen(activity: Activity, page: String) {
    val intent = activity.intent
    if (!intent.hasExtra("portal")) {
        // For example, page "Home" logs "Home_Open".
        Analytics.logEvent("${page}_Open")
    } else {
        Analytics.logEvent(
            "${page}_Open",
            EventParams.create(intent.getStringExtra("portal"))
        )
    }
}
