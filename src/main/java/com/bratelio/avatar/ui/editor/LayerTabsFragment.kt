/*
 * Shows a ViewPager2 of ComponentPickerFragment pages, one per layer of the current editor data,
 * linked to a TabLayout whose tabs show each layer's cover image. The activity-scoped
 * EditorViewModel drives it in both directions. Every editorDataLive emission rebuilds the
 * adapter, the tabs and the page callback. Page selection reports the chosen layer back through
 * selectLayer. componentsLive toggles an indicator on the tab of each layer that has a used
 * component. The boolean argument chooses between the emoji and standard layouts and sets the
 * analytics category.
 */
package com.bratelio.avatar.ui.editor

import app.config.PelriMex
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.wastickerkit.stickerkit.R
import com.bratelio.avatar.data.Component
import com.bratelio.avatar.data.EditorData
import com.bratelio.avatar.data.Layer
import events.Analytics
import app.binding.FragmentEmojiLayerBinding as EmojiLayerBinding
import app.binding.FragmentLayerBinding
import app.toning.EditorViewModel

class LayerTabsFragment : Fragment() {

    companion object {
        /**
         * The flag is stored under "bundle_type". onCreateView reads it with a default of false,
         * so an instance built without newInstance behaves as non-emoji.
         */
        fun newInstance(isEmoji: Boolean): LayerTabsFragment {
            val result = LayerTabsFragment()
            val bundle = Bundle()
            bundle.putBoolean("bundle_type", isEmoji)
            result.arguments = bundle
            return result
        }
    }

    private lateinit var viewPager: ViewPager2
    private lateinit var tabLayout: TabLayout

    private val viewModel: EditorViewModel by activityViewModels()

    /**
     * Set in onCreateView from the arguments, and used to choose "Emoji" or "Avatar" as the
     * analytics category for tab clicks.
     */
    var isEmojiMode = false
        private set

    /**
     * Starting at -1 means the first onPageSelected, normally position 0, passes the guard and
     * selects a layer.
     */
    private var selectedIndex = -1

    /**
     * Kept so setupTabs can unregister the previous callback before registering a new one.
     * Otherwise each data emission would add another callback calling selectLayer with an older
     * layer list.
     */
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val emoji = arguments?.getBoolean("bundle_type", false) ?: false
        isEmojiMode = emoji
        // The emoji layout is used only when the argument and the config flag are both true.
        // onViewCreated looks up view_pager and tab_layout in whichever layout was inflated.
        val root = if (emoji && PelriMex.EMOJI_MAKER_LAYER_LAYOUT_STYLE.isEnabled()) {
            EmojiLayerBinding.inflate(inflater, container, false).root
        } else {
            FragmentLayerBinding.inflate(inflater, container, false).root
        }
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewPager = view.findViewById(R.id.view_pager)
        tabLayout = view.findViewById(R.id.tab_layout)

        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so the
        // lateinit views are not touched afterwards.
        viewModel.editorDataLive.observe(viewLifecycleOwner) { data ->
            onEditorData(data)
        }

        viewModel.componentsLive.observe(viewLifecycleOwner) { components ->
            updateTabBadges(components)
        }
    }

    private fun onEditorData(data: EditorData) {
        setupTabs(data.layers)
    }

    private fun setupTabs(layers: List<Layer>) {
        // A fresh FragmentStateAdapter on every emission recreates the pages from the new layer
        // list.
        viewPager.adapter = LayerPagerAdapter(this, layers)

        // Bind TabLayout with ViewPager2
        TabLayoutMediator(tabLayout, viewPager) { tab, position ->
            configureTab(layers, tab, position)
        }.attach()

        // selectedIndex is not reset here, so after a rebuild a page at the same index as before
        // is not reported again.
        pageChangeCallback?.let { viewPager.unregisterOnPageChangeCallback(it) }
        val callback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Repeated notifications for the same position are ignored. For example, two
                // selections of page 2 log one click and call selectLayer once.
                if (selectedIndex == position) {
                    return
                }
                selectedIndex = position
                Analytics.logEvent(if (isEmojiMode) "Emoji" else "Avatar", "Layer_Tab_Click")
                // Indexes into the list captured by this setupTabs call, which matches the adapter
                // built from it.
                viewModel.selectLayer(layers[position])
            }
        }
        pageChangeCallback = callback
        viewPager.registerOnPageChangeCallback(callback)
    }

    private fun configureTab(layers: List<Layer>, tab: TabLayout.Tab, position: Int) {
        val layer = layers[position]
        // 创建自定义 View
        val customView = LayoutInflater.from(context).inflate(R.layout.layer_tab, null)
        val iconImageView: ImageView = customView.findViewById(R.id.icon)

        // 设置图标
        Glide.with(this@LayerTabsFragment)
            .load(layer.coverUrl)
            .into(iconImageView)

        // 将 View 设置到 Tab
        tab.customView = customView
    }

    /**
     * Each page gets a ComponentPickerFragment built from the layer at its position, and the page
     * count follows the list size.
     */
    private class LayerPagerAdapter(
        fragment: Fragment,
        private val layers: List<Layer>
    ) : FragmentStateAdapter(fragment) {

        override fun getItemCount(): Int {
            return layers.size
        }

        override fun createFragment(position: Int): Fragment {
            val layer = layers[position]
            return ComponentPickerFragment.newInstance(layer)
        }
    }

    private fun updateTabBadges(usedComponents: List<Component>) {
        val usedLayerIds = usedComponents.map { it.layerId }
        // Without editor data there is no layer list to match tabs against, so no badges change.
        val layers = viewModel.editorDataLive.value?.layers ?: return

        // Tab positions are taken to follow the current layer order, as setupTabs built them. With
        // layers of ids 3 and 7 and a component whose layerId is 7, tab 1 shows its indicator and
        // tab 0 hides it.
        layers.forEachIndexed { index, layer ->
            val shouldShowBadge = layer.id in usedLayerIds
            // Tabs missing a custom view or an indicator are skipped.
            tabLayout.getTabAt(index)?.customView?.let { view ->
                view.findViewById<View>(R.id.indicator)?.visibility =
                    if (shouldShowBadge) View.VISIBLE else View.GONE
            }
        }
    }
}
