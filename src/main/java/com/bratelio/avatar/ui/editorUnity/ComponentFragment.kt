/*
 * Shows one layer's components in a four-column grid and lets the user change which of them are
 * selected. The layer arrives as a parcelable argument, while the selection lives in the
 * activity-scoped EditorViewModel; that list is filtered to this layer and pushed into the adapter
 * whenever it changes. Each tap first asks UnityBridgeProxy to apply the change and writes the new
 * selection to the view model only when that call returns true, so the view model follows what the
 * bridge accepted.
 */
package com.bratelio.avatar.ui.editorUnity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import app.binding.FragmentComponentBinding
import app.bridge.UnityBridgeProxy
import rensalin.ActionItem as ClearAction
import rensalin.ComponentAdapter
import rensalin.EditorViewModel
import decoration.GridSpacingItemDecoration as GridSpacingDecoration
import com.calrolin.common.utils.DensityUtils
import com.wastickerkit.stickerkit.R
import com.bratelio.avatar.data.Component
import com.bratelio.avatar.data.Layer
import events.Analytics

class ComponentFragment : Fragment() {
    companion object {
        const val MAX_SIZE = 8
        /**
         * The "layer" key must match the one onCreate reads, or creation throws
         * IllegalStateException.
         */
        fun newInstance(layer: Layer): ComponentFragment {
            val fragment = ComponentFragment()
            val args = Bundle()
            args.putParcelable("layer", layer)
            fragment.arguments = args
            return fragment
        }
    }

    private val viewModel: EditorViewModel by activityViewModels()
    private lateinit var binding: FragmentComponentBinding
    private lateinit var layer: Layer
    private lateinit var componentAdapter: ComponentAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val layer = arguments?.getParcelable<Layer>("layer")
        this.layer = layer ?: throw IllegalStateException("Missing argument: layer")
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentComponentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The adapter must exist before the observer is registered, because the callback uses the
        // lateinit componentAdapter.
        setupRecyclerView()

        // A null list counts as empty and clears this layer's selection in the adapter.
        viewModel.components.observe(viewLifecycleOwner) { components ->
            componentAdapter.setSelectedComponents(components.orEmpty().filter { it.layerId == layer.id })
        }

    }

    private fun setupRecyclerView() {
        val clearAction = ClearAction
        // The list holds mixed types, so the click handler dispatches by type and ignores any
        // other item.
        val components = ArrayList<Any>()

        // Optional layers offer a clear entry before their components
        if (layer.isOpt) {
            components.add(clearAction)
        }
        components.addAll(layer.components)

        componentAdapter = ComponentAdapter(components) { item ->
            when (item) {
                is Component -> {
                    toggleComponent(item)
                }

                is ClearAction -> {
                    removeLayerComponents()
                }
            }
        }

        //| RecyclerView 配置
        with(binding.recyclerView) {
            layoutManager = GridLayoutManager(context, 4)
            addItemDecoration(GridSpacingDecoration(4, DensityUtils.dp2px(16f), true))
            // With no item animator, selection updates refresh rows without change animations.
            itemAnimator = null
            adapter = componentAdapter
        }
    }

    private fun removeLayerComponents() {
        // With no current list nothing happens; otherwise this layer's components are dropped from
        // a copy and the remaining full list goes to the bridge.
        viewModel.components.value?.let {
            val newComponents = mutableListOf<Component>()
            newComponents.addAll(it)

            val toDelete = mutableListOf<Component>()
            newComponents.forEach { component ->
                if (component.layerId == layer.id) {
                    toDelete.add(component)
                }
            }

            // Skips the bridge call when this layer has nothing selected.
            if (toDelete.isEmpty()) return

            newComponents.removeAll(toDelete)
            if (UnityBridgeProxy.resetSelectedComponents(newComponents)) {
                viewModel.setComponents(newComponents)
            }
        }
    }

    private fun toggleComponent(component: Component) {
        val currentLayerComponents =
            viewModel.components.value?.filter { it.layerId == layer.id } ?: emptyList()
        if (currentLayerComponents.contains(component)) {
            // A required layer keeps its last selected component, so tapping it does nothing.
            if (!layer.isOpt && currentLayerComponents.size <= 1)
                return

            if (UnityBridgeProxy.unselectComponent(component)) {
                viewModel.removeComponent(component)
            }
        } else {
            Analytics.logEvent("EmojiUnity_Layer_Item_Click")
            // Multi-select layers add the tapped component while below maxCount; with maxCount 3
            // and three selected, a hint with the limit is shown instead.
            if (layer.maxCount > 1) {
                if (currentLayerComponents.size < layer.maxCount) {
                    if (UnityBridgeProxy.selectComponent(component)) {
                        viewModel.addComponent(component)
                    }
                } else {
                    Toast.makeText(
                        context,
                        getString(R.string.avatar_max_choice_hint, layer.maxCount),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                // Other layers replace instead: with A selected here, tapping B removes A from the
                // full list, appends B, and resets the bridge's whole selection to that list.
                val oldComponents = viewModel.components.value?.toMutableList() ?: mutableListOf()
                val newComponents = mutableListOf<Component>()
                newComponents.addAll(oldComponents)
                newComponents.removeAll(currentLayerComponents)
                newComponents.add(component)

                if (UnityBridgeProxy.resetSelectedComponents(newComponents)) {
                    viewModel.setComponents(newComponents)
                }
            }
        }
    }
}
