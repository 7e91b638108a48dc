/*
 * Shows a grid of emoji images and, on tap, logs Main_Make_Item_Click tagged with the portal, then
 * calls PageChangeAdsV2.showAdOrNext, whose callback opens a maker tool through ToolsMakerProcess.
 * The constructor's type picks the tool for every item alike: "evmerio" opens openEvmeRio, and any
 * other value, null included, opens the emoji editor with the default templates. Rows are built
 * from the emojis list, read afresh at each count and bind.
 */
package gallery

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.kit.gallery.TemplateListFragment
import app.sticker6.PageChangeAdsV2
import app.util.ImageLoader
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.moudle.main.kit.tab.KitMainCenterEmoji
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import events.Analytics
import events.EventParams

class EmojiCardAdapter(
    private val fragment: Fragment?,
    private val type: String?,
    private val portal: String,
) : RecyclerView.Adapter<EmojiViewHolder>() {
    /**
     * A plain var: assigning a new list sends no change notification by itself.
     */
    var emojis = listOf<KitMainCenterEmoji>()

    private fun onEmojiClick(context: Context?, view: View) {
        Analytics.trackEvent("Main_Make_Item_Click", EventParams.instance.withPortal(portal))
        // A null context still logs the event but shows no ad and opens nothing.
        if (context != null) {
            // The tool depends only on type, never on which emoji was tapped.
            if (type == "evmerio") {
                PageChangeAdsV2.showAdOrNext {
                    openEvmeRio(context)
                }
            } else {
                PageChangeAdsV2.showAdOrNext {
                    openEmoji(context)
                }
            }
        }
    }

    private fun openEvmeRio(context: Context) {
        ToolsMakerProcess.create().openEvmeRio(context, portal)
    }

    private fun openEmoji(context: Context) {
        ToolsMakerProcess.create()
            .openEmojiEditor(context, TemplateListFragment.defaultTemplates(), portal)
    }

    fun bindItem(holder: EmojiViewHolder, position: Int) {
        val url = emojis[position].url
        ImageLoader.loadRounded(holder.binding.img, url, 5, 0)
        // Captured from the row view at bind time and reused by the click listener.
        val context = holder.binding.root.context
        // Set again on each bind, replacing the listener a recycled row had before.
        holder.binding.root.setOnClickListener { onEmojiClick(context, it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_card_105_item, parent, false)
        return EmojiViewHolder(view)
    }

    override fun getItemCount() = emojis.count()

    override fun onBindViewHolder(holder: EmojiViewHolder, position: Int) {
        bindItem(holder, position)
    }
}
