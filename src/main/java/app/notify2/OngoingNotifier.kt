/*
 * Clears the ongoing state of a push notification some time after it was shown. Each call launches
 * an independent coroutine on the Default dispatcher from a lazily created main scope. The
 * coroutine waits, finds the active notification whose extras carry the same pushTaskId, turns off
 * its ongoing style, resets that extra to -1 and posts it again. Calls are not deduplicated, so
 * two calls for one id both run.
 */
package app.notify2

import android.app.NotificationManager
import android.content.Context
import core.AppContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import logging.Logger
import kotlin.math.min

object OngoingNotifier {
    private val scopeLazy = lazy { createScope() }
    private val scope: CoroutineScope get() = scopeLazy.value

    private fun createScope(): CoroutineScope {
        return MainScope()
    }

    /**
     * 每次调用此方法都会启动一个新的延迟任务
     * @param pushTaskId 需要清除的常驻通知的pushTaskId，-1表示无效
     * @param delayTime 延迟清除的间隔，-1表示使用默认间隔
     */
    fun scheduleClearOngoing(pushTaskId: Int, delayTime: Long) {
        scope.launch(Dispatchers.Default) {
            if (pushTaskId == -1) {
                // 空的pushTaskId表示当前通知没有进入到常驻通知模式，就直接抛弃
                Logger.d("PushOngoing", "task not avalible")
                return@launch
            }

            val notificationManager =
                AppContext.get().getSystemService(Context.NOTIFICATION_SERVICE)

            // Work continues only when the system service is a NotificationManager; otherwise the
            // coroutine ends without logging.
            if (notificationManager is NotificationManager) {
                /*
                 * 当执行时间超出最大限制时自动修改为最长时间（30分钟），可以及时清除常驻通知
                 */
                val finalDelayTime = min(if (delayTime == -1L) 600000L else delayTime, 30 * 60000L)
                Logger.d("PushOngoing", "prepare to delay,delay time = $finalDelayTime")
                // A delayTime of -1 becomes 600000 ms (10 minutes), while 5400000 is cut to the
                // 1800000 ms cap; delay suspends the coroutine without blocking a thread.
                delay(finalDelayTime)
                Logger.d("PushOngoing", "finish delay")

                val notifications = notificationManager.activeNotifications
                val activeNotification = notifications.firstOrNull { sbn ->
                    //找第一个pushTaskId一致的通知
                    pushTaskId == sbn.notification.extras.getInt("pushTaskId", -1)
                }
                if (activeNotification == null) {
                    Logger.d("PushOngoing", "find nothing!")
                    return@launch
                }
                val notification = activeNotification.notification
                //再次检查通知是否为常驻通知
                val isOngoing = notification.extras.getInt("pushTaskId", -1) != -1
                Logger.d("PushOngoing", "isOngoing = $isOngoing")
                if (!isOngoing) {
                    return@launch
                }
                //清除通知的常驻属性
                applyOngoingStyle(notification, false)
                //通过更新通知来取消常驻
                notification.extras.putInt("pushTaskId", -1)
                // Posting with the same tag and id replaces the shown notification instead of
                // adding a new one.
                notificationManager.notify(
                    activeNotification.tag, activeNotification.id,
                    notification
                )
                Logger.d("PushOngoing", "notification update ongoing!")
            }
        }
    }
}
