/*
 * Shows one layer's components in a four-column grid and, on each tap, edits the selection shared
 * through the activity-scoped EditorViewModel. onCreate reads the layer from the arguments, and
 * setupRecycler builds the adapter from it. An observer on componentsLive then pushes this layer's
 * share of the selection into the adapter. A tap clears the layer, deselects a component, appends
 * one within maxCount, or replaces the layer's choice, and each change is followed by
 * notifyRefresh.
 */
package com.bratelio.avatar.ui.editor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import app.binding.FragmentComponentBinding
import app.toning.ComponentAdapter
import app.toning.EditorViewModel
import app.toning.AddItem as EmptyItem
import decoration.GridSpacingItemDecoration
import com.calrolin.common.utils.DensityUtils
import com.wastickerkit.stickerkit.R
import com.bratelio.avatar.data.Component
import com.bratelio.avatar.data.Layer
import events.Analytics

/** Lets the user choose components for one layer. */
class ComponentPickerFragment : Fragment() {
    /**
     * Scoped to the activity, so every picker fragment shares one component list with the rest of
     * the editor.
     */
    private val viewModel by activityViewModels<EditorViewModel>()
    private lateinit var binding: FragmentComponentBinding
    private lateinit var layer: Layer
    
    private lateinit var componentAdapter: ComponentAdapter
    
    private fun setupRecycler() {
        // 网格列表包含可选空项和当前图层的所有组件。
        val items = mutableListOf<Any>()
        // Only optional layers get the leading empty cell, because only they may be cleared
        // completely.
        if (layer.isOpt) {
            items.add(EmptyItem)
        }
        items.addAll(layer.components)
        componentAdapter = ComponentAdapter(items) { item ->
            handleItemClick(item)
        }
        binding.recyclerView.apply {
            layoutManager = GridLayoutManager(context, 4)
            addItemDecoration(
                GridSpacingItemDecoration(
                    4,
                    DensityUtils.dpToPx(16f),
                    true
                )
            )
            itemAnimator = null
            adapter = componentAdapter
        }
    }
    
    private fun handleItemClick(item: Any) {
        when (item) {
            is Component -> {
                toggleComponent(item)
            }
            
            is EmptyItem -> {
                clearLayerSelections()
            }
        }
    }
    
    private fun clearLayerSelections() {
        // Edits a copy and stores it through setComponents; nothing happens while the list is
        // still unset.
        val comps = viewModel.componentsLive.value?.toMutableList() ?: return
        val toRemove = comps.filter { it.layerId == layer.id }
        if (toRemove.isNotEmpty()) {
            // 被点击的为 Empty 项时清除此图层下所有已选择
            comps.removeAll(toRemove)
            viewModel.setComponents(comps)
            viewModel.notifyRefresh()
        }
    }
    
    private fun toggleComponent(clicked: Component) {
        val current = viewModel.componentsLive.value?.filter { it.layerId == layer.id }
            ?: emptyList()
        
        // Example: in a required layer with one selected component, tapping it again does nothing;
        // with two selected, the tapped one is removed.
        if (current.contains(clicked)) {
            // 已选中时再次点择取消
            if (layer.isOpt || current.size > 1){
                // 可选图层可移除任意 非可选图层至少保留一个
                viewModel.removeComponent(clicked)
                viewModel.notifyRefresh()
            }
            return
        }
        // 多选图层按 maxCount 限制追加，单选图层每次点击都覆盖选择。
        Analytics.logEvent("Emoji_Layer_Item_Click")
        // The analytics event above fires only for taps on unselected components. With maxCount 3
        // and three already chosen, the tap only shows a hint toast formatted with 3; with two
        // chosen, the component is appended.
        if (layer.maxCount > 1) {
            if (current.size >= layer.maxCount) {
                Toast.makeText(
                    context,
                    getString(
                        R.string.avatar_max_choice_hint,
                        layer.maxCount),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                viewModel.addComponent(clicked)
                viewModel.notifyRefresh()
            }
        } else {
            // 单选时替换当前图层已选，保持集合内其它图层不变。
            val all = viewModel.componentsLive.value?.toMutableList() ?: mutableListOf()
            all.removeAll(current)   // 先删掉本图层原来的
            all.add(clicked)         // 再加上新选的
            viewModel.setComponents(all)
            viewModel.notifyRefresh()
        }
    }
    
    private fun onComponentsChanged(components: List<Component>) {
        // 只保留当前图层的组件。
        val selectedForThisLayer =
            components.filter { it.layerId == layer.id }
        componentAdapter.setSelectedComponents(selectedForThisLayer)
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fails at once when the fragment is created without the layer argument; layer must be set
        // here because setupRecycler and every click handler read it.
        layer = arguments?.getParcelable(ARG_LAYER)
            ?: throw IllegalStateException("Missing argument: $ARG_LAYER")
    }
    
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentComponentBinding.inflate(inflater, container, false)
        return binding.root
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Must run before observing, because onComponentsChanged uses componentAdapter, which
        // setupRecycler creates.
        setupRecycler()
        // viewModel 变化时同步刷新 adapter
        viewModel.componentsLive.observe(viewLifecycleOwner) {
            onComponentsChanged(it)
        }
    }
    
    companion object {
        const val ARG_LAYER = "layer"
        
        /**
         * Puts the layer into the arguments that onCreate requires.
         */
        fun newInstance(layer: Layer) = ComponentPickerFragment().apply {
            arguments = Bundle().apply {
                putParcelable(ARG_LAYER, layer)
            }
        }
    }
}
