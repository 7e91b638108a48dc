/*
 * Routes every analytics call through one logEvent that turns the parameters into an ordered
 * string map. It keeps the last 1000 events in memory for getRecordedEvents, writes a debug line,
 * and passes the event on to the current AnalyticsImpl, or to the shared default when none is set.
 * init sets the implementation that later calls use. logEventLimited adds a per-key time window
 * stored in Prefs, so that throttling survives restarts. All other overloads only rename the call,
 * join a prefix, or drop an unused Context before reaching logEvent.
 */
package events

import android.content.Context
import logging.Logger
import prefs.Prefs
import java.util.Collections

/**
 * Analytics facade: every event is recorded and handed to the analytics implementation set by
 * [init] (the Firebase Analytics bridge); the many call forms below all end in [logEvent].
 */
class Analytics private constructor() {

    /** One event as it was logged. */
    data class Event(val name: String, val params: Map<String, String>)

    companion object {
        private const val TAG = "Analytics"
        /**
         * Cap on the in-memory history. Adding the 1001st event drops the oldest one, so the list
         * never holds more than 1000.
         */
        private const val MAX_RECORDED = 1000

        /**
         * Volatile so that an implementation set by init on one thread is seen by logEvent running
         * on another.
         */
        @Volatile
        private var impl: AnalyticsImpl? = null

        /**
         * A synchronized list still needs its lock held for compound steps. Both the add-then-trim
         * in logEvent and the copy in getRecordedEvents therefore run inside
         * synchronized(recorded).
         */
        private val recorded: MutableList<Event> = Collections.synchronizedList(ArrayList())

        @JvmStatic
        fun init(analyticsImpl: AnalyticsImpl?) {
            // Replaces any earlier implementation. Passing null sends later events to
            // AnalyticsImpl.DEFAULT.
            impl = analyticsImpl
        }

        @JvmStatic
        fun init(context: Context?, config: AnalyticsConfig?) {
            // Creates a plain AnalyticsImpl only when none is set. An implementation passed
            // earlier to init(AnalyticsImpl) is kept and receives the attach call.
            if (impl == null) impl = AnalyticsImpl()
            impl?.attach(context, config)
        }

        /** A module announcing that it reports events. */
        @JvmStatic
        fun register(context: Context?, module: String?) {
            // Only writes a debug line. Nothing is stored, and events are logged the same way
            // whether or not a module registered.
            Logger.d(TAG, "register: $module")
        }

        /** The events logged so far in this process, oldest first. */
        @JvmStatic
        fun getRecordedEvents(): List<Event> = synchronized(recorded) { ArrayList(recorded) }

        @JvmStatic
        fun logEvent(event: String) = logEvent(event, null as Map<*, *>?)

        @JvmStatic
        fun logEvent(event: String, params: Map<*, *>?) {
            // A LinkedHashMap keeps the caller's parameter order. Entries with a null key are
            // dropped and null values become "". For example, {a=1, null=2, b=null} becomes {a=1,
            // b=}.
            val values = LinkedHashMap<String, String>()
            params?.forEach { (k, v) -> if (k != null) values[k.toString()] = v?.toString() ?: "" }
            synchronized(recorded) {
                recorded.add(Event(event, values))
                // Trims in the same locked step as the add, so another thread never sees more than
                // MAX_RECORDED entries.
                if (recorded.size > MAX_RECORDED) recorded.removeAt(0)
            }
            // Logs the bare name when there are no parameters. The event then goes to impl, read
            // once, or to AnalyticsImpl.DEFAULT when impl is null.
            Logger.d(TAG, if (values.isEmpty()) event else "$event $values")
            (impl ?: AnalyticsImpl.DEFAULT).logEvent(event, values)
        }

        @JvmStatic
        fun logEvent(event: String, params: EventParams?) = logEvent(event, params?.toMap())

        /** Event named "prefix_event". */
        @JvmStatic
        fun logEvent(prefix: String?, event: String) = logEvent(joined(prefix, event))

        /**
         * The prefix is joined before logging, so the stored and sent name is the joined one.
         */
        @JvmStatic
        fun logEvent(prefix: String?, params: Map<*, *>?, event: String) = logEvent(joined(prefix, event), params)

        @JvmStatic
        fun logEvent(context: Context?, event: String) = logEvent(event)

        @JvmStatic
        fun logEvent(context: Context?, event: String, params: Map<*, *>?) = logEvent(event, params)

        @JvmStatic
        fun logEventWithParams(context: Context?, event: String, params: Map<*, *>?) = logEvent(event, params)

        @JvmStatic
        fun trackEventWithParams(prefix: String?, params: Map<*, *>?, event: String) = logEvent(prefix, params, event)

        /** Logs the event at most once per [periodMs] (per event name and parameters), across launches. */
        @JvmStatic
        fun logEventLimited(event: String, params: EventParams?, periodMs: Long) {
            // The key holds the event name and the map's text form. Different parameter values are
            // therefore throttled separately, and so is a different insertion order: {a=1, b=2}
            // and {b=2, a=1} give two keys.
            val key = "analytics_limited:" + event + ":" + (params?.toMap() ?: emptyMap<String, String>())
            val now = System.currentTimeMillis()
            val last = Prefs.getInstance().getLong(key, -1L)
            // A stored -1 means never logged. With periodMs 60000, an event last logged 30000 ms
            // ago is skipped and its time is left unchanged. The window therefore always runs from
            // the last event that was actually sent.
            if (last >= 0L && now - last < periodMs) return
            Prefs.getInstance().putLong(key, now)
            logEvent(event, params)
        }

        private fun joined(prefix: String?, event: String) =
            if (prefix.isNullOrEmpty()) event else prefix + "_" + event

        /**
         * These aliases each forward to logEvent with the same name and parameters, so they record
         * and send exactly what logEvent does.
         */
        @JvmStatic fun log(event: String) = logEvent(event)
        @JvmStatic fun track(event: String) = logEvent(event)
        @JvmStatic fun trackEvent(event: String) = logEvent(event)
        @JvmStatic fun event(event: String) = logEvent(event)
        @JvmStatic fun report(event: String) = logEvent(event)
        @JvmStatic fun sendEvent(event: String) = logEvent(event)
        @JvmStatic fun logShow(event: String) = logEvent(event)
        @JvmStatic fun logAction(event: String) = logEvent(event)
        @JvmStatic fun logClick(event: String) = logEvent(event)
        @JvmStatic fun onEvent(event: String) = logEvent(event)
        @JvmStatic fun logSimpleEvent(event: String) = logEvent(event)
        @JvmStatic fun logEventWithParams(event: String, params: Map<*, *>?) = logEvent(event, params)
        @JvmStatic fun logEventWithParams(event: String, params: EventParams?) = logEvent(event, params)
        @JvmStatic fun logEventMap(event: String, params: Map<*, *>?) = logEvent(event, params)
        @JvmStatic fun logEventMap(event: String, params: EventParams?) = logEvent(event, params)
        @JvmStatic fun track(event: String, params: Map<*, *>?) = logEvent(event, params)
        @JvmStatic fun track(event: String, params: EventParams?) = logEvent(event, params)
        @JvmStatic fun logEventWithExtras(event: String, params: Map<*, *>?) = logEvent(event, params)
        @JvmStatic fun logEventWithExtras(event: String, params: EventParams?) = logEvent(event, params)
        @JvmStatic fun logEventParams(event: String, params: Map<*, *>?) = logEvent(event, params)
        @JvmStatic fun logEventParams(event: String, params: EventParams?) = logEvent(event, params)
        @JvmStatic fun trackWithParams(event: String, params: Map<*, *>?) = logEvent(event, params)
        @JvmStatic fun trackWithParams(event: String, params: EventParams?) = logEvent(event, params)
        @JvmStatic fun eventParams(event: String, params: Map<*, *>?) = logEvent(event, params)
        @JvmStatic fun eventParams(event: String, params: EventParams?) = logEvent(event, params)
        @JvmStatic fun trackEvent(event: String, params: Map<*, *>?) = logEvent(event, params)
        @JvmStatic fun trackEvent(event: String, params: EventParams?) = logEvent(event, params)
        @JvmStatic fun report(event: String, params: Map<*, *>?) = logEvent(event, params)
        @JvmStatic fun report(event: String, params: EventParams?) = logEvent(event, params)
        @JvmStatic fun eventExtras(event: String, params: Map<*, *>?) = logEvent(event, params)
        @JvmStatic fun eventExtras(event: String, params: EventParams?) = logEvent(event, params)
        @JvmStatic fun logEventWithData(event: String, params: Map<*, *>?) = logEvent(event, params)
        @JvmStatic fun logEventWithData(event: String, params: EventParams?) = logEvent(event, params)
        @JvmStatic fun logEventWithMap(event: String, params: Map<*, *>?) = logEvent(event, params)
        @JvmStatic fun logEventWithMap(event: String, params: EventParams?) = logEvent(event, params)
        @JvmStatic fun reportEvent(event: String, params: Map<*, *>?) = logEvent(event, params)
        @JvmStatic fun reportEvent(event: String, params: EventParams?) = logEvent(event, params)
        @JvmStatic fun logEventAt(event: String, params: Map<*, *>?) = logEvent(event, params)
        @JvmStatic fun logEventAt(event: String, params: EventParams?) = logEvent(event, params)
        @JvmStatic fun logParams(event: String, params: Map<*, *>?) = logEvent(event, params)
        @JvmStatic fun logParams(event: String, params: EventParams?) = logEvent(event, params)
        @JvmStatic fun event(event: String, params: Map<*, *>?) = logEvent(event, params)
        @JvmStatic fun event(event: String, params: EventParams?) = logEvent(event, params)
        @JvmStatic fun sendEvent(event: String, params: Map<*, *>?) = logEvent(event, params)
        @JvmStatic fun sendEvent(event: String, params: EventParams?) = logEvent(event, params)
        @JvmStatic fun logEventRaw(event: String, params: Map<*, *>?) = logEvent(event, params)
        @JvmStatic fun logEventRaw(event: String, params: EventParams?) = logEvent(event, params)
        @JvmStatic fun trackEventWithParams(event: String, params: Map<*, *>?) = logEvent(event, params)
        @JvmStatic fun trackEventWithParams(event: String, params: EventParams?) = logEvent(event, params)
        @JvmStatic fun logParamsEvent(event: String, params: Map<*, *>?) = logEvent(event, params)
        @JvmStatic fun logParamsEvent(event: String, params: EventParams?) = logEvent(event, params)
        /**
         * These forms join the prefix and name with "_" through logEvent(prefix, event).
         */
        @JvmStatic fun logPageEvent(prefix: String?, event: String) = logEvent(prefix, event)
        @JvmStatic fun logClick(prefix: String?, event: String) = logEvent(prefix, event)
        @JvmStatic fun trackEvent(prefix: String?, event: String) = logEvent(prefix, event)
    }
}
