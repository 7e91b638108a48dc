package viewmodel

import androidx.lifecycle.ViewModel
import com.bratelio.sticker.moudle.message.function.UserNotificationDataStore
import ir.StickerItem

/** The stored user messages of the notifications list, read once when the model is made. */
class NotificationListViewModel : ViewModel() {
    private val notifications: List<StickerItem> = UserNotificationDataStore.getMessages()

    fun getNotifications(): List<StickerItem> = notifications
}
