package events

import android.content.Context
import logging.Logger

/**
 * Where [Analytics] hands each event: the bridge to the analytics SDK (Firebase Analytics). Until an
 * SDK is attached it writes the event to the log.
 */
open class AnalyticsImpl {

    @Volatile
    protected var context: Context? = null

    /** Called by [Analytics.init] once the SDK's context and settings are known. */
    open fun attach(context: Context?, config: AnalyticsConfig?) {
        this.context = context?.applicationContext ?: context
    }

    open fun logEvent(name: String, params: Map<String, String>) {
        Logger.i("AnalyticsImpl", "event $name $params")
    }

    companion object {
        @JvmField
        val DEFAULT = AnalyticsImpl()
    }
}
