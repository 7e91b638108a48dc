/*
 * Builds a five-column tag grid in two ways. The static showIn configures an existing RecyclerView
 * found inside a given container. An instance inflates its own layout and adds it to this
 * FrameLayout. Both read tags from TagConfigHolder once at setup, and only showIn sets the portal
 * immediately, while an instance needs setPortal.
 */
package app.tags

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.RecyclerBinding
import app.util.StringUtils
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.utils.extensions.floatDpToPx

class TagHeaderView(context: Context) : FrameLayout(context) {

    companion object {
        @JvmStatic
        fun showIn(rvContainer: View, portal: String) {
            val rv = rvContainer.findViewById<RecyclerView>(R.id.rv)
            rv.layoutManager = GridLayoutManager(rvContainer.context, 5)
            val tagAdapter = TagAdapter()

            tagAdapter.portal = portal
            tagAdapter.tags = TagConfigHolder.INSTANCE.tagConfig.tags
            rv.adapter = tagAdapter
            // The "Sticker" portal gets a 5 dp top padding, and every other portal gets 15 dp. The
            // sides are 15 dp and the bottom is 20 dp.
            val topPadding = if (StringUtils.isSame("Sticker", portal)) 5f.floatDpToPx() else 15f.floatDpToPx()
            rv.setPadding(15f.floatDpToPx(), topPadding, 15f.floatDpToPx(), 20f.floatDpToPx())
        }
    }

    private val tagConfig = TagConfigHolder.INSTANCE.tagConfig

    private val adapterLazy: TagAdapter by lazy { createAdapter() }

    init {
        setupView()
    }


    private fun createAdapter(): TagAdapter {
        return TagAdapter()
    }

    private fun setupView() {
        // Inflated without a parent, so the layout's own root params are not applied. The
        // MATCH_PARENT by WRAP_CONTENT params given to addView take their place.
        val view = LayoutInflater.from(context).inflate(R.layout.header_recommend_list, null)
        val binding = RecyclerBinding.bind(view)
        binding.recyclerView.layoutManager = GridLayoutManager(view.context, 5)
        adapterLazy.tags = tagConfig.tags
        binding.recyclerView.adapter = adapterLazy
        addView(binding.root, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Safe to call after construction, because the adapter reads portal only when a tag is tapped.
     */
    fun setPortal(portal: String) {
        adapterLazy.portal = portal
    }

}
