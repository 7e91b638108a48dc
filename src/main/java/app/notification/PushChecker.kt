/*
 * Sends one local default notification a day inside a 12:30–22:30 window, using a
 * self-rescheduling handler on its own background thread. init queues the first message after five
 * seconds. Each message runs scheduleNext, which uses the window, the stored last-send time and
 * the install time to choose an outcome: send now, wait for the window to open, retry in half an
 * hour, or wait for tomorrow's start. It then queues the next message with that delay.
 * sendDefaultPush picks a random text pair and rotates through image and deeplink lists with
 * indexes kept in Prefs. markSent stores the time that isSentToday compares against.
 */
package app.notification

import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import app.pelrimex.ConfigLoader
import app.activity.DeepLinkRouter
import core.AppContext
import com.wastickerkit.stickerkit.R
import events.Analytics
import logging.Logger
import prefs.Prefs
import java.util.Calendar
import java.util.Random

/**
 * 默认推送：每天12:30-22:30之间检查，当天没发过推送就发一条默认推送
 */
object PushChecker {

    private const val HOUR_MILLIS = 60 * 60 * 1000
    private const val DAY_MILLIS = 24 * HOUR_MILLIS
    private const val HALF_HOUR_MILLIS = HOUR_MILLIS / 2

    private const val TAG = "PushChecker"

    // 当device的发送的值
    private const val KEY_LAST_SEND_TIME = "FCM:last_send_time"

    // image的发送index
    private const val KEY_IMAGE_INDEX = "FCM:last_send_image_index"

    // deeplink的发送index
    private const val KEY_DEEPLINK_INDEX = "FCM:last_send_deeplink_index"

    /**
     * Cached first-install time; 0 means not read yet, and it is read again on every check while
     * it stays 0, for example after a failed lookup.
     */
    private var resendTimeMillis: Long = 0L

    /**
     * Stays 0 until the first scheduleNext runs, and getCountdownText shows dashes for that case.
     */
    private var nextSendMillis: Long = 0 // 下次发送的毫秒值

    /**
     * Lazy, so the HandlerThread starts only when handler is first used by init or pushNow.
     */
    private val handlerLazy = lazy { createHandler() }

    private val defaultImageUrls = mutableListOf(
        "https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/cdns%2F23da7847-3b10-48b9-b4a6-b35ae60884eb.png?alt=media&token=YOUR_DOWNLOAD_TOKEN",
        "https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/cdns%2F997fa43d-08d6-4e21-8530-39ad291ad35a.png?alt=media&token=YOUR_DOWNLOAD_TOKEN",
        "https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/cdns%2Fb5530bc4-96bd-4bee-8285-b7446ac8b000.png?alt=media&token=YOUR_DOWNLOAD_TOKEN",
        "https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/cdns%2Fb8c7a790-8100-4065-8979-e8c6cbb5df46.png?alt=media&token=YOUR_DOWNLOAD_TOKEN",
        "https://firebasestorage.googleapis.com/v0/b/YOUR_STORAGE_BUCKET/o/cdns%2Fb2f33794-63ff-43c2-b61e-0031e09479f8.png?alt=media&token=YOUR_DOWNLOAD_TOKEN",
    )

    private val defaultDeeplinkUrls = mutableListOf(
        "https://links.example/s/cwbjh4",
        "https://links.example/s/tucx32c",
        "https://links.example/s/i4zbgw",
        "https://links.example/s/k4fnvfe",
        "https://links.example/s/qeb5sba",
        "https://links.example/s/j5vvg5",
        "https://links.example/s/kfpktc",
        "https://links.example/s/ohelc7d",
        "https://links.example/s/nncsuob",
        "https://links.example/s/exhy2nl",
        "https://links.example/s/4ek65bc",
        "https://links.example/s/zc2s9ib",
        "https://links.example/s/b9f26jb",
        "https://links.example/s/3v113c",
        "https://links.example/s/rje8drl",
        "https://links.example/s/zaeo07n",
        "https://links.example/s/xlmotz",
        "https://links.example/s/zxxv12h",
        "https://links.example/s/pcgnlzi",
        "https://links.example/s/u7gl3xk",
        "https://links.example/s/k7tgiao",
        "https://links.example/s/zgcnc19",
        "https://links.example/s/peq7w7",
        "https://links.example/s/cwlmrd",
        "https://links.example/s/42ad41s",
        "https://links.example/s/69th7ib",
        "https://links.example/s/6ge3bv",
        "https://links.example/s/7mulngt",
        "https://links.example/s/n98ut6",
        "https://links.example/s/t65xq3t",
        "https://links.example/s/ptcpypk",
        "https://links.example/s/hur2jtp",
        "https://links.example/s/bc6l4t8",
        "https://links.example/s/9sjumsg",
        "https://links.example/s/lq2ix3c",
        "https://links.example/s/ko5i0tm",
        "https://links.example/s/9bk94i2",
        "https://links.example/s/fsh8zyg",
        "https://links.example/s/f1w5lwm",
        "https://links.example/s/gmg8xw",
        "https://links.example/s/w1aanr",
        "https://links.example/s/f63une3c",
        "https://links.example/s/oxfjjs9",
        "https://links.example/s/nqrna3a",
        "https://links.example/s/inoyb8r",
        "https://links.example/s/sardq3g",
        "https://links.example/s/4fj90os",
        "https://links.example/s/xhsc3e",
        "https://links.example/s/klnnac",
        "https://links.example/s/6t3p5n6",
        "https://links.example/s/uzb1nlt",
        "https://links.example/s/o8mcwdv",
        "https://links.example/s/cnrg4jb",
        "https://links.example/s/fybygt8",
        "https://links.example/s/brwdpgp",
        "https://links.example/s/loanw4f",
        "https://links.example/s/k1pys4g",
        "https://links.example/s/sdtith",
        "https://links.example/s/eeewgvj",
        "https://links.example/s/z66gvgj",
        "https://links.example/s/q00u9ri",
        "https://links.example/s/FnI1us",
        "https://links.example/s/1i3eazs",
        "https://links.example/s/yl1lvqo",
        "https://links.example/s/6glbvu8",
        "https://links.example/s/7d7w3mp",
        "https://links.example/s/887nfq",
        "https://links.example/s/9wxpv53",
        "https://links.example/s/0dfcnj",
        "https://links.example/s/lp2y6yn",
        "https://links.example/s/gjih288",
        "https://links.example/s/3h01r6e",
        "https://links.example/s/kx7u12",
        "https://links.example/s/pi9ohi",
        "https://links.example/s/movrnai",
        "https://links.example/s/uoebwjp",
        "https://links.example/s/2fsadkg",
        "https://links.example/s/q7aygc",
        "https://links.example/s/pq5m32u",
        "https://links.example/s/yduXTZ",
        "https://links.example/s/zi7sryf",
        "https://links.example/s/v9u0pnm",
        "https://links.example/s/owtnt29",
        "https://links.example/s/wc963z",
        "https://links.example/s/csicpb",
        "https://links.example/s/x6tkdxw",
        "https://links.example/s/ip51bx",
        "https://links.example/s/pxhygj",
    )

    /**
     * Runs on the handler thread for each message 1 and ends by queueing the next message 1, which
     * keeps one check chain alive.
     */
    private fun scheduleNext() {
        Logger.log(TAG, "resendTime")
        val now = System.currentTimeMillis()
        val (s, e) = getPushWindow()
        val delay: Long
        when {
            // Checked before the window tests, so a send or an install earlier today pushes the
            // next check to tomorrow 12:30; at 15:00 the delay is 21.5 hours.
            isSentToday() -> {
                // 已经发过了，定为明天的12点半
                delay = (s + DAY_MILLIS - now)
                nextSendMillis = s + DAY_MILLIS
                Logger.log(TAG, "resendTime skip  -> ${formatCountdown(delay)}")
            }

            // Example: at 09:00 the delay is 3 h 30 min.
            now < s -> {
                // 12:30以前，定为今天12:30
                delay = s - now
                nextSendMillis = s
                Logger.log(TAG, "resendTime today -> ${formatCountdown(delay)}")
            }

            // Example: at 23:00, s + DAY_MILLIS is tomorrow 12:30, so the delay is 13 h 30 min.
            now > e -> {
                // 22:30以后，定为明天12:30
                delay = s + DAY_MILLIS - now
                nextSendMillis = s + DAY_MILLIS
                Logger.log(TAG, "resendTime next  -> ${formatCountdown(delay)}")
            }

            else -> {
                // Inside the window the send happens only while DeepLinkRouter.isFlagSet() is
                // false. While it is true the check repeats every 30 minutes, and once the time
                // passes 22:30 the next check falls into the now > e branch.
                if (!DeepLinkRouter.isFlagSet()) {
                    // 今天没发送过
                    sendDefaultPush()
                    delay = (s + DAY_MILLIS - now)
                    nextSendMillis = s + DAY_MILLIS
                    Logger.log(TAG, "resendTime now   -> ${formatCountdown(delay)}")
                } else {
                    // 延后30分钟再检查
                    delay = HALF_HOUR_MILLIS.toLong()
                    nextSendMillis = System.currentTimeMillis() + HALF_HOUR_MILLIS
                    Logger.log(TAG, "resendTime delay -> ${formatCountdown(delay)}")
                }
            }
        }
        // pushNow clears this same message code 1 before it reschedules.
        handler.sendEmptyMessageDelayed(1, delay)
    }

    private val handler: Handler
        get() = handlerLazy.value

    /**
     * Both bounds fall on today's date in the device's default time zone, because the same
     * Calendar, set to the current time, is reused for the end.
     */
    private fun getPushWindow(): Pair<Long, Long> {
        val cal = Calendar.getInstance()
        cal.apply {
            set(Calendar.HOUR_OF_DAY, 12)
            set(Calendar.MINUTE, 30)
            set(Calendar.SECOND, 0)
        }
        val start = cal.timeInMillis

        cal.apply {
            set(Calendar.HOUR_OF_DAY, 22)
            set(Calendar.MINUTE, 30)
            set(Calendar.SECOND, 0)
        }
        val end = cal.timeInMillis
        return Pair(start, end)
    }

    /**
     * The callback ignores the message contents and returns true. Every plain message calls
     * scheduleNext, while Runnables posted with post run on their own and skip this callback.
     */
    private fun createHandler(): Handler {
        val checkThread = HandlerThread("push-check-default")
        checkThread.start()
        return Handler(checkThread.looper) {
            scheduleNext()
            true
        }
    }

    private fun sendDefaultPush() {
        Logger.log(TAG, "sendDefaultPush")
        val cxt = AppContext.get()
        val fcmPushInfo = cxt.resources.getStringArray(R.array.fcm_push_default_info)
        // The array holds consecutive pairs, and entries 2*pos and 2*pos+1 are passed together
        // below.
        if (fcmPushInfo.isEmpty()) return
        // size / 2 counts complete pairs, so 7 entries give pos in 0..2 and never use the last
        // entry. At least two entries are needed, because nextInt rejects a bound of 0.
        val pos = Random().nextInt(fcmPushInfo.size / 2)

        //循环显示的imgIndex
        val imgIndex = run {
            val index = Prefs.getInstance().getInt(KEY_IMAGE_INDEX, 0).let {
                if (it < defaultImageUrls.size) it else 0
            }
            defaultImageUrls[index].also {
                Prefs.getInstance().putValue(KEY_IMAGE_INDEX, index + 1)
            }
        }

        // Same rotation over the deeplink list, with its own stored index.
        val deeplinkIndex = run {
            val index = Prefs.getInstance().getInt(KEY_DEEPLINK_INDEX, 0).let {
                if (it < defaultDeeplinkUrls.size) it else 0
            }
            defaultDeeplinkUrls[index].also {
                Prefs.getInstance().putValue(KEY_DEEPLINK_INDEX, index + 1)
            }
        }

        NotificationHelper.showDefaultAsync(
            1,
            fcmPushInfo[pos * 2], fcmPushInfo[pos * 2 + 1],
            imgIndex, deeplinkIndex
        )
        Analytics.logEvent("Noti_Default_Send")
        // Storing the send time here makes isSentToday true for the rest of the day, both on the
        // scheduled path and for pushNow.
        markSent()
    }

    /**
     * Truncates to whole seconds and does not wrap hours at 24; 5,430,000 ms gives 01:30:30, and a
     * past target gives negative fields.
     */
    private fun formatCountdown(timeMillis: Long): String {
        val total = timeMillis / 1000 // 转秒
        val hours = total / 3600
        val minutes = (total / 60) % 60
        val seconds = total % 60
        return String.format("%02d:%02d:%02d", hours, minutes, seconds)
    }

    /**
     * Returns true when the first install or the last stored send falls after today's midnight, so
     * no default push goes out on the install day.
     */
    private fun isSentToday(): Boolean {
        val todayAtZero = Calendar.getInstance().run {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            timeInMillis
        }

        if (resendTimeMillis == 0L) {
            try {
                resendTimeMillis = AppContext.get().packageManager
                    .getPackageInfo(AppContext.get().packageName, 0)
                    ?.firstInstallTime ?: 0L
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // 首次安装当天大于安装点
        if (resendTimeMillis > todayAtZero) {
            return true
        }

        return Prefs.getInstance().getLong(KEY_LAST_SEND_TIME) > todayAtZero
    }

    /**
     * Does nothing unless local push is enabled in config. Call once, because each call adds a
     * message 1 and every message queues another, so a second call doubles the checks.
     */
    fun init() {
        if (!ConfigLoader.getInstance().isLocalPushEnabled) {
            Logger.log(TAG, "feature not opened")
            return
        }
        Logger.log(TAG, "init")
        handler.sendEmptyMessageDelayed(1, 5 * 1000L)
    }

    fun markSent() {
        Logger.log(TAG, "markSend")
        Prefs.getInstance().putValue(KEY_LAST_SEND_TIME, System.currentTimeMillis())
    }

    /**
     * On the handler thread this sends right away, even outside the window, when already sent
     * today, or when the feature is off. It then drops the pending check and reschedules; because
     * markSent has run, the next check is aimed at tomorrow 12:30.
     */
    fun pushNow() {
        handler.post {
            sendDefaultPush()
            handler.removeMessages(1)
            scheduleNext()
        }
    }

    /**
     * Returns dashes when the feature is off or nothing has been scheduled yet. Otherwise it
     * returns the time left until nextSendMillis.
     */
    fun getCountdownText(): String {
        if (!ConfigLoader.getInstance().isLocalPushEnabled) {
            return "--:--:--"
        }
        if (nextSendMillis == 0L) {
            return "--:--:--"
        }
        return formatCountdown(nextSendMillis - System.currentTimeMillis())
    }

    /**
     * Logs a click only when the extra is present and true; a null intent logs nothing.
     */
    fun handleDefaultPushIntent(intent: Intent?) {
        if (intent?.getBooleanExtra("key_from_default_push", false) == true) {
            Analytics.logEvent("Noti_Default_Click")
        }
    }
}
