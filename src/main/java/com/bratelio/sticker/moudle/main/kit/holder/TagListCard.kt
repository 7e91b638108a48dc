/*
 * Shows a card with a title and a horizontal row of items fetched from the tag search API.
 * bindEntity sets up the RecyclerView with its adapter once, then launches fetchTags in a
 * coroutine. fetchTags runs the request on the IO dispatcher and fills the adapter with at most
 * eight results.
 */
package com.bratelio.sticker.moudle.main.kit.holder

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.ApiClient
import repo.tagApi
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.moudle.main.kit.entity.KitMainCenterEntity
import common.TagConfig
import gallery.EmojiCardAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger

class TagListCard(
    itemView: View,
    fragment: Fragment?
) : KitMainCard(itemView, fragment) {

    /**
     * Built on first use from the card's coverUrl and cardType, so the same adapter instance
     * serves every later bind of this holder.
     */
    protected val adapter by lazy { EmojiCardAdapter(fragment, coverUrl, cardType) }

    private suspend fun fetchTags(
        picUrl: String?,
        mTagStr: String?
    ) {
        // 参数处理
        Logger.log(tag, "url = $picUrl tag = $mTagStr")
        val params = mapOf(
            "tp_tag" to mTagStr
        )


        // The request runs on IO. The adapter is then updated back on the launching dispatcher;
        // a failed request leaves the card empty.
        val data = withContext(Dispatchers.IO) {
            try {
                ApiClient.tagApi()
                    .search(mTagStr ?: TagConfig.requestTag(), 10, "")
            } catch (e: Exception) {
                // Any request error yields an empty list, so the row is cleared rather than the
                // coroutine failing.
                emptyList()
            }
        }
        // The search asks for 10 items, but only the first 8 are shown.
        adapter.emojis = data.take(8)
        adapter.notifyDataSetChanged()

    }

    override fun bindEntity(centerEntity: KitMainCenterEntity) {
        itemView.findViewById<TextView>(R.id.title).text = title

        val rv = itemView.findViewById<RecyclerView>(R.id.rv_105)
        // The layout manager is set only on the first bind, so later binds update the title and
        // skip both setup and refetching.
        if (rv.layoutManager != null) {
            return
        }
        // A null tag makes fetchTags fall back to TagConfig.requestTag().
        val tag = centerEntity.tag

        rv.layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
        rv.adapter = adapter
        // 优先使用 Activity 的 lifecycleScope，否则使用 MainScope
        val mainScope = (rv.context as? AppCompatActivity)?.lifecycleScope ?: MainScope()
        mainScope.launch {
            fetchTags("/r/s/tabs/aiTags/template", tag)
        }
    }
}
