package app.install

import android.os.Handler
import android.os.Looper
import android.text.format.DateUtils
import app.property.PropertyManager
import app.property.PropertyValue
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Property counting the whole local calendar days since the first runtime. A main-looper handler
 * fires just after each local midnight, calls update() and schedules the next firing.
 */
object UserLifetimeProperty : PropertyValue("property_user_lifetime") {
    private val handler = Handler(Looper.getMainLooper()) {
        update()
        scheduleNextMidnight()
        true
    }

    init {
        scheduleNextMidnight()
    }

    override fun resolveValue(): Long {
        val installTimeStartOfDay: Long = startOfDay(PropertyManager.getFirstRuntime())
        val nowStartOfDay: Long = startOfDay(System.currentTimeMillis())
        // Integer division of two midnights; installing yesterday at 23:59 gives 1 today.
        return (nowStartOfDay - installTimeStartOfDay) / DateUtils.DAY_IN_MILLIS
    }

    private fun startOfDay(millis: Long): Long {
        // Uses rawOffset, so daylight saving is ignored. At offset +2h and 10:00 UTC, (offset +
        // millis) % day is 12h, and subtracting it gives 22:00 UTC of the previous day, which is
        // local midnight.
        return millis - (TimeZone.getDefault().rawOffset + millis) % DateUtils.DAY_IN_MILLIS
    }

    private fun scheduleNextMidnight() {
        val nowStartOfDay: Long = startOfDay(System.currentTimeMillis())
        // The extra 100 ms makes the handler run after the day boundary, so the new day is
        // counted.
        val nextMidnightDelay: Long = nowStartOfDay + TimeUnit.DAYS.toMillis(1) - System.currentTimeMillis() + 100
        handler.sendEmptyMessageDelayed(1, nextMidnightDelay)
    }
}
