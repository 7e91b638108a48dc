/*
 * Shows paged sticker entries in a grid and turns a tapped entry into a saved mixed sticker.
 * Entries marked as from search only load the sticker image, and a tap on one opens its detail
 * page. Other entries ask the click callback to render their text as a bitmap, which is laid over
 * the loaded image. Tapping one draws that overlay onto the downloaded original, either as a
 * re-encoded animated WebP or as a still bitmap requested at 512 by 512. The result is written
 * under filesDir/LandeVan and handed to onMixResult on the main thread.
 */
package landevan

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.activity.ContentOpener
import app.binding.ImageItemBinding
import core.AppContext
import callback.StickerClickCallback
import logging.Logger
import app.page.tracking.StickerDetailPreLoadData
import permission.PermissionGate
import app.util.BitmapLoader
import app.util.BitmapUtils
import app.util.ImageLoader
import app.util.StringUtils
import app.util.UuidUtils
import androidx.paging.PagingDataAdapter
import com.wastickerkit.stickerkit.R
import com.google.webp.libwebp
import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.pojo.MixSticker
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.utils.extensions.isFullyVisible
import com.bratelio.sticker.utils.extensions.launchOnLifecycle
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mix.search.LandeVanListEntity
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * DiffUtil here treats two items as the same only when the entities are equal, and treats their
 * contents as the same when the sticker ids match.
 */
class LandeVanAdapter(
    private val lifecycleScope: LifecycleCoroutineScope,
    val styleEditTextCreator: StickerClickCallback
) : PagingDataAdapter<LandeVanListEntity, LandeVanAdapter.MixViewHolder>(object : DiffUtil.ItemCallback<LandeVanListEntity>() {
    override fun areItemsTheSame(oldItem: LandeVanListEntity, newItem: LandeVanListEntity): Boolean {
        return sameItem(oldItem, newItem)
    }

    override fun areContentsTheSame(
        oldItem: LandeVanListEntity,
        newItem: LandeVanListEntity
    ): Boolean {
        return sameSticker(oldItem, newItem)
    }

    private fun sameSticker(oldItem: LandeVanListEntity, newItem: LandeVanListEntity): Boolean {
        return oldItem.onlineSticker.id == newItem.onlineSticker.id
    }

    private fun sameItem(oldItem: LandeVanListEntity, newItem: LandeVanListEntity): Boolean {
        return oldItem == newItem
    }
}) {

    /**
     * 当前的来源页面, 用于在每次点击以后的行为
     */
    var portal: String = ""
    // Receives the built MixSticker on the main thread, only after its file was saved with a
    // non-empty path.
    var onMixResult: ((MixSticker) -> Unit)? = null
    // Invoked first on each tap of a search entry, before analytics are logged and the detail page
    // opens.
    var onSearchClick: (() -> Unit)? = null

    /**
     * 用于搜索结果的展示
     */
    fun updateSearchWords(searchWords: String) {
        // Empty words are ignored, so the stored words stay as they were and no rebind happens.
        if (StringUtils.isEmpty(searchWords)) {
            return
        }
        this.searchWords = searchWords
        // Rebinds every row at once rather than computing a diff.
        notifyDataSetChanged()
    }

    private var searchWords: String = ""

    class MixViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val binding: ImageItemBinding = ImageItemBinding.bind(itemView)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MixViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_mix_tool, parent, false)
        return MixViewHolder(view)
    }

    override fun onBindViewHolder(
        holder: MixViewHolder,
        position: Int
    ) {
        // A null item, such as a paging placeholder, leaves the row as it was bound before.
        val data = getItem(position) ?: return
        Logger.debug("LandeVanAdapter", "onBindViewHolder -> $position : ${data.fromSearch}")

        // Rows are recycled between both kinds of entry, so a row that showed a mix overlay may
        // reach the search branch still holding that overlay.
        if (data.fromSearch) {
            // 如果该 mix 是从搜索结果过来的， 需要将存在的bitmap清空
            holder.binding.textImage.setImageBitmap(null)
            bindItem(data, holder, position)
        } else {
            bindResultItem(
                data, holder.binding.container, holder.binding.clickView,
                holder.binding.textImage, holder.binding.img
            )
        }
    }

    private fun bindItem(data: LandeVanListEntity, holder: MixViewHolder, position: Int) {
        // Search entries show no text overlay, so only img is loaded, with a placeholder colour.
        holder.binding.textImage.visibility = View.GONE
        ImageLoader.loadWithPlaceholder(
            holder.binding.img,
            data.onlineSticker.original,
            R.color.new_sticker_bg,
            8
        )
        holder.binding.clickView.setOnClickListener {
            onItemClicked(data, holder, it)
        }
    }

    private fun onItemClicked(data: LandeVanListEntity, holder: MixViewHolder, view: View) {
        onSearchClick?.invoke()
        val preLoadData = StickerDetailPreLoadData(
            data.onlineSticker.url,
            data.onlineSticker.getThumbWithSize(OnlineSticker.ThumbSize.LARGE)
        )
        LandeVanAnalytics.logItemClick("Search")
        // Only the SimilarSticker portal is passed on unchanged; any other portal, including an
        // empty one, opens the detail page as Search.
        val detailPortal = if (StringUtils.equals(portal, "SimilarSticker")) {
            "SimilarSticker"
        } else {
            "Search"
        }

        ContentOpener.openStickerDetailSized(
            holder.binding.root.context,
            data.onlineSticker.id,
            null,
            null,
            preLoadData,
            false,
            detailPortal,
            null,
            data.onlineSticker.isHD,
            data.onlineSticker.anim
        )
    }

    private fun bindResultItem(
        data: LandeVanListEntity?, container: ConstraintLayout,
        clickView: CardView, textImage: ImageView, img: ImageView
    ) {
        if (data == null) {
            return
        }
        textImage.visibility = View.INVISIBLE
        val original = data.onlineSticker.original
        // With no original image there is nothing to mix onto, so the tap goes to a handler that
        // does nothing.
        if (TextUtils.isEmpty(original)) {
            clickView.setOnClickListener { onEmptyClick(it) }
        } else {
            clickView.isClickable = false
            textImage.visibility = View.VISIBLE
            lifecycleScope.launch {
                // Tagging the container with this entity lets applyBitmapToView drop a rendered
                // bitmap that arrives after the row was rebound to another entity.
                container.tag = data
                textImage.visibility = View.INVISIBLE
                // Clearing the previous overlay makes onMixClick ignore taps until the new bitmap
                // arrives.
                data.bitmap = null
                // Null or empty text falls back to the placeholder string, and longer text is cut
                // to 28 characters; for example, a 40-character phrase keeps characters 0 to 27.
                val text =
                    if (TextUtils.isEmpty(data.text)) container.resources.getString(R.string.meme_you_text_here) else (data.text ?: "").let {
                        return@let if (it.length > 28) it.substring(
                            0,
                            28
                        ) else it
                    }
                // Stored back so that the saved sticker's mixText matches the text that was
                // rendered.
                data.text = text
                // Non-search entries must carry a material, or !! throws here; the rendered bitmap
                // comes back later through the lambda.
                styleEditTextCreator.invoke(text, data.material!!) { m, bitmap ->
                    applyBitmapToView(data, container, textImage, m, bitmap)
                }

            }
            // The base image loads separately from the overlay, which sits above it in textImage.
            ImageLoader.load(img, original)
            clickView.setOnClickListener {
                onMixClick(data, textImage, img, clickView, original, this, container, it)
            }
        }
    }

    private fun onEmptyClick(view: View?) {

    }

    private fun applyBitmapToView(
        data: LandeVanListEntity,
        container: View,
        imageView: ImageView,
        m: Material,
        bitmap: Bitmap
    ) {
        // The row now shows a different entity, so this late bitmap is discarded.
        if (container.tag != data) {
            return
        }
        data.bitmap = bitmap
        imageView.setImageBitmap(data.bitmap)
        imageView.visibility = View.VISIBLE
    }

    private fun onMixClick(
        data: LandeVanListEntity,
        editText: ImageView,
        imageView: ImageView,
        clickView: CardView,
        original: String?,
        adapter: LandeVanAdapter,
        container: ConstraintLayout,
        it: View
    ) {
        if (it.isFullyVisible()) {
            return
        }

        // Without a rendered overlay there is nothing to draw, so the tap is ignored.
        data.bitmap ?: return

        LandeVanAnalytics.logItemClick("MixSticker")

        PermissionGate.ensureGranted(it.context)

        // Posted to the text view's queue, so the logged sizes are read after pending UI work has
        // run.
        editText.post {
            Logger.debug(
                "LandeVanAdapter",
                "img width = ${imageView.width} imgHeight = ${imageView.height}"
            )
            // The download, the drawing and the file writing all run on the IO dispatcher; only
            // the result callback and the cache clearing switch back to Main.
            clickView.context.launchOnLifecycle(Dispatchers.IO) {
                try {
                    // Blocks this IO coroutine until Glide has fetched the original to a local
                    // file.
                    val file = com.bumptech.glide.Glide.with(it.context)
                        .downloadOnly().load(original).submit().get() as File
                    val animated =
                        BitmapUtils.isAnimatedWebpPath(file.absolutePath)
                    // This serves both as the sticker's online id and as the file name, for
                    // example sticker_<id>.webp under filesDir/LandeVan.
                    val onlineId = "sticker_" + UuidUtils.randomUuidNoDashes()
                    var result = ""
                    // An animated original needs its frames overlaid by BitmapLoader, which is
                    // given the cache directory path; a still image is drawn once on a canvas.
                    if (animated) {
                        val cacheFilePath = AppContext.get().cacheDir.absolutePath
                        val bytes = file.readBytes()
                        val webBytes = BitmapLoader.overlayAnimatedWebp(
                            cacheFilePath,
                            bytes,
                            data.bitmap!!,
                            WebpProgressCallback()
                        )
                        // A null result from the overlay throws at !! and ends in the catch below,
                        // so no sticker is reported.
                        result = saveBytes(container.context, onlineId, webBytes!!) ?: ""
                    } else {
                        // The text is drawn on a mutable copy, so the loaded (possibly cached)
                        // bitmap stays as it was.
                        val targetBitmap = (com.bumptech.glide.Glide.with(it.context)
                            .asBitmap().load(original)
                            .submit(512, 512)
                            .get() as Bitmap).copy(Bitmap.Config.ARGB_8888, true)
                        val drawBitmapCanvas = Canvas(targetBitmap)
                        // The overlay is drawn unscaled at the top-left corner, so it covers the
                        // target exactly only when both bitmaps have the same size.
                        drawBitmapCanvas.drawBitmap(data.bitmap!!, 0f, 0f, Paint())
                        result = saveBitmap(container.context, onlineId, targetBitmap) ?: ""
                    }
                    // An empty path means saving failed, and onMixResult is then not called.
                    if (!StringUtils.isEmpty(result)) {
                        withContext(Dispatchers.Main) {
                            adapter.onMixResult?.invoke(MixSticker().apply {
                                type = 0
                                setOnlineId(onlineId)
                                setPath(result)
                                mixText = data.text
                                sourceOnlineId = data.onlineSticker.id
                                sourceOriginal = original
                                // The text is set on the cloned material rather than on
                                // data.material.
                                material = data.material?.clone()
                                material?.text = data.text
                            })
                        }
                    }
                } catch (e: Throwable) {
                    Logger.error("LandeVanAdapter", "click error", e)
                }
                // Runs after success and after any caught failure alike.
                withContext(Dispatchers.Main) {
                    PermissionGate.clearCache()
                }

            }
        }
    }

    // Writes the compressed bitmap to filesDir/LandeVan/<name>.webp. Null comes back if writing
    // fails or the outer block throws.
    private fun saveBitmap(
        context: Context,
        name: String,
        targetBitmap: Bitmap
    ): String? {
        // The outer catch covers directory creation and path building; the inner one covers
        // encoding and writing.
        try {
            val dirFile = File(context.filesDir.toString() + "/LandeVan/")
            if (!dirFile.exists()) {
                dirFile.mkdirs()
            }
            // An existing file with this name is overwritten; callers pass a random name.
            val file = File(context.filesDir.toString() + "/LandeVan/$name.webp")
            try {
                FileOutputStream(file).use { fos ->
                    val outStream = ByteArrayOutputStream()
                    // The whole WebP is encoded into memory at quality 100 before it is written in
                    // a single call.
                    BitmapUtils.compressBitmapWebp(targetBitmap, outStream, 100f, true)
                    fos.write(outStream.toByteArray())
                }
            } catch (ignore: Throwable) {
                Logger.error("LandeVanAdapter", "saveToLocal ", ignore)
                return null
            }
            Logger.debug("LandeVanAdapter", "save path = ${file.absolutePath} exist = ${file.exists()}")
            return file.absolutePath
        } catch (e: Throwable) {
            Logger.error("LandeVanAdapter", "saveToLocal ", e)
        }
        return null
    }

    // Uses the same directory, naming and failure handling as saveBitmap, but writes bytes that
    // are already encoded.
    private fun saveBytes(
        context: Context,
        name: String,
        webBytes: ByteArray
    ): String? {
        try {
            val dirFile = File(context.filesDir.toString() + "/LandeVan/")
            if (!dirFile.exists()) {
                dirFile.mkdirs()
            }
            val file = File(context.filesDir.toString() + "/LandeVan/$name.webp")
            try {
                FileOutputStream(file).use { fos ->
                    fos.write(webBytes)
                    fos.flush()
                }
            } catch (ignore: Throwable) {
                Logger.error("LandeVanAdapter", "saveToLocal ", ignore)
                return null
            }
            Logger.debug("LandeVanAdapter", "save path = ${file.absolutePath} exist = ${file.exists()}")
            return file.absolutePath
        } catch (e: Throwable) {
            Logger.error("LandeVanAdapter", "saveToLocal ", e)
        }
        return null
    }

    // Passed to the animated overlay; every callback is empty, so progress and errors are not
    // reported from here.
    private class WebpProgressCallback : libwebp.Callback {
        override fun onProcess(index: Int, total: Int) {

        }

        override fun onStart() {

        }

        override fun onError(status: Int) {

        }

        override fun onFinished() {

        }
    }

    companion object {
        const val SPAN_COUNT = 8
    }
}
