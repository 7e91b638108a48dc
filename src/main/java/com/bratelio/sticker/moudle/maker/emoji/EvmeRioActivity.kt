/*
 * Lets the user pick two emojis by drag and drop and then opens the mix of that pair. onCreate
 * parses the asset with Moshi into categories and shows them as pager pages of six-column grids,
 * one tab each. It also listens for drops on the receiving area. Each drop reads the dragged
 * view's tag as an EvmeRio and passes it to onEmojiReceived, which keeps the first emoji in
 * leftEmoji until a second one arrives. The portal extra read at start goes to analytics and to
 * the library screen.
 */
package com.bratelio.sticker.moudle.maker.emoji

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.DragEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.activity.BaseActivity
import app.binding.EvmeRioActivityBinding
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.maker.emoji.library.EvmeRioLibraryActivity
import com.google.android.material.tabs.TabLayoutMediator
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import events.Analytics
import logging.Logger

/**
 * The emoji-mix picker: emoji categories (tabs over pages of emoji grids) read from the asset
 * evme_rio.json. The user drags one emoji, then a second, onto the receiving area; the two open
 * the mix result. The library button opens the saved mixes.
 */
class EvmeRioActivity : BaseActivity() {

    private val binding by lazy { EvmeRioActivityBinding.inflate(layoutInflater) }
    private var portal: String = ""
    /**
     * Holds the first emoji of a pair between drops; null means the next drop starts a new pair.
     */
    private var leftEmoji: EvmeRio? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // A missing intent or extra falls back to an empty string, so portal is never null when
        // logged or passed on.
        portal = intent?.getStringExtra("portal") ?: ""
        Analytics.logEvent("EvmeRio_Open", mapOf("portal" to portal))

        val categories = loadCategories()
        binding.emojiPager.adapter = CategoryPageAdapter(categories)
        // A tab is labelled with its category's first emoji, or with the category name when that
        // category has no emojis.
        TabLayoutMediator(binding.tabLayout, binding.emojiPager) { tab, position ->
            tab.text = categories[position].data.firstOrNull()?.emoji ?: categories[position].category
        }.attach()

        // Only a drop is acted on, but the listener returns true for every event, including the
        // drag start, so the area keeps receiving the drag's later events such as the drop. A drag
        // with no local view, or a view whose tag is not an EvmeRio, is ignored.
        binding.receiveEmojiLayout.setOnDragListener { _, event ->
            if (event.action == DragEvent.ACTION_DROP) {
                ((event.localState as? View)?.tag as? EvmeRio)?.let { onEmojiReceived(it) }
            }
            true
        }
        binding.library.setOnClickListener {
            Analytics.logEvent("EvmeRio_Library_Click")
            EvmeRioLibraryActivity.start(this, portal)
        }
        binding.closeBtn.setOnClickListener { finish() }
    }

    /** The first emoji waits for its partner; the second opens the mix of the two. */
    private fun onEmojiReceived(emoji: EvmeRio) {
        // Trace: dropping A while leftEmoji is null stores A and shows "A +". Dropping B then
        // clears the slot and the text and opens the result for (A, B), so a third drop starts a
        // new pair. The same emoji dropped twice pairs with itself.
        val left = leftEmoji
        if (left == null) {
            leftEmoji = emoji
            binding.toastView.text = "${emoji.emoji} +"
            return
        }
        leftEmoji = null
        binding.toastView.text = ""
        Analytics.logEvent("EvmeRio_Mix", mapOf("emoji" to "${left.emojiCodepoint}_${emoji.emojiCodepoint}"))
        EvmeRioResultActivity.start(this, left, emoji)
    }

    /**
     * Any failure (missing asset, unreadable text, or JSON that does not match EvmeRioEntity) is
     * logged and gives an empty list, so the pager has no pages. A JSON null also becomes empty
     * through orEmpty.
     */
    private fun loadCategories(): List<EvmeRioEntity> = try {
        // The parameterized type gives Moshi the List's element type, which type erasure would
        // otherwise hide.
        val type = Types.newParameterizedType(List::class.java, EvmeRioEntity::class.java)
        val json = assets.open("evme_rio.json").bufferedReader().use { it.readText() }
        Moshi.Builder().build().adapter<List<EvmeRioEntity>>(type).fromJson(json).orEmpty()
    } catch (t: Throwable) {
        Logger.error("EvmeRioActivity", t)
        emptyList()
    }

    /** One page per category: a grid of its emojis, each dragged out through EmojiAdapter. */
    private class CategoryPageAdapter(private val categories: List<EvmeRioEntity>) :
        RecyclerView.Adapter<CategoryPageAdapter.PageHolder>() {

        class PageHolder(val list: RecyclerView) : RecyclerView.ViewHolder(list)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
            val list = RecyclerView(parent.context)
            list.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            list.layoutManager = GridLayoutManager(parent.context, 6)
            return PageHolder(list)
        }

        override fun getItemCount(): Int = categories.size

        override fun onBindViewHolder(holder: PageHolder, position: Int) {
            // A fresh EmojiAdapter is set on every bind, because a recycled page list may still
            // hold another category's adapter.
            holder.list.adapter = EmojiAdapter(categories[position].data)
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context, portal: String, process: ToolsMakerProcess?) {
            val intent = Intent(context, EvmeRioActivity::class.java)
            intent.putExtra("portal", portal)
            intent.putExtra("process", process)
            // Starting an activity from a context that is not an activity needs
            // FLAG_ACTIVITY_NEW_TASK. An activity context starts it in its own task.
            if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}
