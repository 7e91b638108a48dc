/*
 * A card that shows up to eight stickers for the entity's tag in a horizontal list, loaded from a
 * fixed endpoint with the tag sent as tp_tag. bindEntity sets the title and the See more click on
 * every bind. It builds the list and starts the load only the first time, which it marks by the
 * RecyclerView having a layout manager. The load callback moves the results onto the fragment's
 * lifecycle scope, replaces the adapter's stickers and redraws. See more logs an analytics event
 * with the card type and opens the tag sticker list screen in the fragment's activity.
 */
package com.bratelio.sticker.moudle.main.kit.holder

import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.sticker3.StickerApi
import com.bratelio.sticker.pojo.OnlineSticker
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.moudle.main.kit.entity.KitMainCenterEntity
import com.bratelio.sticker.moudle.main.kitV2.tag.KitMainTagStickerListActivity
import events.Analytics
import events.EventParams
import gallery.StickerCardAdapter
import kotlinx.coroutines.launch
import app.callback.LoadCallback
import logging.Logger

class KitMainTagCard(itemView: View, fragment: Fragment?) :
    KitMainCard(itemView, fragment) {

    companion object {
        /**
         * The adapter takes cardType when it is created. Because it is created lazily at the first
         * bindEntity, bind has already set cardType from portal by then.
         */
        private fun createAdapter(fragment: Fragment?, card: KitMainTagCard): StickerCardAdapter {
            return StickerCardAdapter(fragment,card.cardType)
        }
        private fun onSeeMoreClick(card: KitMainTagCard,entity: KitMainCenterEntity, v: View) {
            Analytics.logEvent(
                "Main_Make_SeeAll_Click", EventParams.fromSource(card.cardType)
            )
            // If the fragment is gone or has no activity, the event is still logged but no screen
            // opens.
            card.fragment?.activity?.let {
                KitMainTagStickerListActivity.launch(
                    it, entity.title,
                    entity.tag, "MainTag", card.cardType
                )
            }
        }


    }

    protected val adapter by lazy { createAdapter(fragment,this) }

    override fun bindEntity(entity: KitMainCenterEntity) {
        itemView.findViewById<TextView>(R.id.title).text = title

        // The listener is set again on each bind, so it holds the current entity's title and tag.
        itemView.findViewById<View>(R.id.see_more).setOnClickListener {
            onSeeMoreClick(this,entity, it)
        }

        itemView.findViewById<RecyclerView>(R.id.rv_103).run {
            if (layoutManager != null) {
                // run is inline, so this return leaves bindEntity. A reused holder keeps its first
                // adapter and does not reload.
                return
            }
            val tagValue = entity.tag
            this.layoutManager =
                LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            this.adapter = this@KitMainTagCard.adapter
            // Starts the load only after the adapter is attached, so the callback's update reaches
            // a list that is already showing.
            loadTagStickers("/r/s/tabs/aiTags/template", tagValue)
        }
    }

    private fun loadTagStickers(url: String, tagValue: String?) {
        Logger.log(tag, "url = $url tag = $tagValue")
        // This holds a null value when the entity has no tag.
        val tp_params = hashMapOf(
            "tp_tag" to tagValue
        )
        StickerApi.loadStickerPage(
            hashCode().toString(),
            null,
            url,
            true,
            null,
            null,
            null,
            1,
            false,
            true,
            true,
            tp_params,
            object : LoadCallback<OnlineSticker>() {
                override fun onSuccess(
                    fromCache: Boolean,
                    hasMore: Boolean,
                    entries: MutableList<OnlineSticker>?
                ) {
                    super.onSuccess(fromCache, hasMore, entries)
                    // Without a fragment, the result is dropped. lifecycleScope runs the update on
                    // the main thread and is cancelled when the fragment is destroyed.
                    fragment?.lifecycleScope?.let {
                        it.launch {
                            Logger.log(tag, "onSuccess item size = ${entries?.size}")
                            if (entries != null) {
                                // Keeps at most the first eight entries. A null list leaves the
                                // current stickers in place.
                                adapter.stickers = entries.take(8)
                                adapter.notifyDataSetChanged()
                            }
                        }
                    }
                }

                override fun onFailed(entries: MutableList<OnlineSticker>?, message: String?) {
                    super.onFailed(entries, message)
                    // A failure is only logged, so the list keeps whatever it showed before, which
                    // may be nothing.
                    Logger.log(tag, "onFailed")
                }
            }
        )
    }

}
