/*
 * Shows the editor's layers as a swipeable pager with one icon tab per layer, choosing between two
 * layouts from the emoji argument and a config flag. It watches the activity-scoped view model:
 * each editor-data change rebuilds the pager and tabs, and each component-list change refreshes
 * the tab indicators. Selecting a page logs an analytics event and passes the chosen layer back to
 * the shared view model. Tabs, pages and indicators all index the same layers list, so position i
 * always means the same layer.
 */
package com.bratelio.avatar.ui.editorUnity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.binding.FragmentEmojiLayerBinding
import app.binding.FragmentLayerBinding
import app.config.PelriMex
import rensalin.EditorViewModel
import events.Analytics
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.wastickerkit.stickerkit.R
import com.bratelio.avatar.data.Component
import com.bratelio.avatar.data.EditorData
import com.bratelio.avatar.data.Layer

class EditorUnityFragment : Fragment() {
    companion object {
        /**
         * The flag is stored under "bundle_type", the key onCreateView reads back, so it survives
         * fragment recreation.
         */
        fun newInstance(emoji: Boolean): EditorUnityFragment {
            return EditorUnityFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("bundle_type", emoji)
                }
            }
        }
    }

    private lateinit var viewPager: ViewPager2
    private lateinit var tabLayout: TabLayout
    /**
     * Holds false until onCreateView has read the arguments.
     */
    private var emojiMode: Boolean = false


    fun isEmojiMode(): Boolean {
        return emojiMode
    }


    private val viewModel: EditorViewModel by activityViewModels()
    /**
     * -1 means no page has been handled since the last rebuild, so the first onPageSelected, such
     * as position 0, always gets through.
     */
    private var selectedTab = -1
    /**
     * Kept so the next rebuild can unregister it; otherwise callbacks holding old layer lists
     * would keep firing.
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        emojiMode = arguments?.getBoolean("bundle_type", false) ?: false
        // Emoji mode alone does not pick the emoji layout; the config flag must also be enabled.
        return if (emojiMode && PelriMex.EMOJI_MAKER_LAYER_LAYOUT_STYLE.isEnabled()) {
            FragmentEmojiLayerBinding.inflate(inflater, container, false).root
        } else {
            FragmentLayerBinding.inflate(inflater, container, false).root
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewPager = view.findViewById(R.id.view_pager)
        tabLayout = view.findViewById(R.id.tab_layout)
        viewModel.editorData.observe(viewLifecycleOwner) { it?.let(::onEditorDataChanged) }
        viewModel.components.observe(viewLifecycleOwner) { updateTabIndicators(it.orEmpty()) }
    }

    private fun setupViewPager(layers: List<Layer>) {
        // Removing the previous callback before swapping adapters leaves exactly one active
        // callback.
        pageChangeCallback?.let { viewPager.unregisterOnPageChangeCallback(it) }
        selectedTab = -1
        viewPager.adapter = LayerPagerAdapter(this, layers)
        TabLayoutMediator(tabLayout, viewPager) { tab: TabLayout.Tab, position: Int ->
            bindTabView(layers, tab, position)
        }.attach()
        val callback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Skips a repeat selection of the same page, so analytics and the view model are
                // not updated twice.
                if (selectedTab == position) return
                selectedTab = position
                Analytics.logEvent(if(isEmojiMode()) "EmojiUnity" else "Avatar" , "Layer_Tab_Click")
                viewModel.setSelectedLayer(layers[position])
            }
        }
        pageChangeCallback = callback
        viewPager.registerOnPageChangeCallback(callback)
    }

    private fun bindTabView(list: List<Layer>, tab: TabLayout.Tab, position: Int) {
        val layer = list[position]
        // Inflated with no parent because the tab takes it as its custom view.
        val view = LayoutInflater.from(requireContext()).inflate(com.wastickerkit.stickerkit.R.layout.layer_tab, null)
        val iconView = view.findViewById<ImageView>(com.appsflyer.R.id.icon)
        Glide.with(this).load(layer.coverUrl).into(iconView)
        tab.customView = view
    }

    private fun onEditorDataChanged(data: EditorData) {
        setupViewPager(data.layers)
        // The mediator has just recreated the tabs, which drops earlier indicator visibility, so
        // it is reapplied here.
        updateTabIndicators(viewModel.components.value.orEmpty())
    }

    // Shows a tab's indicator when one of the chosen components belongs to its layer
    private fun updateTabIndicators(components: List<Component>) {
        val layerIds = components.map { it.layerId }.toSet()
        // With no editor data there are no tabs to mark, so the update stops.
        val layers = viewModel.editorData.value?.layers ?: return
        // Tab i is matched to layer i, the same order setupViewPager used to build the tabs.
        layers.forEachIndexed { i, layer ->
            tabLayout.getTabAt(i)?.customView
                ?.findViewById<View>(R.id.indicator)
                ?.isVisible = layerIds.contains(layer.id)
        }
    }

    private class LayerPagerAdapter(fragment: Fragment, private val layers: List<Layer>) : FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int = layers.size

        override fun createFragment(position: Int): Fragment = ComponentFragment.newInstance(layers[position])
    }
}
