/*
 * Pages MemeEntry items into rows that show one or two memes side by side, each with a text label
 * drawn as a bitmap over the image. Binding runs through bindItemSide for each side, which starts
 * a coroutine that pushes the view model's query into updateLabel; updateLabel has
 * styleEditTextCreator render the label and stores the result on the entry. A click runs
 * onClickItem, which merges that label bitmap into the downloaded original, saves the result under
 * filesDir/MEMETool and passes a MixSticker to onItemClick. State is shared through mutable
 * MemeEntry fields (bitmap, text) and through view tags: the container's plain tag holds the bound
 * entry, and its R.id.click_view tag holds the label updater.
 */
package app.meme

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
import app.binding.ClickableItemBinding
import app.meme.source.MemeEntry
import app.meme.source.MineViewModel
import app.util.BitmapUtils
import app.util.ImageLoader
import app.util.StringUtils
import app.util.UuidUtils
import app.util.BitmapLoader
import androidx.paging.PagingDataAdapter
import callback.StickerClickCallback
import com.bumptech.glide.Glide
import com.google.webp.libwebp
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.pojo.MixSticker
import com.bratelio.sticker.utils.extensions.isFullyVisible
import com.bratelio.sticker.utils.extensions.launchOnLifecycle
import core.AppContext
import events.Analytics
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import permission.PermissionGate

/**
 * lifecycleScope hosts the query collectors started in bindItemSide, memeViewModel supplies the
 * current query and its stream, and styleEditTextCreator renders label bitmaps for updateLabel.
 */
class MemeAdapter(
    private val lifecycleScope: LifecycleCoroutineScope,
    private val memeViewModel: MineViewModel,
    private val styleEditTextCreator: StickerClickCallback,
) :
    PagingDataAdapter<MemeEntry, MemeAdapter.MemeViewHolder>(object : DiffUtil.ItemCallback<MemeEntry>() {
        /**
         * Two entries count as the same item only when they are equal as whole objects, while
         * their contents count as the same when the online sticker ids match.
         */
        override fun areItemsTheSame(oldItem: MemeEntry, newItem: MemeEntry): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: MemeEntry, newItem: MemeEntry): Boolean {
            return oldItem.onlineSticker.id == newItem.onlineSticker.id
        }
    }) {

    companion object


    // Receives the clicked entry with null when the query is empty; otherwise it receives a
    // MixSticker describing the saved composite. It is invoked on the main thread in both cases.
    var onItemClick: ((MemeEntry, MixSticker?) -> Unit)? = null

    // Creates filesDir/MEMETool/ if needed and writes the bitmap there as <name>.webp, compressed
    // through BitmapUtils. runCatching absorbs write failures, so the path is returned even when
    // nothing was written; only the logged exist flag shows the outcome. Null is returned only if
    // something outside runCatching throws.
    private fun saveBitmapToLocal(context: Context, name: String, bitmap: Bitmap): String? {
        try {

            val dir = File(context.filesDir.toString() + "/MEMETool/")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val file = File(context.filesDir.toString() + "/MEMETool/" + name + ".webp")
            runCatching {
                val fileOutputStream = FileOutputStream(file)
                val stream = ByteArrayOutputStream()
                BitmapUtils.compressBitmapWebp(bitmap, stream, 100f, true)
                fileOutputStream.write(stream.toByteArray())
            }
            Logger.debug(
                "MEMEAdapter",
                "save path = ${file.absolutePath} exist = ${file.exists()}"
            )
            return file.absolutePath
        } catch (e: Throwable) {
            Logger.error("MEMEAdapter", "saveToLocal ", e)
        }
        return null
    }

    // Works the same way as saveBitmapToLocal, except that it writes already-encoded bytes as they
    // are, with the same path rules and the same handling of write failures.
    private fun saveBytesToLocal(context: Context, name: String, bytes: ByteArray): String? {
        try {

            val dir = File(context.filesDir.toString() + "/MEMETool/")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val file = File(context.filesDir.toString() + "/MEMETool/" + name + ".webp")
            runCatching {
                val fileOutputStream = FileOutputStream(file)
                fileOutputStream.write(bytes)
                fileOutputStream.flush()
            }
            Logger.debug(
                "MEMEAdapter",
                "save path = ${file.absolutePath} exist = ${file.exists()}"
            )
            return file.absolutePath
        } catch (e: Throwable) {
            Logger.error("MEMEAdapter", "saveToLocal ", e)
        }
        return null
    }


    // Binds one side of a row. A null entry leaves the views untouched. The label overlay starts
    // hidden and becomes visible only once an entry with an original is bound.
    private fun bindItemSide(
        item: MemeEntry?,
        container: ConstraintLayout,
        clickView: CardView,
        textView: ImageView,
        img: ImageView,

        ) {
        if (item == null) return
        textView.visibility = View.INVISIBLE
        val original = item.onlineSticker.original
        // When an entry has no original image, the card gets a listener that does nothing, and no
        // image or label is loaded.
        if (TextUtils.isEmpty(original)) {
            clickView.setOnClickListener(::ignoreClick)
        } else {
            // setOnClickListener below makes the card clickable again, so clicks end up routed to
            // onClickItem.
            clickView.isClickable = false
            textView.visibility = View.VISIBLE
            // updateLabel reads this tag to find the entry currently bound here, and its bitmap
            // callback compares against it to drop results for an entry that was bound earlier.
            container.tag = item
            lifecycleScope.launch {
                val labelUpdater: (String) -> Unit = { label ->
                    updateLabel(container, textView, label)
                }

                // The container already listens to query changes once it carries the updater tag
                if (container.getTag(R.id.click_view) != null) {
                    labelUpdater(memeViewModel.query)
                } else {
                    // On the first bind of a container, the updater is stored and then queryState
                    // is collected for the lifetime of lifecycleScope. Because the updater reads
                    // container.tag on every call, later binds of a recycled container only need
                    // to apply the current query once.
                    labelUpdater(memeViewModel.query)
                    container.setTag(R.id.click_view, labelUpdater)
                    memeViewModel.queryState.collectLatest {
                        labelUpdater(it)
                    }
                }
            }
            ImageLoader.load(img, original)
            clickView.setOnClickListener { view ->
                onClickItem(view, img, container, original, item, this, clickView, textView)
            }
        }
    }

    private fun ignoreClick(view: View?) {

    }

    private fun onClickItem(
        view: View?,
        img: ImageView,
        container: ConstraintLayout,
        original: String,
        item: MemeEntry,
        memeAdapter: MemeAdapter,
        lbClickView: CardView,
        textView: ImageView,
    ) {
        // An entry with a null bitmap has no finished label render yet, because updateLabel clears
        // the bitmap until styleEditTextCreator delivers one, so such clicks are ignored.
        if (view!!.isFullyVisible()) return
        if (item.bitmap == null) return
        Analytics.logEvent("MEME_List_Item_Click")

        // With an empty query there is no text to merge, so the entry is passed on directly and no
        // file is produced.
        if (TextUtils.isEmpty(memeAdapter.memeViewModel.query)) {
            memeAdapter.onItemClick?.invoke(item, null)
            return
        }
        PermissionGate.requestPermission(view.context)
        // Posting defers the work until after the pending layout pass, when the logged image sizes
        // are set.
        textView.post {
            Logger.debug(
                "MEMEAdapter",
                "img width = ${img.width} imgHeight = ${img.height}"
            )
            lbClickView.context.launchOnLifecycle(Dispatchers.IO) {
                try {
                    // Glide's blocking get is acceptable here because this block runs on
                    // Dispatchers.IO, and the downloaded file is shared by both branches below.
                    val file = Glide.with(view.context).downloadOnly().load(original).submit().get() as File
                    val isWebp = BitmapUtils.isAnimatedWebpPath(file.absolutePath)
                    // A fresh name is generated on each click, so successive composites never
                    // overwrite an earlier file in MEMETool.
                    val name = "sticker_${UuidUtils.randomUuidNoDashes()}"
                    var path: String? = ""
                    if (isWebp) {
                        val tmpPath =
                            AppContext.get().cacheDir.absolutePath
                        // For an animated WebP, the label bitmap is combined with the original's
                        // bytes by BitmapLoader, using the cache directory as its working path.
                        // The progress callbacks are left empty, so only the returned bytes are
                        // used.
                        val webpBytes =
                            BitmapLoader.overlayAnimatedWebp(
                                tmpPath,
                                file.readBytes(),
                                item.bitmap!!,
                                object : libwebp.Callback {
                                    override fun onStart() {

                                    }

                                    override fun onProcess(current: Int, total: Int) {
                                    }

                                    override fun onFinished() {
                                    }

                                    override fun onError(errorCode: Int) {
                                    }
                                },
                            )


                        path = saveBytesToLocal(
                            container.context,
                            name,
                            webpBytes!!
                        )

                    } else {
                        // A static original is loaded at 512x512, and the label bitmap is drawn
                        // over it at the top-left corner before the result is saved.
                        val destBitmap =
                            Glide.with(view.context).asBitmap().load(original).submit(512, 512).get() as Bitmap
                        val canvas = Canvas(destBitmap)
                        val srcBitmap = item.bitmap!!
                        canvas.drawBitmap(
                            srcBitmap, 0f, 0f, Paint()
                        )
                        path = saveBitmapToLocal(
                            container.context,
                            name,
                            destBitmap
                        )
                    }
                    // An empty or null path is treated as a failed save, and in that case
                    // onItemClick is not called.
                    if (!StringUtils.isEmpty(path)) {
                        withContext(Dispatchers.Main) {
                            memeAdapter.onItemClick?.let { function ->
                                val mixSticker = MixSticker()
                                mixSticker.type = 1
                                mixSticker.onlineId = name
                                mixSticker.path = path
                                mixSticker.mixText = item.text
                                mixSticker.sourceOnlineId = item.onlineSticker.id
                                mixSticker.sourceOriginal = original
                                // Cloning keeps the entry's own Material unchanged while the copy
                                // given to the MixSticker carries the current label text.
                                val material = item.material.clone()
                                material.text = item.text
                                mixSticker.material = material
                                function.invoke(item, mixSticker)
                            }
                        }
                    }

                } catch (e: Throwable) {
                    Logger.error("MEMEAdapter", "click error", e)
                } finally {
                    // The progress dismissal runs on the main thread after both success and
                    // failure.
                    withContext(Dispatchers.Main) {
                        PermissionGate.dismissProgress()
                    }
                }
            }
        }
    }

    // Applies a new query text to whichever entry is bound to the container. Clearing the bitmap
    // and hiding the overlay blocks clicks until the new render arrives.
    private fun updateLabel(container: ConstraintLayout, textView: ImageView, text: String) {
        val item = container.tag as? MemeEntry ?: return
        textView.visibility = View.INVISIBLE
        item.bitmap = null
        item.text = text
        // An empty text shows the placeholder string, and a longer text is cut to its first 28
        // characters, so a 30-character query displays characters 0 to 27.
        val label = if (TextUtils.isEmpty(text)) {
            container.resources.getString(R.string.meme_you_text_here)
        } else {
            if (text.length > 28) {
                text.substring(0, 28)
            } else {
                text
            }
        }

        fun bitmap(
            material: Material,
            bitmap: Bitmap?
        ) {
            // Ignore results for an item that is no longer bound to this container
            if (item != container.tag) {
                return
            }
            item.bitmap = bitmap
            textView.setImageBitmap(bitmap)
            textView.visibility = View.VISIBLE
        }

        // The local function is passed as the render callback, and the stale-entry check inside it
        // runs on each delivery.
        styleEditTextCreator.invoke(label, item.material, ::bitmap)
    }

    // Each adapter item fills the row's first side, and its next entry, when present, fills the
    // second side; a row without a next entry collapses the second container. A null placeholder
    // item sets only the index text and leaves the previous bindings in place.
    override fun onBindViewHolder(holder: MemeViewHolder, position: Int) {
        val item = getItem(position)
        holder.binding.index.text = position.toString()
        if (item != null) {
            bindItemSide(
                item,
                holder.binding.container,
                holder.binding.clickView,
                holder.binding.text,
                holder.binding.img
            )

            if (item.next != null) {
                holder.binding.container2.visibility = View.VISIBLE
                bindItemSide(
                    item.next,
                    holder.binding.container2,
                    holder.binding.clickView2,
                    holder.binding.text2,
                    holder.binding.img2
                )
            } else {
                holder.binding.container2.visibility = View.GONE
            }
            // The layout is requested again because the second container may have switched between
            // visible and gone.
            holder.binding.root.requestLayout()
        }
    }


    // Inflates the row without attaching it, since RecyclerView adds the view itself.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemeViewHolder {
        val inflate = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_meme_v2, parent, false)
        return MemeViewHolder(inflate)
    }


    class MemeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The binding is created once per holder and reused on every rebind.
         */
        val binding = ClickableItemBinding.bind(itemView)
    }

}
