/*
 * Shows a banner ad inside a kit list card, using the card's coverUrl as the ad placement id.
 * bindEntity picks one of three states from the entity: a wrapper already cached in
 * centerEntity.extra is rendered, a load already under way only shows the spinner, and otherwise a
 * load is started with an AdLoadCallback. The callback stores the loaded wrapper in that same
 * extra map and asks the RecyclerView adapter to redraw this position, so a later bind finds the
 * cached ad. The entity, not the view holder, carries the ad state across recycling.
 */
package com.bratelio.sticker.moudle.main.kit.holder

import admodel.AdInfo2
import admodel.AdWrapper
import ads.listener.AdLoadException
import app.ads.AdConfig
import app.ads.AdRenderer
import ad.manager.AdManager
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.binding.AdCardBinding
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.moudle.main.kit.entity.KitMainCenterEntity
import app.kit.gallery.AdViewHolder.AdPlacementBase
import kotlinx.coroutines.launch
import logging.Logger

class AdBannerCard(
    itemView: View,
    fragment: Fragment?
) : BaseKitMainCenterAdCard(itemView, fragment) {

    val binding by lazy { AdCardBinding.bind(itemView) }

    override fun bindEntity(
        centerEntity: KitMainCenterEntity
    ) {
        // Without a placement id nothing is shown or loaded, and the card keeps whatever views it
        // had.
        val pid = coverUrl ?: return

        // 从 extra 中取出上一次加载好的广告
        val ad = centerEntity.extra[pid]

        // The state order matters: a cached ad wins even if the loading flag is still set.
        if (ad != null) {
            // --- 情况1：广告已加载 ---
            Logger.log(tag, "code = ${hashCode()} pid = $pid position = $absoluteAdapterPosition isAdLoaded")
            binding.adLoading.visibility = View.GONE

            // 获取广告布局 View
            val adLayoutTpl = View.inflate(
                itemView.context,
                R.layout.ads_banner_content,
                null
            )

            // 绑定广告 UI
            (itemView.context as LifecycleOwner).lifecycleScope.launch {
                binding.adPlaceholder.visibility = View.GONE
                binding.adView.visibility = View.VISIBLE
                // A recycled holder may still hold an earlier ad's views, so the container is
                // emptied before rendering to keep ads from stacking.
                binding.adView.removeAllViews()
                (ad as? AdWrapper)?.let { adWrapper ->
                    AdRenderer.renderInContainer(
                        itemView.context,
                        binding.adView,
                        adLayoutTpl,
                        adWrapper,
                        pid
                    )
                }
                binding.cardView.requestLayout()
            }
        } else if (centerEntity.isAdLoading() == true) {
            // --- 情况2：广告正在加载中 ---
            binding.adLoading.visibility = View.VISIBLE
            binding.adView.removeAllViews()
            Logger.log(tag, "code = ${hashCode()} pid = $pid position = $absoluteAdapterPosition isLoading")
        } else {
            // --- 情况3：广告未加载 ---
            centerEntity.markAdLoading()
            binding.adLoading.visibility = View.VISIBLE
            binding.adView.removeAllViews()

            val callback = AdLoadCallback(pid, centerEntity)
            val info = AdConfig.getAdInfo(pid)

            Logger.log(tag, "code = ${hashCode()} pid = $pid position = $absoluteAdapterPosition startLoad")
            // 开始真正的广告加载（框架逻辑）
            AdManager.getInstance().loadAdWithCallback(info, callback)

            // 记录回调
            putAd(pid, callback)
        }
    }

    inner class AdLoadCallback(
        private val pid: String,
        private val entity: KitMainCenterEntity
    ) : AdPlacementBase(pid) {
        /**
         * Results for other placements are ignored; only a matching id caches the wrapper on the
         * entity and schedules a refresh about 50 ms later.
         */
        override fun onAdLoadFailed(adInfo: AdInfo2?, wrapper: AdWrapper?, isFinalFailed: Boolean) {
            Logger.log(tag, "code = ${this@AdBannerCard.hashCode()} pid = $pid position = $absoluteAdapterPosition onAdLoadSucc adInfoId = ${adInfo?.id}")
            if (adInfo?.id == pid) {
                // 广告加载成功，缓存数据
                entity.extra[pid] = wrapper
                binding.root.postDelayed({
                    refreshAdItem(this@AdBannerCard, this@AdLoadCallback, pid, adInfo)
                }, 50)
            }
        }

        /**
         * For a matching id this requests the ad again through AdManager.loadAd, whatever the
         * success flag says.
         */
        override fun onAdLoadResult(info: AdInfo2?, success: Boolean, error: AdLoadException?) {
            Logger.log(tag, "code = ${hashCode()} pid = $pid position = $absoluteAdapterPosition onAdLoadFailed adInfoId = ${info?.id}")
            if (info?.id == pid) {
                // 广告加载失败，重新加载
                AdManager.getInstance().loadAd(info)
            }
        }

        // 刷新 RecyclerView 中的当前 item
        private fun refreshAdItem(
            cardView: AdBannerCard,
            callback: AdLoadCallback,
            pid: String,
            info: AdInfo2?
        ) {
            // A holder that is no longer attached to a RecyclerView has no parent, so no refresh
            // happens and the cached wrapper waits for the next bind.
            val recyclerView = cardView.binding.root.parent as? RecyclerView
            if (recyclerView != null) {
                Logger.log(tag, "code = ${callback.hashCode()} pid = $pid position = ${cardView.absoluteAdapterPosition} onAdLoadSucc adInfoId = ${info?.id} notifyItemChanged")
                val adapter = recyclerView.adapter
                // Marks this position changed so the adapter binds it again; on that pass
                // extra[pid] is set and the loaded branch renders the ad.
                adapter?.notifyItemChanged(cardView.absoluteAdapterPosition)
            }
        }
    }
}
