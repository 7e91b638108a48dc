/*
 * Shows locally stored stickers in a three-column staggered grid and keeps it in step with the
 * view model. Each resume asks the view model to reload local stickers. While the view is resumed,
 * two coroutines collect the view model's flows: one toggles the empty-sticker container on the
 * loading flag, and the other pushes each new sticker list into the adapter. The binding exists
 * only between view creation and view destruction.
 */
package app.talraro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.base.BaseFragment
import app.binding.FragmentMineDownloadBinding
import app.mine.adapter.MineStickersAdapter
import app.config2.DefaultConfigs as ItemDecorationFactory
import com.bratelio.sticker.utils.extensions.floatDpToPx
import com.bratelio.sticker.utils.extensions.setInsetsListener
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import logging.Logger
import mine2.TalnoVanTabViewModel

class MineDownloadFragment : BaseFragment() {
    /**
     * Non-null only from onCreateView until onDestroyView, so the fragment does not keep a
     * destroyed view alive.
     */
    private var binding: FragmentMineDownloadBinding? = null
    private val viewModel by viewModels<TalnoVanTabViewModel>()
    /**
     * Created once per fragment instance, so the same adapter is reattached when the view is
     * recreated.
     */
    private val adapter by lazy { createAdapter() }

    private fun createAdapter() = MineStickersAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FragmentMineDownloadBinding.inflate(inflater, container, false).also {
            binding = it
        }.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        Logger.log("MineDownload", "onResume")
        // Runs on every resume, so new results reach the grid through the stickers flow collected
        // in observeItems.
        viewModel.loadLocalStickers()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.let {
            // The inset value is ignored; the bottom padding is always 56dp.
            setInsetsListener { _ ->
                it.recyclerView.setPadding(0, 0, 0, floatDpToPx(56f))
            }

            it.recyclerView.addItemDecoration(ItemDecorationFactory.create())
            it.recyclerView.layoutManager =
                StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
            it.recyclerView.adapter = adapter

            viewLifecycleOwner.lifecycleScope.launch {
                // Collection stops when the view pauses and restarts on the next resume.
                viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                    viewModel.getLoadingFlow().collectLatest { loading ->
                        // Hidden but still taking layout space while true
                        it.emptyStickerContainer.visibility =
                            if (loading) View.INVISIBLE else View.VISIBLE
                    }
                }
            }
        }
        observeItems()
    }

    private fun observeItems() {
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.getStickersFlow().collect {
                    Logger.log("MineDownload", "collectLatest size = ${it.size}")
                    // The list is copied before it is handed over, and the full refresh then
                    // redraws every cell.
                    adapter.setItems(it.toMutableList())
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }
}
