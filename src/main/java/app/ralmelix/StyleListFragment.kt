/*
 * Shows a three-column vertical staggered grid of text styles, fills it with data collected from a
 * style view model, and passes taps on to a listener set by the host. The host sets the listener
 * and the done callback through setters. onViewCreated finds the view model, sets up the list, and
 * then collects the style flow for as long as the view lives. The binding exists only between
 * onCreateView and onDestroyView, while the adapter and layout manager belong to the fragment
 * itself.
 */
package app.ralmelix

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.binding.StyleDialogBinding
import app.config2.DefaultConfigs as ItemDecorationFactory
import app.util.StringUtils
import com.bratelio.sticker.moudle.maker.TextStyle
import com.bratelio.sticker.moudle.maker.data.MakerStyleEntity
import events.Analytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import viewmodel.StyleViewModel

class StyleListFragment : Fragment() {

    private var _binding: StyleDialogBinding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView, so only use it while the view
     * exists.
     */
    private val binding: StyleDialogBinding
        get() = _binding!!
    private lateinit var styleViewModel: StyleViewModel

    /**
     * Kept as Lazy values so each object is built once on first use and is reused if the view is
     * created again.
     */
    private val adapterLazy = lazy { createAdapter() }
    private val layoutManagerLazy = lazy { createLayoutManager() }

    private val adapter: StyleListAdapter by adapterLazy
    private val layoutManager: StaggeredGridLayoutManager by layoutManagerLazy

    /**
     * When either is null, a done tap or a style selection is ignored.
     */
    private var doneCallback: (() -> Unit)? = null
    private var styleListener: StyleSelectListener? = null

    private fun setupRecyclerView() {
        binding.rv.layoutManager = layoutManager
        binding.rv.addItemDecoration(ItemDecorationFactory.create())
        binding.rv.adapter = adapter.apply {
            setListener(object : StyleSelectListener {
                override fun onStyleSelected(makerData: MakerStyleEntity) {
                    // The "no style" entry uses the first known font family
                    if (TextUtils.equals("no_style", makerData.id)) {
                        makerData.content.textStyle?.let {
                            // The literal is used only when the font map has no keys; the entry's
                            // textStyle is changed in place before being passed on, and a null
                            // textStyle is skipped.
                            it.fontFamily = TextStyle.getFontMap().keys.firstOrNull() ?: "Anton"
                        }
                    }
                    styleListener?.onStyleSelected(makerData)
                }
            })
        }
        // Preselects the style named in the "styleId" argument, and a missing or empty id leaves
        // the selection as it is.
        arguments?.let {
            val id = it.getString("styleId")
            if (StringUtils.isEmpty(id).not()) {
                id?.let { adapter.setSelectedStyle(it) }
            }
        }
        binding.editDone.setOnClickListener {
            Analytics.logEvent("DIYMaker_Style_Done_Click")
            doneCallback?.invoke()
        }
    }

    fun scrollToTop() {
        layoutManager.scrollToPosition(0)
    }

    fun setDoneCallback(callback: (() -> Unit)?) {
        doneCallback = callback
    }

    fun setStyleListener(listener: StyleSelectListener?) {
        styleListener = listener
    }

    fun selectStyle(style: String?) {
        adapter.setSelectedStyle(style ?: "")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = StyleDialogBinding.inflate(inflater, container, false)
        return _binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the reference to the destroyed view hierarchy, so any later read of binding fails.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shares the view model of the parent fragment when there is one
        styleViewModel = parentFragment.let {
            if (it != null) {
                // Asking the parent for viewModels puts the model in the parent's store, so
                // children that do the same get the same instance.
                it.viewModels<StyleViewModel>().value
            } else {
                viewModels<StyleViewModel>().value
            }
        }
        setupRecyclerView()
        // Scoped to the view lifecycle so collection ends in onDestroyView; collectLatest cancels
        // an unfinished submit when a newer value comes in.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            styleViewModel.getStyleFlow().collectLatest {
                adapter.submitData(it)
            }
        }
    }

    private fun createLayoutManager(): StaggeredGridLayoutManager =
        StaggeredGridLayoutManager(
            3, StaggeredGridLayoutManager.VERTICAL
        )

    private fun createAdapter(): StyleListAdapter = StyleListAdapter()

    companion object

    /**
     * Receives the tapped entry after the "no_style" font change made in setupRecyclerView.
     */
    interface StyleSelectListener {
        fun onStyleSelected(makerData: MakerStyleEntity)
    }
}
