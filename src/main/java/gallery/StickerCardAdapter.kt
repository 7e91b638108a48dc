/*
 * Shows online stickers by their original image and opens a maker on tap. A tap logs
 * Main_Make_Item_Click with the portal. With a non-null context, it then waits for
 * PageChangeAdsV2.showAdOrNext before openSticker picks one of two maker calls. That choice rests
 * on the sticker's anim value and a tools-maker ad config flag, both read at tap time.
 */
package gallery

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.pelrimex.ConfigLoader
import app.sticker6.PageChangeAdsV2
import app.util.ImageLoader
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.pojo.OnlineSticker
import events.Analytics
import events.EventParams

class StickerCardAdapter(
    private val fragment: Fragment?,
    private val portal: String,
) : RecyclerView.Adapter<StickerViewHolder>() {

    /**
     * A plain var with no change notification; each click captures its sticker at bind time.
     */
    var stickers = listOf<OnlineSticker>()

    private fun onStickerClick(context: Context?, sticker: OnlineSticker, original: String?, view: View) {
        Analytics.trackEvent("Main_Make_Item_Click", EventParams.instance.withPortal(portal))
        // A null context logs the event but shows no ad and opens nothing.
        if (context != null) {
            PageChangeAdsV2.showAdOrNext {
                openSticker(sticker, context, original)
            }
        }
    }

    private fun openSticker(sticker: OnlineSticker, context: Context, original: String?) {
        // Example: anim 0 with the config enabled opens from the sticker's generated URI. Anim 1,
        // or a disabled config, takes the else branch.
        if (sticker.anim != 1 && ConfigLoader.instance.toolsMakerAdConfig.isEnabled()) {
            ToolsMakerProcess.create().addFlags(2).addFlags(64).withSuffix("Template").openSimpleMakerWithUri(context, sticker.generateStickerUri(), "diy", "Template")
        } else {
            // Opens from the original key that bindItem captured and loaded as the thumbnail.
            ToolsMakerProcess.create().addFlags(64).addFlags(4096).withSuffix("Template").openSimpleMaker(context,null,original!!,null,"diy","Template")
        }
    }

    fun bindItem(holder: StickerViewHolder, position: Int) {
        val sticker = stickers[position]
        // Serves both as the image to load and as the source handed to the maker on tap.
        val key = sticker.original
        ImageLoader.loadRounded(holder.binding.img, key, 5, 0)
        val context = holder.binding.root.context
        holder.binding.root.setOnClickListener { onStickerClick(context, sticker, key, it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StickerViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_card_103_item, parent, false)
        return StickerViewHolder(view)
    }

    override fun getItemCount() = stickers.count()

    override fun onBindViewHolder(holder: StickerViewHolder, position: Int) {
        bindItem(holder, position)
    }

}
