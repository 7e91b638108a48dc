/*
 * Shows a single chat-style notification that rotates through a cached list of push messages, and
 * can cancel it again after a configured delay. sendPushNotifications is the entry point. On the
 * main scope it loads the messages from preferences, refilling them with a blocking HTTP request
 * when the cache is empty. It then picks the next index, downloads an optional image into a
 * FileProvider uri and posts the notification through showNotification and buildNotification.
 * Every post uses id 1000 on channel "WA", so each one replaces the last. The dismissed flag and
 * mainHandler tie postDismiss, onDismissTimeout and dismissNotification together.
 */
package app.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.app.Person
import androidx.core.content.FileProvider
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import com.bumptech.glide.Glide
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.moudle.flash.FlashActivity
import com.bratelio.sticker.push.WAPushMessage
import app.util.SyncWaiter
import events.Analytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import app.pelrimex.ConfigLoader
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import prefs.Prefs
import java.io.File
import java.util.concurrent.TimeUnit

object WaPushNotifier {

    private val scope = MainScope()
    /**
     * Main-looper handler that holds only the auto-dismiss timer, so clearing every callback in
     * postDismiss drops nothing but an earlier timer.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * dismissNotification sets this to true and each successful show sets it back to false, so a
     * timer that fires after a manual dismiss neither cancels nor logs.
     */
    private var dismissed: Boolean = false

    /**
     * A tap opens FlashActivity with portal "WASession" plus the message's deep link and label.
     * Styles 2 and 3 add a messaging style, a conversation shortcut and one button per action, and
     * any other style stays a plain title and text notification.
     */
    private fun buildNotification(context: Context, message: WAPushMessage): Notification {
        val intent = Intent(context, FlashActivity::class.java)
        intent.putExtra("portal", "WASession")
        intent.putExtra("deep_link", message.deepLink)
        intent.putExtra("label", message.label)
        // With the fixed request code 100 and FLAG_UPDATE_CURRENT, every post reuses one
        // PendingIntent whose extras are replaced by the newest message.
        val pendingIntent = PendingIntent.getActivity(
            context,
            100,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val builder = NotificationCompat.Builder(context, "WA")
            .setSmallIcon(R.drawable.ic_stat_ic_notification)
            .setContentTitle(message.sender)
            .setContentText(message.content)
            .setAutoCancel(true)
            .setContentIntent(pendingIntent)
            .setPriority(NotificationCompat.PRIORITY_MAX)
        when (message.style) {
            2,
            3 -> {
                // The style's own user is "Me" and the sender is a separate Person with the avatar
                // resource, so the message is shown as coming from the sender.
                val userMe = Person.Builder().setName("Me").setImportant(true).build()
                val botIcon =
                    IconCompat.createWithResource(context, R.drawable.ic_notification_sender_avatar)
                val bot =
                    Person.Builder().setName(message.sender).setIcon(botIcon).setImportant(true).build()
                val msg =
                    NotificationCompat.MessagingStyle.Message(
                        message.content,
                        System.currentTimeMillis(),
                        bot
                    )
                // downloadImage fills imageUri in sendPushNotifications before this notification
                // is built.
                msg.setData("image/*", message.imageUri)

                val messageStyle = NotificationCompat.MessagingStyle(userMe).addMessage(msg)

                val shortcutIntent = Intent(Intent.ACTION_MAIN, Uri.EMPTY, context, FlashActivity::class.java)
                shortcutIntent.putExtra("portal", "shortcut")
                // The fixed id "1" means each push updates the same long-lived conversation
                // shortcut instead of adding another one, and its intent is marked with portal
                // "shortcut".
                val shortcut =
                    ShortcutInfoCompat.Builder(context, "1")
                        .setShortLabel(message.sender)
                        .setIcon(botIcon)
                        .setIsConversation()
                        .setLongLived(true)
                        .setIntent(shortcutIntent)
                        .build()

                // The shortcut is published before the notification that points at it through
                // setShortcutInfo is posted.
                ShortcutManagerCompat.pushDynamicShortcut(context, shortcut)

                builder.setStyle(messageStyle)
                    .setColor(Color.parseColor("#005330"))
                    .setShortcutInfo(shortcut)
                // Each action string becomes a label-only button with no icon, and every button
                // fires the same pendingIntent as a tap on the notification body.
                for (action in message.actions.orEmpty()) {

                    val replyAction = NotificationCompat.Action.Builder(
                        null,
                        action,
                        pendingIntent
                    ).build()
                    builder.addAction(replyAction)
                }
            }
        }
        return builder.build()
    }

    /**
     * The delay is read in seconds, and zero turns auto-dismiss off. For example, a value of 30
     * schedules the timer after 30 * 1000 = 30000 ms.
     */
    private fun postDismiss(context: Context) {
        val second = ConfigLoader.getInstance().waSessionPushDismiss
        if (second == 0L) {
            return
        }

        // A null token removes every pending callback, so only the timer for the newest push stays
        // scheduled.
        mainHandler.removeCallbacksAndMessages(null)
        mainHandler.postDelayed({
            onDismissTimeout(context)
        }, second * 1000)
    }

    private fun onDismissTimeout(context: Context) {
        if (dismissed) {
            return
        }

        dismissNotification(context)

        Analytics.logEvent("WA_Session_Push_Dismiss")
    }

    /**
     * Cancels id 1000, the same id that showNotification posts, and marks the notification as
     * dismissed so a pending timer does nothing. It can be called from Java as a static method.
     */
    @JvmStatic
    fun dismissNotification(context: Context) {
        Logger.debug("WANotification", "dismiss notification")
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.cancel(1000)

        dismissed = true
    }

    /**
     * Glide resolves the url to a cached file on the IO dispatcher through a blocking get(). The
     * file is copied under filesDir/images with the cache file's name, overwriting any earlier
     * copy, and a content uri under the authority packageName + ".fileProvider" is returned.
     * Failures propagate to the caller.
     */
    private suspend fun downloadImage(context: Context, url: String): Uri {
        return withContext(Dispatchers.IO) {
            // download file from network and save it to cache, then copy file to provider location.
            val imageFile = Glide.with(context).asFile().load(url).submit().get()
            val waDir = File(context.filesDir, "images")
            val photoFile = File(waDir, imageFile.name)
            imageFile.copyTo(photoFile, true)
            FileProvider.getUriForFile(context, context.packageName + ".fileProvider", photoFile)
        }
    }

    /**
     * Fallback message built from string resources. It is used only when loadLocalMessages throws.
     */
    private fun buildDefaultMessage(context: Context): WAPushMessage {
        val sender = context.getString(R.string.wa_notification_sender)
        val message = context.getString(R.string.wa_notification_message)
        return WAPushMessage(
            1,
            sender,
            message,
            "",
            "default"
        )
    }

    /**
     * Returns the list cached under "wa_push_messages". When that value is empty or "[]", the list
     * is fetched remotely, cached for three days and the saved rotation index is cleared, so
     * rotation starts again at the first entry. It runs on IO because fetchRemoteMessages blocks.
     */
    private suspend fun loadLocalMessages(): List<WAPushMessage> {
        return withContext(Dispatchers.IO) {
            val moshi = Moshi.Builder().build()
            val jsonAdapter: JsonAdapter<List<WAPushMessage>> = moshi.adapter(
                Types.newParameterizedType(
                    List::class.java,
                    WAPushMessage::class.java
                )
            )
            var messages = Prefs.getInstance().getString("wa_push_messages")

            Logger.debug("WANotification", "local messages: $messages")
            if (TextUtils.isEmpty(messages) || messages == "[]") {
                // An empty remote result is stored as "[]", so the next call fetches again.
                messages = jsonAdapter.toJson(fetchRemoteMessages())
                Prefs.getInstance()
                    .putWithExpiry(
                        "wa_push_messages",
                        TimeUnit.DAYS.toMillis(3),
                        messages
                    )
                Prefs.getInstance().remove("wa_push_messages_last_index")
            }

            jsonAdapter.fromJson(messages) ?: emptyList()
        }
    }

    /**
     * Blocks the calling thread until a callback releases the latch of count 1. On success the
     * body is parsed, with any parse error turned into an empty list. On error the latch is
     * released without setting the holder.
     */
    private fun fetchRemoteMessages(): List<WAPushMessage> {
        val params = mapOf(
            "lang" to ConfigLoader.getInstance().contentLangId,
            "client_ver" to ConfigLoader.getInstance().defaultDimension,
            "limit" to 10L
        )
        val syncWaiter = SyncWaiter.newLatch(1)
        val resultHolder = SyncWaiter.ResultHolder<List<WAPushMessage>>()

        HttpApiHelper.get("/r/u/users/suggest/wapush", params, callback = object : ResultCallback {
            override fun onSuccess(result: Result) {
                val content = result.content
                val moshi = Moshi.Builder().build()
                val jsonAdapter: JsonAdapter<List<WAPushMessage>> = moshi.adapter(
                    Types.newParameterizedType(
                        List::class.java,
                        WAPushMessage::class.java
                    )
                )
                val messages = try {
                    jsonAdapter.fromJson(content) ?: listOf()
                } catch (e: Exception) {
                    listOf()
                }
                resultHolder.set(messages)
                syncWaiter.countDown()
            }

            override fun onError(result: Result) {
                syncWaiter.countDown()
            }
        })
        // Waits at most 10 * 1000 = 10000 ms and returns as soon as either callback counts down.
        syncWaiter.await(10 * 1000L)
        return resultHolder.get()
    }

    @JvmStatic
    fun sendPushNotifications(context: Context) {
        Logger.debug("WANotification", "send notification")
        if (!NotificationHelper.isNotificationEnabled(context)) {
            Logger.debug("WANotification", "notifications disabled")
            return
        }

        scope.launch {
            try {
                val messages = mutableListOf<WAPushMessage>()
                try {
                    messages.addAll(loadLocalMessages())
                } catch (_: Exception) {
                    // Fall back to the built-in message when no list could be loaded.
                    messages.add(buildDefaultMessage(context))
                }
                // No notification is shown and the saved index stays unchanged.
                if (messages.isEmpty()) {
                    Logger.debug("WANotification", "empty messages")
                    return@launch
                }
                // Rotate through the messages, starting over after the last one.
                val lastIndex =
                    Prefs.getInstance().getInt("wa_push_messages_last_index", -1)
                // With three messages, a lastIndex of -1 (nothing saved) gives 0, 1 gives 2, and 2
                // wraps to 0. A stale index from a longer list also falls back to 0.
                var index = if (lastIndex < messages.size - 1) (lastIndex + 1) else 0
                val message = messages[index]
                Logger.debug("WANotification", "message: message=$message, index=$index")

                val imageUrl = message.imageUrl
                // A failed download is only logged, and the notification is still shown.
                if (imageUrl != null) {
                    try {
                        message.imageUri = downloadImage(context, imageUrl)
                    } catch (e: Exception) {
                        Logger.e("WANotification", "download image error.", e)
                    }
                }

                showNotification(context, message)

                Analytics.logEventWithParams(
                    "WA_Session_Push_Show",
                    mapOf("portal" to message.label)
                )

                // These run only after the notification was shown, so an exception earlier leaves
                // the index unchanged and the next call retries the same message.
                dismissed = false
                Prefs.getInstance().put("wa_push_messages_last_index", index)

                // Scheduled last, so the delay counts from the moment of showing.
                postDismiss(context)
            } catch (e: Exception) {
                Logger.e("WANotification", "send notification error.", e)
            }
        }
    }

    /**
     * On API 26 and later, channel "WA" is created with high importance before posting. Creating
     * an existing channel again does not change its importance.
     */
    private fun showNotification(context: Context, message: WAPushMessage) {
        Logger.debug("WANotification", "show notification")
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "WA",
                "WA",
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager.createNotificationChannel(channel)
        }
        notificationManager.notify(
            1000,
            buildNotification(context, message)
        )
    }
}
