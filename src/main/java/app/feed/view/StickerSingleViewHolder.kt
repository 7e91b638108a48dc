package app.feed.view

import android.view.View
import app.binding.MakerToolsBinding
import app.sticker.feed.OnlineStickerItem2
import com.bratelio.sticker.utils.extensions.isFullyVisible

class StickerSingleViewHolder(itemView : View, viewType: Int) : StickerViewHolder(itemView, viewType) {
    private val makerToolsBinding = MakerToolsBinding.bind(itemView)



    /**
     * super.bind runs first so the base bindings exist. The maker tools container then becomes a
     * second target firing the same onPrimaryAction as the row.
     */
    override fun bind(stickerItem: OnlineStickerItem2, listener: StickerFeedAdapter.StickerActionListener?) {
        super.bind(stickerItem, listener)

        makerToolsBinding.makerToolsContainer.run {
            setOnClickListener {
                if (it.isFullyVisible())return@setOnClickListener
                listener?.onPrimaryAction(it, stickerItem)
            }
        }
    }


    companion object

}
