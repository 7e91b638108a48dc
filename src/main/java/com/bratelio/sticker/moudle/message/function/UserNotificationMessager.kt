package com.bratelio.sticker.moudle.message.function

import com.google.gson.Gson
import ir.StickerItem
import logging.Logger

abstract class UserNotificationMessager {
    companion object {

        @JvmStatic
        fun onMessage(map: Map<String?, String?>?) {
            // When disabled, incoming messages are dropped before any parsing.
            if (!UserNotificationDataStore.isEnabled()) {
                return
            }
            // Any parsing failure, such as a non-numeric pushType, is logged here and never
            // reaches the caller.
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
            // A missing pushType becomes -1 rather than failing.
            message.type = if (map != null && type != null) type.toInt() else -1
            message.path = map?.get("cover")
            val extra = map?.get("data")
            val serializer = Gson()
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
            // 3600000 ms is one hour. A stored copy stamped within the last hour stops here. With
            // no stored copy the time counts as 0, so processing continues.
            if (now - recentTime < 3600000) {
                return
            }
            val lastMessageList: MutableList<StickerItem> = mutableListOf<StickerItem>()
            message.extra!!.sortedTags
        }
    }
}
