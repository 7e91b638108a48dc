/*
 * Displays online sticker thumbnails in a RecyclerView: callers fill the stickers list, each bound
 * row loads its medium thumbnail over a placeholder, and taps go to the optional listener.
 */
package app.picker.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.ImageLoader
import binding.ImageBinding
import com.bratelio.sticker.lib_renrizo.R
import com.bratelio.sticker.pojo.OnlineSticker

class StickerAdapter(private val listener: ((OnlineSticker, Int) -> Unit)?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Callers fill this list, and the adapter never notifies itself of edits, so callers must
     * signal each change.
     */
    val stickers = ArrayList<OnlineSticker>()

    override fun getItemCount(): Int {
        return stickers.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders of any other type stay unbound.
        val viewHolder = holder as? StickerViewHolder ?: return
        val sticker = stickers[position]
        ImageLoader.loadImage(
            viewHolder.binding.image,
            sticker.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM),
            R.drawable.sticker_placeholder,
            8
        )
        // Reports the position captured at bind time, and a null listener makes taps do nothing.
        viewHolder.itemView.setOnClickListener {
            listener?.invoke(sticker, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return StickerViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.image, parent, false)
        )
    }

    class StickerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: ImageBinding = ImageBinding.bind(itemView)
    }
}
