/*
 * A paged list adapter that inflates one cover item per emoji, loads the emoji's url into it with
 * Glide, and reports taps through the constructor callback. The adapter inflates holders in
 * onCreateViewHolder, and onBindViewHolder routes through bindEmoji into bindTemplate.
 * bindTemplate stores the emoji that the click listener reads later.
 */
package app.kit.gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.moudle.main.kit.tab.KitMainCenterEmoji

class CenterEmojiAdapter(
    private val onItemClick: (
    KitMainCenterEmoji
) -> Unit
) :
    PagingDataAdapter<KitMainCenterEmoji, CenterEmojiAdapter.EmojiViewHolder>(DIFF_CALLBACK) {

    class EmojiViewHolder(itemView: View, onItemClick: (KitMainCenterEmoji) -> Unit) : RecyclerView.ViewHolder(itemView) {

        /**
         * Set on each bind. It stays null until the first bind, so a tap before then does nothing.
         */
        private var emoji: KitMainCenterEmoji? = null

        private val coverView: ImageView = itemView.findViewById(R.id.cover)

        init {
            // The listener is installed once per holder but reads the mutable field, so a recycled
            // holder reports the emoji it currently shows.
            itemView.setOnClickListener { emoji?.let { onItemClick(it) } }
        }

        fun bindTemplate(template: KitMainCenterEmoji, position: Int) {
            emoji = template

            Glide.with(itemView)
                .load(template.url)
                .into(coverView)
        }
    }

    companion object {

        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<KitMainCenterEmoji>() {

            // Two items are the same entry when their ids match. The content check below then
            // decides whether that entry must be redrawn.
            override fun areItemsTheSame(
                oldItem: KitMainCenterEmoji,
                newItem: KitMainCenterEmoji
            )
                    = newItem.id == oldItem.id

            override fun areContentsTheSame(
                oldItem: KitMainCenterEmoji,
                newItem: KitMainCenterEmoji
            )
                    = newItem == oldItem
        }

    }

    fun bindEmoji(holder: EmojiViewHolder, position: Int) {
        // getItem yields null for a paging placeholder. In that case the holder is not rebound and
        // keeps its previous image and emoji.
        getItem(position)?.let { holder.bindTemplate(it, position) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_kit_center_emoji, parent, false)
        return EmojiViewHolder(view, onItemClick)
    }

    override fun onBindViewHolder(holder: EmojiViewHolder, position: Int) {
        bindEmoji(holder, position)
    }
}
