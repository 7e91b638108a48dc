package events

/**
 * Event hook of the editor modules: [track] reports through [Analytics]. The application also hands it
 * a listener for events that a module reports with a category and a label.
 */
object EventTracker {

    @Volatile
    var eventListener: ((String, Map<String, String>, String?, String?) -> Unit)? = null

    @JvmStatic
    fun track(event: String, params: EventParams?) = Analytics.logEvent(event, params)
}
