/*
 * Shows the user's local stickers as preview tiles and opens a sticker when its tile is tapped.
 * The list is replaced as a whole through setItems and read by position during binding.
 */
package app.mine.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.activity.ContentOpener
import app.binding.MineDownloadStickerBinding
import app.util.ImageLoader
import com.wastickerkit.stickerkit.R
import mine.TalnoVanViewHolder
import sticker.model.LocalStickerEntity as LocalStickerEntity2

class MineStickersAdapter : RecyclerView.Adapter<TalnoVanViewHolder>() {

    private var items: List<Any> = ArrayList()

    private fun openSticker(holder: TalnoVanViewHolder, item: LocalStickerEntity2, view: View) {
        // Opens by id with the holder's context, passing "MineStickers" as the source tag.
        ContentOpener.openStickerWithCheck(
            holder.itemView.context,
            item.id, "MineStickers"
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TalnoVanViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = MineDownloadStickerBinding.inflate(inflater, parent, false).root
        return TalnoVanViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: TalnoVanViewHolder, position: Int) {
        // Every element must be a LocalStickerEntity2, or this cast throws.
        val item = items[position] as LocalStickerEntity2
        holder.binding.apply {
            ImageLoader.load(preview, item.uri.toString(), R.drawable.sticker_placeholder, 8)
            container.setOnClickListener { v -> openSticker(holder, item, v) }
        }
    }

    /**
     * Stores the given list itself and does not notify the adapter, so the caller must trigger a
     * refresh.
     */
    fun setItems(items: List<Any>) {
        this.items = items
    }

    override fun getItemCount(): Int {
        return items.size
    }
}
