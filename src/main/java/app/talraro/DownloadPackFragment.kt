/*
 * Lists packs from the activity-scoped MineV2ViewModel pager in a vertical list and opens a pack
 * when it is tapped. Paging data and load states are collected on the view lifecycle, so both
 * collectors stop when the view is destroyed. The empty placeholder shows only after a refresh
 * finishes with no items. Every resume asks the adapter to reload.
 */
package app.talraro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import app.activity.ContentOpener
import app.base.BaseFragment
import app.binding.FragmentMineDownloadBinding
import com.bratelio.sticker.utils.extensions.floatDpToPx
import com.bratelio.sticker.utils.extensions.setInsetsListener
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import mine.TalraRoPagingAdapter
import mine2.MineV2ViewModel

/**
 * The Mine "Download" packs tab: the packs downloaded to this device (MineV2ViewModel's pack pager
 * over DownloadPackLoader). A tap opens the pack.
 */
class DownloadPackFragment : BaseFragment() {
    private val viewModel: MineV2ViewModel by activityViewModels()
    /**
     * Set in onCreateView and cleared in onDestroyView, so the fragment does not hold on to a
     * destroyed view.
     */
    private var binding: FragmentMineDownloadBinding? = null
    /**
     * Created once per fragment instance and reused when the view is recreated.
     */
    private val adapter by lazy { TalraRoPagingAdapter() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentMineDownloadBinding.inflate(inflater, container, false).also { binding = it }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val binding = binding ?: return
        // The 56 dp bottom padding is set again whenever insets are dispatched, and the other
        // three sides are set to zero.
        setInsetsListener { binding.recyclerView.setPadding(0, 0, 0, floatDpToPx(56f)) }
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        adapter.setOnPackClickListener { ContentOpener.openPackAsync(requireActivity(), it, "MineDownload") }
        binding.recyclerView.adapter = adapter
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.getPackPager().collectLatest { adapter.submitData(it) }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            adapter.loadStateFlow.collectLatest { states ->
                val empty = states.refresh is LoadState.NotLoading && adapter.itemCount == 0
                // The binding is read from the field rather than the captured local, so nothing is
                // touched after onDestroyView. INVISIBLE keeps the placeholder's layout space
                // while it is hidden during loading or after an error.
                this@DownloadPackFragment.binding?.emptyStickerContainer?.visibility =
                    if (empty) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Packs downloaded while away show on return.
        adapter.refresh()
    }
}
