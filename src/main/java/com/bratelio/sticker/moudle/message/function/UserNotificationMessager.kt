/*
 * Turns incoming push data maps into system notifications. onMessage checks the enabled flag,
 * parses the map into a StickerItem and compares it with the message stored under the same id. If
 * that stored message was shown within the past hour, nothing happens. Otherwise the message is
 * stamped, saved to UserNotificationDataStore and posted as a notification whose tap opens
 * UserNotificationHandlerActivity. Any exception while parsing, saving or posting is logged and
 * dropped.
 */
package com.bratelio.sticker.moudle.message.function

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.google.gson.Gson
import com.wastickerkit.stickerkit.R
import core.AppContext
import ir.StickerItem
import logging.Logger

abstract class UserNotificationMessager {
    companion object {

        @JvmStatic
        fun onMessage(map: Map<String?, String?>?) {
            if (!UserNotificationDataStore.isEnabled()) {
                return
            }
            try {
                if (map != null && !map.isEmpty()) {
                    val message = parseMessage(map)
                    checkRecent(message)
                }
            } catch (e: Exception) {
                Logger.error("UserNotificationMessager", e)
            }
        }

        private fun parseMessage(map: Map<String?, String?>?): StickerItem {
            val message = StickerItem()
            message.id = map?.get("id")
            val type = map?.get("pushType")
            // A missing "pushType" gives -1, which the handler screen opens nothing for; a value
            // that is not a number throws, and onMessage catches it.
            message.type = if (map != null && type != null) type.toInt() else -1
            message.path = map?.get("cover")
            val extra = map?.get("data")
            val serializer = Gson()
            // If "data" is absent, extra is null and the !! in notifyIfStale throws, which
            // onMessage logs, so no notification is posted.
            message.extra = serializer.fromJson(extra, StickerItem.StickerExtra::class.java)
            return message
        }

        private fun checkRecent(message: StickerItem) {
            val messageId = message.id
            val old: StickerItem? =
                UserNotificationDataStore.getMessage(messageId)
            notifyIfStale(message, old)
        }

        private fun notifyIfStale(message: StickerItem, old: StickerItem?) {
            val now = System.currentTimeMillis()
            val recentTime = old?.timestamp ?: 0L
            // 3600000 ms is one hour: a message stored at time t is dropped again at t + 1800000
            // but shown at t + 3600000. With no stored message, recentTime is 0, so the check
            // passes.
            if (now - recentTime < 3600000) {
                return
            }
            val lastMessageList: MutableList<StickerItem> = mutableListOf<StickerItem>()
            val tags = message.extra!!.sortedTags
            // Stored (the notification list reads it) and shown; a tap opens the handler screen.
            // The list shows the notification's line as the author and opens the title as the id.
            val text = (if (tags.isNullOrEmpty()) listOfNotNull(message.id) else tags).joinToString(" ") { "#$it" }
            // This timestamp is what the next notifyIfStale for the same id compares against, so
            // it is set before saving.
            message.timestamp = now
            message.title = message.id
            message.author = text
            UserNotificationDataStore.saveMessage(message)
            showNotification(message, text)
        }

        private fun showNotification(message: StickerItem, text: String) {
            val context = AppContext.get()
            val intent = Intent().setClassName(context, "com.bratelio.sticker.moudle.message.function.UserNotificationHandlerActivity")
                .putExtra("bean", message)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The channel is created on every call; an existing channel with this id is kept
            // rather than duplicated.
            manager.createNotificationChannel(NotificationChannel("user_message",
                context.getString(R.string.user_notification), NotificationManager.IMPORTANCE_HIGH))
            // One request code per message (as its notification id), so each notification opens its own.
            val pendingIntent = PendingIntent.getActivity(context, (message.id ?: "").hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
            val notification = NotificationCompat.Builder(context, "user_message")
                .setSmallIcon(R.drawable.ic_small_icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .build()
            // The notification id comes from the same hash, so a later message with the same id
            // replaces the earlier notification; a null id hashes "" to 0.
            manager.notify((message.id ?: "").hashCode(), notification)
        }
    }
}
