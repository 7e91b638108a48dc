/*
 * Builds one tab per toned layer of the current avatar, each showing the layer's cover image and
 * paging to a ToningFragment for that layer's toning. It reads editorData, components and
 * selectedLayer once, when the view is created, so the tabs reflect that snapshot and do not
 * follow later changes.
 */
package rensalin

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
import com.bratelio.avatar.data.Toning
import app.binding.PaletteBinding
import java.util.Collections

class ToningTabsFragment : Fragment() {
    private lateinit var binding: PaletteBinding
    /**
     * Scoped to the activity, so it sees the template and the components set by other screens.
     */
    private val viewModel: EditorViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = PaletteBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupTabs()
    }

    private fun setupTabs() {
        // Without tonings in editorData, no adapter or tabs are set up.
        val tonings = viewModel.editorData.value?.tonings ?: return
        val layerIds = viewModel.components.value.orEmpty().map { it.layerId }
        // Keeps layers that have a component in use and whose toning id exists in the template, so
        // the first() lookup below always finds a match.
        val layers = viewModel.editorData.value?.layers.orEmpty()
            .filter {it.id in layerIds && tonings.any { toning -> toning.id == it.toning }}
            .toMutableList()
        val selectedLayer = viewModel.selectedLayer.value
        if (selectedLayer != null) {
            // Moves the selected layer to the first tab by swapping, so [A, B, C] with C selected
            // becomes [C, B, A]; an index of 0, or -1 when not found, leaves the order as it is.
            layers.indexOfFirst { it.id == selectedLayer.id }
                .takeIf { it > 0 }
                ?.let { Collections.swap(layers, 0, it) }
        }

        // Built from the reordered list so that page positions match tab positions.
        val layerTonings = layers.map { tonings.first { toning -> toning.id == it.toning } }

        binding.viewPager.adapter = ToningPagerAdapter(this, layerTonings)
        TabLayoutMediator(binding.tabLayout, binding.viewPager
        ) { tab, position ->
            val layer = layers[position]

            // Each tab gets its own inflated view, and Glide loads the layer's cover into its
            // icon.
            val customTabView = LayoutInflater.from(context).inflate(R.layout.layer_tab, null)
            val imageView = customTabView.findViewById<ImageView>(com.appsflyer.R.id.icon)
            Glide.with(this).load(layer.coverUrl).into(imageView)

            tab.customView = customTabView
        }.attach()
    }

    /**
     * Serves one page per toning from the list fixed when the tabs were set up.
     */
    private class ToningPagerAdapter(fragment: Fragment, private val tonings: List<Toning>) :
        FragmentStateAdapter(fragment) {
        override fun getItemCount(): Int = tonings.size
        override fun createFragment(position: Int): Fragment {
            return ToningFragment.newInstance(tonings[position])
        }
    }
}
