/*
 * Binds a click listener to the pack's root layout. Depending on the clicked view's visibility,
 * the listener logs an analytics event and opens RenriZoActivity with the source "PackList".
 */
package app.packlist

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import app.ads.view.BaseAdViewHolder
import app.sticker.feed.NotificationSender
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.lib_renrizo.make.and.update.ui.RenriZoActivity
import com.bratelio.sticker.utils.extensions.isFullyVisible
import events.Analytics

class NewPackViewHolder(itemView: View) : BaseAdViewHolder(itemView) {

    private val rootLayout: ConstraintLayout? = itemView.findViewById(R.id.rootStickPack)

    fun bind(item: NotificationSender) {
        // The listener is attached again on every bind and captures this holder, not the item.
        rootLayout?.setOnClickListener { onNewPackClick(this, it) }
    }

    companion object {
        private fun onNewPackClick(holder: NewPackViewHolder, view: View) {
            if (view.isFullyVisible()) return
            Analytics.logEvent("PackList_NewPack_Click")

            val context = holder.itemView.context
            RenriZoActivity.start(context, "PackList")
        }
    }
}
