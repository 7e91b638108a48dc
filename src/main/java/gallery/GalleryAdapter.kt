/*
 * Shows a fixed list of MediaFile thumbnails in a RecyclerView and, on tap, sends the chosen image
 * to one of two editing flows. onCreateViewHolder inflates view_card_102_item into a
 * GalleryViewHolder. onBindViewHolder loads the item's uri into that holder's image view and sets
 * a click listener. A tap runs through PageChangeAdsV2.showAdOrNext, whose callback calls
 * openMaker to pick the flow.
 */
package gallery

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.sticker6.PageChangeAdsV2
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import app.config.PelriMex
import events.Analytics
import app.util.ImageFormatChecker as ImageFormats
import app.gallery.MediaFile
import util.PairFactory
import app.util.ImageLoader
import app.util.ImagePicker

class GalleryAdapter(
    private val fragment: Fragment?,
    private val galleryItems: List<MediaFile>
) : RecyclerView.Adapter<GalleryViewHolder>() {

    private fun bindItem(
        holder: GalleryViewHolder,
        position: Int
    ) {
        val item = galleryItems[position]
        val context = holder.binding.root.context
        ImageLoader.load(holder.binding.imageView, item.uri, 5, 0)
        // Both analytics events fire before the fragment check, so they are recorded even when a
        // null fragment stops the tap from opening anything.
        holder.binding.root.setOnClickListener { v: View? ->
            if (context == null) return@setOnClickListener
            Analytics.track("Main_Make_Item_Click", mapOf(PairFactory.of("portal", "NGallery")))
            Analytics.track("NGallery_Cut_Open", mapOf(PairFactory.of("portal", "GalleryTab")))
            if (fragment == null) return@setOnClickListener
            val imageUri = item.uri
            // openMaker runs only inside this callback, not directly from the click listener.
            PageChangeAdsV2.showAdOrNext {
                openMaker(
                    context,
                    imageUri
                )
            }
        }
    }

    // Animated images, or any image when the simple maker is enabled, go through the crop flow.
    private fun openMaker(context: Context, imageUri: Uri?) {
        val presumeAni =
            ImageFormats.isGif(context, imageUri) || ImageFormats.isAnimatedWebp(context, imageUri)
        if (presumeAni || PelriMex.NGALLERY_SIMPLE_MAKER_ENABLE.isDefault()) {
            // The second argument is true only for images not detected as GIF or animated WebP. If
            // buildCacheCrop returns null, nothing starts.
            val uCrop = ImagePicker.buildCacheCrop(imageUri, !presumeAni, "NGallery", "ngallery", -1)
            uCrop?.start(context, fragment)
        } else {
            // This branch runs only for static images when
            // NGALLERY_SIMPLE_MAKER_ENABLE.isDefault() is false.
            ToolsMakerProcess.CREATOR.newInstance()
                .addFlags(2)
                .withSuffix("NGallery")
                .openSimpleMakerWithUri(
                    context,
                    imageUri,
                    "ngallery",
                    "NGallery"
                )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GalleryViewHolder {
        // The view is inflated without attaching it to the parent, because RecyclerView attaches
        // item views itself.
        val itemBinding = LayoutInflater.from(parent.context)
            .inflate(R.layout.view_card_102_item, parent, false)
        return GalleryViewHolder(itemBinding)
    }

    override fun getItemCount(): Int {
        return galleryItems.size
    }

    override fun onBindViewHolder(holder: GalleryViewHolder, position: Int) {
        bindItem(holder, position)
    }
}
