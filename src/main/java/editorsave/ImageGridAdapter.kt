package editorsave

import android.net.Uri
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.util.ImageLoader
import com.bratelio.sticker.pack.StickerPackLoader
import com.calrolin.common.utils.DensityUtils
import java.io.File
import utils.PathUtils

/**
 * The result screen's grid of made stickers: each cell a third of the screen wide, showing the
 * sticker (a file path, or a sticker file name served by the sticker provider).
 */
class ImageGridAdapter : RecyclerView.Adapter<ImageGridAdapter.Holder>() {
    private val items = ArrayList<String>()

    fun setData(data: List<String>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val size = DensityUtils.getScreenWidth(parent.context) / 3
        val image = ImageView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(size, size)
            scaleType = ImageView.ScaleType.FIT_CENTER
            val pad = size / 12
            setPadding(pad, pad, pad, pad)
        }
        return Holder(image)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        val uri = if (PathUtils.isLocalFile(item)) Uri.fromFile(File(item)) else StickerPackLoader.getStickerFileUri(item)
        ImageLoader.load(holder.image, uri)
    }

    override fun getItemCount(): Int = items.size

    class Holder(val image: ImageView) : RecyclerView.ViewHolder(image)
}
