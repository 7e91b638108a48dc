/*
 * Feed adapter that shows Tenor trending results as preview tiles with a progress bar footer.
 * Result items are recognised by their view type id, bound to a preview image, and pass taps
 * through onStickerClicked to the callback set with setOnStickerClick. filterReported rebuilds the
 * item list without results whose ids TenorReportStore holds.
 */
package tenor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import app.binding.FramePreviewBinding
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.feed.FeedAdapter
import com.bratelio.sticker.feed.FeedViewHolder
import com.bratelio.sticker.pojo.TenorTrendingMedia
import com.bratelio.sticker.pojo.TenorTrendingResult
import com.bratelio.sticker.utils.extensions.isFullyVisible
import app.list.ListItem
import app.util.ImageLoader

class TenorTrendingAdapter(
    private val layoutInflater: LayoutInflater,
) : FeedAdapter(layoutInflater) {

    /**
     * Receives the gif url, the result's media object and an id of the form sticker_tenor_
     * followed by the result id; while null, taps do nothing.
     */
    private var onStickerClick: ((String, TenorTrendingMedia, String) -> Unit)? = null

    /**
     * Cached footer view, so one progress bar is reused whenever a footer holder is created.
     */
    private var loadingView: View? = null

    override fun getFooterViewHolder(inflater: LayoutInflater?, parent: ViewGroup?): RecyclerView.ViewHolder? {
        val view = loadingView ?: ProgressBar(layoutInflater.context).also { loadingView = it }
        return FeedViewHolder(view).also {
            makeFullSpan(it)
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater?,
        parent: ViewGroup?,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        // Both Tenor view type ids use the same layout; any other type falls back to the base feed
        // adapter.
        when {
            TenorResultItem.matchesViewType(viewType) -> {
                val view = layoutInflater.inflate(R.layout.item_tenor_trending, parent, false)
                return TenorViewHolder(view)
            }

            TenorItem.matchesViewType(viewType) -> {
                val view = layoutInflater.inflate(R.layout.item_tenor_trending, parent, false)
                return TenorViewHolder(view)
            }

            else -> {
                return super.onCreateViewHolder(inflater, parent, viewType)
            }
        }
    }

    override fun onBindItem(holder: RecyclerView.ViewHolder?, item: ListItem?) {
        when {
            holder is TenorViewHolder && item is TenorResultItem -> {
                val result = item.result

                // load image
                ImageLoader.load(holder.binding.preview, result.media?.nanogif?.url, R.color.sticker_bg)

                // The tile shows the nanogif rendition, but a tap passes on the gif url, which
                // onStickerClicked resolves.
                holder.itemView.setOnClickListener {
                    onStickerClicked(result, this, it)
                }
            }

            else -> {
                super.onBindItem(holder, item)
            }
        }
    }

    /**
     * Non-result items and results with a null or blank id are always kept; with reported ids [a],
     * results a, b and one with no id leave b and the one with no id.
     */
    fun filterReported() {
        if (isEmpty()) return
        val items = items
        val reported = TenorReportStore.loadReportIds()
        val newItems = mutableListOf<ListItem>()
        items.forEach { item->
            if (item is TenorResultItem) {
                val tenorId = item.result.id
                if(tenorId.isNullOrBlank() || !reported.contains(tenorId)) {
                    newItems.add(item)
                }
            } else {
                newItems.add(item)
            }
        }
        // The whole list is replaced, so a full dataset change is signalled rather than per-item
        // removals.
        setItems(newItems)
        notifyDataSetChanged()
    }

    fun setOnStickerClick(onStickerClick: ((String, TenorTrendingMedia, String) -> Unit)?) {
        this.onStickerClick = onStickerClick
    }

    private fun onStickerClicked(
        result: TenorTrendingResult,
        adapter: TenorTrendingAdapter,
        view: View,
    ) {
        if (view.isFullyVisible()) {
            return
        }
        // A result without a gif url is ignored; past this check media is non-null, so the !!
        // below holds.
        val mediaUrl = result.media?.gif?.url
        if (mediaUrl == null) {
            return
        }
        adapter.onStickerClick?.invoke(mediaUrl, result.media!!,"sticker_tenor_${result.id}")
    }

    abstract class TenorItem protected constructor() : ListItem(null) {
        companion object {
            // view type id of this item kind
            fun matchesViewType(viewType: Int): Boolean = 934636003 == viewType
        }
    }

    /**
     * getViewType returns the same id that matchesViewType accepts, which is how
     * onCreateViewHolder picks TenorViewHolder.
     */
    class TenorResultItem(
        val result: TenorTrendingResult
    ) : ListItem(result) {
        companion object {
            // view type id of tenor trending items
            fun matchesViewType(viewType: Int): Boolean = 712852259 == viewType
        }

        override fun getViewType(): Int = 712852259
    }

    class TenorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val binding: FramePreviewBinding = FramePreviewBinding.bind(itemView)
    }
}
