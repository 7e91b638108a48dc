/*
 * Lets the user pick one color for a single Toning, passed in as an argument, from a six-column
 * grid whose first cell clears the choice. The current choice for each toning id lives in a map in
 * the activity-scoped EditorViewModel. A tap builds a new map, pushes it to UnityBridgeProxy and
 * stores it in the view model only when the bridge call returns true. The view model's LiveData
 * then drives the highlight through the adapter, so the grid shows stored state rather than the
 * tap itself. setupRecyclerView has to run before observing, because the observer uses
 * colorAdapter.
 */
package rensalin

import decoration.GridSpacingItemDecoration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import app.binding.FragmentToningBinding
import app.bridge.UnityBridgeProxy
import com.calrolin.common.utils.DensityUtils
import com.bratelio.avatar.data.Toning
import com.bratelio.avatar.data.ToningColor

class ToningFragment : Fragment() {

    private val viewModel: EditorViewModel by activityViewModels()

    private lateinit var binding: FragmentToningBinding
    private lateinit var toning: Toning

    private lateinit var colorAdapter: ToningColorAdapter


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws when the fragment is created without the toning argument that newInstance
        // supplies.
        toning = arguments?.getParcelable("toning") ?: error("Missing argument: toning")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentToningBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        viewModel.getTonings().observe(viewLifecycleOwner) { tonings -> updateSelectedColor(tonings) }
    }

    private fun setupRecyclerView() {
        val items = mutableListOf<Any>().apply {
            // ActionItem sits at position 0, ahead of all the colors.
            add(ActionItem)
            addAll(toning.colors)
        }
        colorAdapter = ToningColorAdapter(items) { item -> onItemSelected(item) }
        binding.recyclerView.apply {
            layoutManager = GridLayoutManager(context, 6)
            addItemDecoration(GridSpacingItemDecoration(6, DensityUtils.dp2px(15f), true))
            itemAnimator = null
            adapter = colorAdapter
        }
    }

    private fun onItemSelected(item: Any) {
        when (item) {
            is ToningColor -> toggleColor(item)
            is ActionItem -> clearSelection()
        }
    }

    private fun clearSelection() {
        // There is nothing to clear when the map is unset or has no entry for this toning id; a
        // null result from remove ends the call early.
        val tonings = viewModel.getTonings().value?.toMutableMap() ?: return
        tonings.remove(toning.id) ?: return
        if (UnityBridgeProxy.resetSelectedTonings(listOf(toning.id))) {
            viewModel.setTonings(tonings)
        }
    }

    private fun toggleColor(color: ToningColor) {
        // Picking the color that is already chosen deselects it. Any other color replaces only
        // this toning's entry and keeps the entries of other tonings, and the whole map is sent to
        // resetTonings.
        val tonings = viewModel.getTonings().value?.toMutableMap() ?: mutableMapOf()
        val currentColor = tonings[toning.id]
        if (currentColor == color) {
            tonings.remove(toning.id)
            if (UnityBridgeProxy.resetSelectedTonings(listOf(toning.id))) {
                viewModel.setTonings(tonings)
            }
        } else {
            tonings[toning.id] = color
            if (UnityBridgeProxy.resetTonings(tonings)) {
                viewModel.setTonings(tonings)
            }
        }
    }

    private fun updateSelectedColor(tonings: Map<String, ToningColor>) {
        colorAdapter.setSelectedColor(tonings[toning.id])
    }

    companion object {
        fun newInstance(toning: Toning): ToningFragment {
            val fragment = ToningFragment()
            fragment.arguments = Bundle().apply {
                putParcelable("toning", toning)
            }
            return fragment
        }
    }
}
