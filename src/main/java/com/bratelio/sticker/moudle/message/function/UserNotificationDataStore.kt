/*
 * Keeps user notification messages in preferences as JSON. Each message is stored under its own
 * id, and an id list under "USER_MSG_IDS" records the order, newest first. getMessages walks that
 * list and loads each entry, skipping any that load as null. A flag under "USER_MSG_FLAG", true
 * when never set, switches the feature on or off.
 */
package com.bratelio.sticker.moudle.message.function

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ir.StickerItem
import prefs.Prefs

abstract class UserNotificationDataStore {
    companion object {
        private fun getIdList(): ArrayList<String> {
            val value = Prefs.getInstance().getString("USER_MSG_IDS")
            // A missing or empty value gives a new empty list.
            return if (value.isNullOrEmpty()) {
                ArrayList()
            } else {
                val serializer = Gson()
                serializer.fromJson(value, object : TypeToken<ArrayList<String>>() {}.type)
            }
        }

        fun getMessages(): ArrayList<StickerItem> {
            val ids = getIdList()
            val messageList = java.util.ArrayList<StickerItem>()
            for (id in ids) {
                val message = getMessage(id)
                if (message != null) {
                    messageList.add(message)
                }
            }
            return messageList
        }

        fun getMessage(id: String): StickerItem? {
            val serializer = Gson()
            // With no entry for the id, the empty string is parsed and Gson returns null.
            val json = Prefs.getInstance().getString(id, "")
            return serializer.fromJson(json, StickerItem::class.java)
        }

        /** Stores the message under its id and puts the id first in the list. */
        fun saveMessage(message: StickerItem) {
            // A message with no id is not stored at all.
            val id = message.id ?: return
            Prefs.getInstance().putString(id, Gson().toJson(message))
            val ids = getIdList()
            // Removing the id first keeps it unique: saving "a" to the list [b, a] gives [a, b].
            ids.remove(id)
            ids.add(0, id)
            Prefs.getInstance().putString("USER_MSG_IDS", Gson().toJson(ids))
        }

        fun isEnabled(): Boolean {
            return Prefs.getInstance().getBoolean("USER_MSG_FLAG", true)
        }

        fun setEnabled(enable: Boolean) {
            Prefs.getInstance().putBoolean("USER_MSG_FLAG", enable)
        }
    }
}
