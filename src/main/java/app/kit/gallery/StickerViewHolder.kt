package app.kit.gallery

import android.view.LayoutInflater
import android.view.ViewGroup
import app.binding.KitCenterStickerBinding
import com.bumptech.glide.Glide
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.pojo.OnlineSticker
import v6.h_2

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
                .f0(d6.k_2::class.java, d6.n_2(m6.k_2.c()))
                .into(binding.preview)
            // The callback is read at click time, so a null onStickerClick makes the click do
            // nothing.
            binding.cardView.setOnClickListener { view ->
                onStickerClick?.invoke(it)
            }
        }
    }

    /**
     * Built once and shared by every holder instance.
     */
    companion object {
        // 定义占位图配置
        private val placeholderOptions = h_2()
            .i0(R.color.sticker_bg)
    }
}
