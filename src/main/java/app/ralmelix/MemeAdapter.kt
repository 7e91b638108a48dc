/*
 * Paging adapter that shows meme entries as rounded thumbnails loaded through ImageLoader and
 * passes the tapped entry to the listener set with setMemeClickListener. Each holder wraps its
 * inflated item_editor_meme view in an ImageItemBinding once. Binding reads the entry for each
 * position from the paging data.
 */
package app.ralmelix

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.ImageItemBinding
import logging.Logger
import app.util.ImageLoader
import app.util.StringUtils
import androidx.paging.PagingDataAdapter
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.moudle.maker.anim.entity.MakerMemeEntity

class MemeAdapter : PagingDataAdapter<MakerMemeEntity, MemeAdapter.MemeViewHolder>(object :
    DiffUtil.ItemCallback<MakerMemeEntity>() {
    override fun areItemsTheSame(oldItem: MakerMemeEntity, newItem: MakerMemeEntity) =
        oldItem == newItem

    override fun areContentsTheSame(oldItem: MakerMemeEntity, newItem: MakerMemeEntity) =
        StringUtils.equals(oldItem.id, newItem.id)
}) {

    private val tag = "MakerMemeAdapt"
    private var onMemeSelected: ((MakerMemeEntity) -> Unit)? = null

    fun setMemeClickListener(listener: ((MakerMemeEntity) -> Unit)?) {
        this.onMemeSelected = listener
    }

    override fun onBindViewHolder(holder: MemeViewHolder, position: Int) {
        // getItem returns null for a placeholder that is not loaded yet; such positions get no
        // image or click handler in this bind.
        val data = getItem(position)
        if (data != null) {
            Logger.d(tag, "onBindViewHolder position = $position thumb = ${data.thumb}")
            ImageLoader.loadRoundedImage(
                holder.binding.img, data.thumb, R.color.color_f2f3f4, 8
            )
            // The listener is read at click time, and the handler captures this bind's entry, so a
            // recycled view reports its latest item.
            holder.binding.root.setOnClickListener {
                onMemeSelected?.invoke(data)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemeViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_editor_meme, parent, false
        )
        return MemeViewHolder(view)
    }

    class MemeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding = ImageItemBinding.bind(itemView)
    }
}
