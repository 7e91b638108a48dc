/*
 * Binds one list item into a sticker card when the item wraps an OnlineSticker. Glide loads the
 * medium thumbnail into the preview and shows the sticker background colour until the image
 * arrives. Tapping the card passes that sticker to the callback given at construction.
 */
package app.kit.gallery

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.KitCenterStickerBinding
import com.bumptech.glide.Glide
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.pojo.OnlineSticker
import android.graphics.Bitmap
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.resource.UnitTransformation
import com.bumptech.glide.request.RequestOptions

/**
 * 贴纸 ViewHolder
 */
internal class StickerViewHolder(
    private var onStickerClick: ((OnlineSticker) -> Unit)?,
    parent: ViewGroup
) : BindingViewHolder(
    parent, KitCenterStickerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
) {

    override fun bind(feedItem: ListItem, pos: Int?) {
        val binding = binding as KitCenterStickerBinding
        (feedItem.item as? OnlineSticker)?.let {
            Glide.with(binding.preview.context)
                .load(it.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM))
                .apply(placeholderOptions)
                .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(UnitTransformation.get<Bitmap>()))
                .into(binding.preview)
            // The lambda captures this sticker, and each bind replaces the listener, so a recycled
            // card always reports its current item.
            binding.cardView.setOnClickListener { view ->
                onStickerClick?.invoke(it)
            }
        }
    }

    /**
     * Shared by every holder, so the options object is built only once.
     */
    companion object {
        // 定义占位图配置
        private val placeholderOptions = RequestOptions()
            .placeholder(R.color.sticker_bg)
    }
}
