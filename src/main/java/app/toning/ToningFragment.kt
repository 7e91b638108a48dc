/*
 * Builds a tabbed palette from the editor's shared view model: it keeps only layers whose toning
 * exists, moves the selected layer to the front, and shows one ToningFragment2 page per layer's
 * toning. Each tab gets an icon loaded from that layer's cover image. The layers list and the
 * pager's toning list share one order, so a tab position points to the same layer in both.
 */
package app.toning

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.bumptech.glide.Glide
import com.google.android.material.tabs.TabLayoutMediator
import com.wastickerkit.stickerkit.R
import com.bratelio.avatar.data.Layer
import com.bratelio.avatar.data.Toning
import app.binding.PaletteBinding
import java.util.Collections

class ToningFragment: Fragment() {
    private lateinit var binding: PaletteBinding
    private val viewModel: EditorViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = PaletteBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initUI()
    }

    private fun initUI() {
        // The current value is read only once, so if the editor data or its tonings are not loaded
        // yet, the screen stays empty and is not rebuilt here.
        val tonings = viewModel.editorDataLive.value?.tonings ?: return

        val layers = (viewModel.editorDataLive.value?.layers ?: emptyList<Layer>())
            .filter { layer -> tonings.any { toning -> toning.id == layer.toning } }
            .toMutableList()

        // The selected layer becomes the first tab
        viewModel.selectedLayer.value?.let { selected ->
            val index = layers.indexOfFirst { it.id == selected.id }
            // An index of 0 needs no swap and -1 (not found) leaves the order unchanged; for
            // example, a selection at index 3 swaps positions 0 and 3.
            if (index > 0) Collections.swap(layers, 0, index)
        }

        // The !! cannot fail because layers were already filtered to those whose toning id is
        // present in tonings.
        val sortedTonings = layers.map { layer ->
            tonings.find { it.id == layer.toning }!!
        }

        binding.viewPager.adapter = TabPagerAdapter(this, sortedTonings)

        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position ->
            val layer = layers[position]
            val tabView = LayoutInflater.from(context).inflate(R.layout.layer_tab, null)
            val icon = tabView.findViewById<ImageView>(com.appsflyer.R.id.icon)

            Glide.with(this).load(layer.coverUrl).into(icon)
            tab.setCustomView(tabView)
        }.attach()
    }

    private class TabPagerAdapter(fragment: Fragment,
                          private val tonings: List<Toning>
    ) : FragmentStateAdapter(fragment) {

        override fun getItemCount(): Int = tonings.size
        override fun createFragment(position: Int): Fragment = ToningFragment2.newInstance(tonings[position])
    }

    companion object
}
