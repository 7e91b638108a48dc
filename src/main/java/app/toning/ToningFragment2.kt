/*
 * Shows the colors of one Toning, read from the "toning" argument, as a six-column grid, and keeps
 * the editor's shared toning map in step with taps. The grid lists AddItem first and then the
 * toning's colors. Tapping a color toggles it as the map entry for this toning's id, and tapping
 * the first entry removes that entry. Every change goes through setTonings followed by
 * notifyRefresh. The fragment also observes viewModel.tonings and hands this toning's current
 * color to the adapter.
 */
package app.toning

import decoration.GridSpacingItemDecoration as SpacingItemDecoration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.calrolin.common.utils.DensityUtils
import com.bratelio.avatar.data.Toning
import com.bratelio.avatar.data.ToningColor
import app.binding.FragmentToningBinding

class ToningFragment2 : Fragment() {
    private lateinit var binding: FragmentToningBinding
    private lateinit var toning: Toning
    /**
     * Scoped to the activity, so other fragments of that activity share the same tonings map.
     */
    private val viewModel by activityViewModels<EditorViewModel>()

    private lateinit var colorAdapter: ToningColorAdapter

    private fun setupColorGrid() {
        // AddItem goes first, so it always occupies position 0 ahead of the colors.
        val items = buildList<Any> {
            add(AddItem)
            addAll(toning.colors)
        }
        colorAdapter = ToningColorAdapter(items) { item ->
            when (item) {
                is ToningColor -> toggleColor(item)
                is AddItem -> removeToning()
            }
        }
        val manager = GridLayoutManager(binding.recyclerView.context, 6)
        binding.recyclerView.apply {
            layoutManager = manager
            addItemDecoration(SpacingItemDecoration(6, DensityUtils.dpToPx(15.0f), true))
            itemAnimator = null
            adapter = colorAdapter
        }
    }

    // Clears the color chosen for this toning, if there is one.
    private fun removeToning() {
        // Edits a copy rather than the map held by the live data, and does nothing when no map
        // exists yet.
        val tonings = viewModel.tonings.value?.toMutableMap() ?: return
        // remove returns null when this id had no color, so nothing is published and no refresh
        // fires.
        if (tonings.remove(toning.id) != null) {
            viewModel.setTonings(tonings)
            viewModel.notifyRefresh()
        }
    }

    // Selecting the already chosen color deselects it.
    private fun toggleColor(color: ToningColor) {
        val tonings = viewModel.tonings.value?.toMutableMap() ?: mutableMapOf()
        val oldColor = tonings[toning.id]
        // Example: if the map holds this id mapped to red, tapping red removes the key, while
        // tapping blue replaces it with blue.
        if (oldColor != null && oldColor == color) {
            tonings.remove(toning.id)
        } else {
            tonings[toning.id] = color
        }
        viewModel.setTonings(tonings)
        viewModel.notifyRefresh()
    }

    private fun updateColorSelection(tonings: Map<String, ToningColor>) {
        // The lookup gives null when this toning has no chosen color.
        colorAdapter.setSelectedColor(tonings[toning.id])
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws IllegalStateException with this message when the fragment was created without the
        // argument, which newInstance sets.
        toning = checkNotNull(arguments?.getParcelable<Toning>("toning")) {
            "Missing argument: toning"
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentToningBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupColorGrid()
        // Registered after setupColorGrid, so colorAdapter is initialised before any value
        // arrives. The observer is tied to the view's lifecycle, so it stops when the view is
        // destroyed.
        viewModel.tonings.observe(viewLifecycleOwner) { updateColorSelection(it) }
    }

    companion object {
        fun newInstance(toning: Toning) = ToningFragment2().apply {
            arguments = Bundle().apply {
                putParcelable("toning", toning)
            }
        }
    }
}
