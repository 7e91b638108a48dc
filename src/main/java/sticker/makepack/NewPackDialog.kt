/*
 * Shows a dialog with one text field; on Done it builds a local pack from the given items on the
 * IO dispatcher, then hands the pack to the add flow back on the main thread. Construction goes
 * only through the companion show, which creates and displays the dialog at once.
 * setDismissCallback can therefore only be chained afterwards. It still takes effect, because the
 * dismiss listener reads the field only when the dialog closes.
 */
package sticker.makepack

import android.content.DialogInterface
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.sticker2.StickerPackBuilder
import app.sticker6.WhatsAppHelper
import com.wastickerkit.stickerkit.R
import emojipack.PackEmojiItem
import events.Analytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import picker.ImageItem

/**
 * Asks for a pack name, makes a local pack of the given pictures and adds it to WhatsApp (request
 * 200, answered in the host's onActivityResult). An empty name makes nothing.
 */
class NewPackDialog private constructor(
    private val activity: FragmentActivity,
    private val items: MutableList<PackEmojiItem>,
    private val portal: String,
) {
    private var dismissCallback: (() -> Unit)? = null

    fun setDismissCallback(callback: () -> Unit): NewPackDialog {
        dismissCallback = callback
        return this
    }

    private fun show(): NewPackDialog {
        val input = EditText(activity)
        input.id = R.id.pack_name_input
        AlertDialog.Builder(activity)
            .setTitle(activity.getString(R.string.create_pack_title_default))
            .setView(input)
            .setPositiveButton(activity.getString(R.string.done)) { _, _ -> makePack(input.text.toString().trim()) }
            .setNegativeButton(activity.getString(R.string.cancel), null)
            .setOnDismissListener(DialogInterface.OnDismissListener { dismissCallback?.invoke() })
            .create()
            .show()
        return this
    }

    private fun makePack(name: String) {
        // The name was trimmed before this call, so a blank entry also ends here, with no event
        // logged and no pack built.
        if (name.isEmpty()) return
        Analytics.logEvent("NewPack_Create", mapOf("portal" to portal))
        // The coroutine is tied to the activity's lifecycle and is cancelled if the activity is
        // destroyed before the pack is built.
        activity.lifecycleScope.launch {
            // The items are copied into a new list typed as ImageItem, so later changes to the
            // caller's list do not reach the build.
            val pack = withContext(Dispatchers.IO) { StickerPackBuilder.createPackFromImages(activity, ArrayList<ImageItem>(items), name) }
            // A null pack skips the add step and shows no message.
            if (pack != null) {
                WhatsAppHelper.addStickerPackToWhatsApp(activity, pack, portal)
            }
        }
    }

    companion object {
        @JvmStatic
        fun show(activity: FragmentActivity, items: MutableList<PackEmojiItem>, portal: String): NewPackDialog =
            NewPackDialog(activity, items, portal).show()
    }
}
