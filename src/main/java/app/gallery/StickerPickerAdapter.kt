/*
 * Binds paged MediaFile items into gallery grid cells for GalleryEditorFragment. An entry with an
 * empty URI and the name TakePhoto becomes a camera tile that asks the fragment for camera
 * permission. Every other entry shows its image and reports taps through the listener set by
 * setItemClickListener.
 */
package app.gallery

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.binding.GalleryItemBinding
import app.util.ImageLoader
import app.util.ToastUtils
import androidx.paging.PagingDataAdapter
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.utils.extensions.isFullyVisible

class StickerPickerAdapter(private val fragment: GalleryEditorFragment) :
    PagingDataAdapter<MediaFile, RecyclerView.ViewHolder>(MediaFileDiffCallback()) {
    private var itemClickListener: ((MediaFile) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = GalleryItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return PickerViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Paging placeholders give null and leave the cell unbound.
        val item = getItem(position) ?: return
        try {
            if (holder !is PickerViewHolder) {
                return
            }
            val binding = holder.binding
            // Both branches reset visibility, click handling and background because recycled
            // holders keep the state of the item they showed before. isInvisible keeps the
            // preview's space, while the hidden camera view is removed from layout.
            if (item.uri == Uri.EMPTY && item.name == "TakePhoto") {
                binding.camera.isVisible = true
                binding.preview.isInvisible = true
                binding.camera.setOnClickListener {
                    fragment.requestCameraPermission()
                    fragment.getOnEmpty()?.invoke()
                }
                binding.bg.setCardBackgroundColor(binding.bg.context.resources.getColor(R.color.transparent))
            } else {
                binding.camera.isVisible = false
                binding.preview.isVisible = true
                binding.bg.setCardBackgroundColor(binding.bg.context.resources.getColor(R.color.sticker_bg))
                ImageLoader.load(binding.preview, item.uri)
                binding.preview.setOnClickListener {
                    if (it.isFullyVisible()) {
                        return@setOnClickListener
                    }

                    itemClickListener?.invoke(item)
                }
            }
        } catch (th: Throwable) {
            // Any failure while binding is shown as a toast with the exception text instead of
            // reaching the caller.
            ToastUtils.showToast(th.toString())
        }
    }

    class PickerViewHolder(val binding: GalleryItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * The listener is read at tap time, so replacing it also affects rows already bound.
     */
    fun setItemClickListener(listener: ((MediaFile) -> Unit)?) {
        this.itemClickListener = listener
    }
}
