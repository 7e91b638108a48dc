/*
 * Shows one feed ad as a full-width row in the sticker list. The row follows the state kept on the
 * AdFeedItem: if an ad is ready it is rendered, if a load is running a spinner is shown, and
 * otherwise a load is started through AdManager. The load listener stores the returned wrapper on
 * the item and asks the adapter to rebind the row. That rebind lands back in bindAd, which then
 * takes the ready branch.
 */
package app.kit.gallery

import ad.manager.AdManager
import ads.listener.AdLoadException
import admodel.AdInfo2
import admodel.AdWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.ads.AdRenderer
import app.ads.listener.AdListenerAdapter
import app.binding.AnimateAdItemBinding
import app.sticker.feed.AdFeedItem
import com.wastickerkit.stickerkit.R
import kotlinx.coroutines.launch
import logging.Logger

class AdViewHolder(parent: ViewGroup, val adAdapter: StickerListAdapter) :
    BindingViewHolder(
        parent, AnimateAdItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) {
    init {
        val layoutParams = itemView.layoutParams
        // Only in a staggered grid is the row stretched across every column, so the ad is never
        // squeezed into one cell.
        if (layoutParams is StaggeredGridLayoutManager.LayoutParams)
            layoutParams.isFullSpan = true
    }

    override fun bind(feedItem: ListItem, position: Int?) {
        // Type 1 rows are the AdFeedItem separators built by PageViewModel, and their position
        // must be non-null here.
        if (feedItem.matchesType(1)) {
            val feedAdItem = feedItem.item as AdFeedItem
            bindAd(feedAdItem, position!!)
        }
    }

    /**
     * Base for the load listener, built with the placement id it serves.
     */
    abstract class AdPlacementBase(mPid: String) : AdListenerAdapter() {
        private val pid = mPid
    }

    fun bindAd(item: AdFeedItem, position: Int) {
        val binding = binding as AnimateAdItemBinding
        val adInfo = item.adInfo as AdInfo2
        val placement = adInfo.pid
        // Exactly one of three branches runs: render the ready ad, keep waiting on a running load,
        // or start a new load.
        if (item.isAdReady) {
            binding.adLoading.visibility = View.GONE
            val container = itemView.context
            val adView = View.inflate(
                itemView.context, R.layout.ads_banner_content, null
            )
            (itemView.context as LifecycleOwner).lifecycleScope.launch {
                binding.adPlaceholder.visibility = View.GONE
                binding.adView.visibility = View.VISIBLE
                // A recycled holder may still hold an earlier ad view, so it is cleared before
                // rendering to avoid stacking two ads.
                binding.adView.removeAllViews()
                AdRenderer.renderInContainer(
                    container, binding.adView, adView, item.ad, placement
                )
                Logger.log("SHOW_BINDING", "FeedAdItem $position -> ${item.ad}")
                binding.cardView.requestLayout()
            }
        } else if (item.isLoading) {
            binding.adLoading.visibility = View.VISIBLE
            binding.adView.removeAllViews()
        } else {
            // The item is flagged before the request, so a rebind during the load takes the
            // isLoading branch and no second request goes out.
            item.markLoading()
            binding.adLoading.visibility = View.VISIBLE
            binding.adView.removeAllViews()
            AdManager.getInstance()
                .loadAdWithCallback(adInfo, object : AdPlacementBase(placement!!) {
                    override fun onAdLoadFailed(adInfo: AdInfo2?, bindAd: AdWrapper?, isError: Boolean) {
                        // Callbacks whose pid differs from this item's placement are ignored.
                        if (adInfo?.pid != placement) return
                        item.ad = bindAd
                        binding.root.post {
                            // The position is read when the posted block runs, because the holder
                            // may have moved or been recycled since the callback fired.
                            val current = bindingAdapterPosition
                            if (current != RecyclerView.NO_POSITION) adAdapter.notifyItemChanged(current)
                        }
                    }

                    override fun onAdLoadResult(adInfo: AdInfo2?, success: Boolean, errorCode: AdLoadException?) {
                        if (adInfo?.pid != placement) return
                        // A result for this placement starts another load and flags the item with
                        // ad_retry; an item already retried once is not retried again.
                        if (item.getBooleanExtra("ad_retry", false)) return
                        AdManager.getInstance().loadAd(adInfo)
                        item.putExtra("ad_retry", true)
                    }
                })
        }
    }
}
