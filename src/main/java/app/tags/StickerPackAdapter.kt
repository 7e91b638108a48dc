/*
 * Shows paged sticker packs as rows with author, name, sticker count, an animation badge and a
 * strip of up to five thumbnail previews. The diff callback below decides when Paging rebinds a
 * row. onBindViewHolder hands each loaded item to the holder along with a lambda that routes row
 * clicks to onPackClickListener. The holder clears and rebuilds its preview strip on every bind,
 * so a recycled row never keeps another pack's thumbnails.
 */
package app.tags

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import app.binding.ItemTagPackBinding

import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.pojo.OnlineStickerPack

import app.util.CollectionUtils
import app.util.ImageLoader
import app.util.StringUtils

import core.AppContext

class StickerPackAdapter: PagingDataAdapter<OnlineStickerPack, RecyclerView.ViewHolder>(object :
    DiffUtil.ItemCallback<OnlineStickerPack>() {

    /**
     * Every pair counts as the same item, so the identifier check in areContentsTheSame alone
     * decides whether DiffUtil rebinds a row.
     */
    override fun areItemsTheSame(
        oldItem: OnlineStickerPack,
        newItem: OnlineStickerPack
    ): Boolean {
        return true
    }

    override fun areContentsTheSame(
        oldItem: OnlineStickerPack,
        newItem: OnlineStickerPack
    ): Boolean {
        return oldItem.getIdentifier() == newItem.getIdentifier()
    }
}) {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): StickerPackViewHolder {
        return StickerPackViewHolder(parent)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if (holder is StickerPackViewHolder) {
            // getItem returns null for placeholders, and such positions are left unbound.
            getItem(position)?.let { holder.bind(it) { pack -> notifyPackClicked(pack) } }
        }
    }

    // Read only when a click happens, through notifyPackClicked, so a listener assigned after
    // binding still reaches rows already on screen.
    var onPackClickListener: ((OnlineStickerPack) -> Unit)? = null

    private fun notifyPackClicked(pack: OnlineStickerPack) {
        onPackClickListener?.invoke(pack)
    }

    class StickerPackViewHolder(parent: ViewGroup): RecyclerView.ViewHolder(LayoutInflater.from(parent.context)
        .inflate(R.layout.item_tag_pack, parent, false)) {

        private val binding = ItemTagPackBinding.bind(itemView)

        fun bind(pack: OnlineStickerPack, onClick: ((OnlineStickerPack) -> Unit)?) {

            binding.root.setOnClickListener { invokeClickListener(onClick, pack, it) }
            // The count shown is the size of the MEDIUM thumbnail list, not of the stickers list.
            binding.stickerCount.text = AppContext.get().resources.getString(com.wastickerkit.stickerkit.R.string.style_sticker_count, CollectionUtils.size(pack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM)).toString())
            val maxVisible = pack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM).size
            // Caps the previews at five; for example, 3 thumbnails give skinCount 3 and 12
            // thumbnails give 5.
            val skinCount = Math.min(5, maxVisible)

            binding.authorName.text = pack.getAuthorInfo()?.getName() ?: ""
            binding.packName.text = pack.getName()?.trim()?.toString() ?: ""
            binding.animBadge.visibility = if (pack.getAnim() == 1) View.VISIBLE else View.GONE

            // Clears the previews added by the row's previous bind before adding new ones.
            binding.stickerContainer.removeAllViews()

            // preview up to five stickers, skipping brand preset entries
            var skinAdd = 0
            var stickerPos = 0
            // Stops once skinCount previews are added or every thumbnail index has been tried; a
            // "brand_preset" sticker uses up an index but no slot, so with 8 thumbnails and that
            // id at index 1 the previews come from indices 0, 2, 3, 4 and 5.
            while (skinAdd < skinCount && stickerPos < maxVisible) {
                // An exception at one index skips only that index, because stickerPos still
                // advances below.
                try {
                    if (!StringUtils.isEqual(pack.stickers[stickerPos].getId(), "brand_preset")) {
                        ++skinAdd
                        val imageView =
                            LayoutInflater.from(binding.root.context).inflate(R.layout.pack_style_item_image, binding.stickerContainer, false)
                        val view = imageView.findViewById<ImageView>(R.id.sticker_pack_list_item_image)
                        val layoutParams: LinearLayout.LayoutParams =
                            (imageView.layoutParams as LinearLayout.LayoutParams)
                        // Weight 1 on each preview splits the strip's width equally among the
                        // previews added.
                        layoutParams.weight = 1.0f
                        imageView.layoutParams = layoutParams
                        val resources: List<String?> = pack.getThumbWithSize(OnlineStickerPack.ThumbSize.MEDIUM)
                        // The thumbnail is taken at stickerPos, the same index used for the
                        // stickers check above.
                        val thumb: String = resources.getOrNull(stickerPos) ?: ""
                        ImageLoader.load(view, thumb, layoutParams.width, layoutParams.height)
                        binding.stickerContainer.addView(imageView)
                    }
                } catch (e: Exception) {
                }
                ++stickerPos
            }
        }

        private fun invokeClickListener(
            function: ((OnlineStickerPack) -> Unit)?,
            pack: OnlineStickerPack,
            view: View
        ) {
            // Does nothing when bind was given no click handler.
            function?.invoke(pack)
        }
    }
}
