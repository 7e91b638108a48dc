/*
 * Creates a temporary channel and posts a throwaway notification on it once per install on Android
 * 13 and later, then deletes that channel a second later. requestNotificationPermission runs the
 * whole sequence. createChannel builds the channel it registers, and deleteChannel removes it by
 * the same constant id once the delay ends.
 */
package app.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import core.AppContext
import com.calrolin.common.utils.RandomUtils
import com.calrolin.common.utils.ThreadUtils
import com.wastickerkit.stickerkit.R
import prefs.Prefs

object NotificationChannelHelper {

    fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return
        if (Prefs.getInstance().getBoolean("noti_permission_checked", false)) return
        // The flag is stored before the context check below, so a missing context still uses up
        // the single attempt.
        Prefs.getInstance().putValue("noti_permission_checked", true)
        val context: Context = AppContext.get() ?: return
        val builder = NotificationCompat.Builder(context, channelId)
            .setSmallIcon(R.drawable.ic_stat_ic_notification)
            .setContentTitle(" ").setAutoCancel(true)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
        val notification: Notification = builder.build()
        val notificationManager = NotificationManagerCompat.from(context)
        // The Android 13 check above means createChannel never returns null on this path, so the
        // channel is always registered before notify posts to it.
        createChannel()?.let {
            notificationManager.createNotificationChannel(it)
        }
        notificationManager.notify(
            RandomUtils.nextInt(0, 1000)/*notificationId*/,
            notification
        )
        // Deletes the temporary channel 1000 ms after posting, using the same channelId the
        // notification was built with.
        ThreadUtils.runDelayed({
            deleteChannel(channelId)
        }, 1000)
    }

    private fun deleteChannel(channelId: String) {
        // runCatching absorbs any exception from the service lookup or the delete, so a failure
        // leaves the channel in place without any report.
        runCatching {
            AppContext.get()?.run {
                (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).deleteNotificationChannel(
                    channelId
                )
            }
        }
    }

    private fun createChannel(): NotificationChannel? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel: NotificationChannel =
                NotificationChannel(channelId /*id*/, channelName /*name*/,
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            channel.enableLights(false)
            channel.setShowBadge(false)
            return channel
        }
        return null
    }


    fun onStart() {
    }

    /**
     * The builder, createChannel and deleteChannel all use this one id, so create and delete
     * always refer to the same channel.
     */
    private const val channelId: String = "blank"
    private const val channelName: String = ":)"
}
