/*
 * Shows a paged, pull-to-refresh list of sticker packs for one tag. onCreate reads the "tag" and
 * "text" arguments and hands the tag to TagPackViewModel. onViewCreated wires the title bar, list
 * and refresh, then collects viewModel.packs into StickerPackAdapter while the view exists. A pack
 * tap logs an event and opens the pack through ContentOpener.
 */
package app.tags

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.activity.ContentOpener
import app.binding.TagPackBinding
import app.emotion.LoadStateFooterAdapter
import com.bratelio.sticker.pojo.OnlineStickerPack
import events.Analytics
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class TagPacksFragment : Fragment() {

    private val packAdapter = StickerPackAdapter()
    private var tag: String = ""
    private var text: String = ""
    private var binding: TagPackBinding? = null
    private val viewModel: TagPackViewModel by viewModels()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If either argument is absent, !! throws here, so the fragment has to be created with
        // both set.
        tag = arguments?.getString("tag")!!
        text = arguments?.getString("text")!!
        // Set during onCreate so the view model already has the tag when onViewCreated first
        // collects the packs flow.
        viewModel.tag = tag
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val fragmentBinding = TagPackBinding.inflate(inflater, container, false)
        binding = fragmentBinding
        return fragmentBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment holds no destroyed views. Later callbacks reach the binding only
        // through null-safe access.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Logs on every resume, including each return from a screen opened from this list.
        arguments?.getString("tag")?.let {
            Analytics.logEvent("TagPacks_Open", mapOf("portal" to it))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observePacks()
    }

    private fun setupViews() {
        val fragmentBinding = binding ?: return
        packAdapter.onPackClickListener = ::onPackClicked
        fragmentBinding.swipeRefreshLayout.setOnRefreshListener(::onRefresh)
        fragmentBinding.commonTitle.setTitleText(text)
        fragmentBinding.commonTitle.backView.setOnClickListener(::onBackClicked)
        fragmentBinding.contentRecyclerView.layoutManager =
            LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        // The footer's retry callback maps to onLoadMore, which retries the failed page.
        // Pull-to-refresh instead reloads the list from the start through refresh.
        fragmentBinding.contentRecyclerView.adapter =
            packAdapter.withLoadStateFooter(LoadStateFooterAdapter(::onLoadMore))
    }

    private fun observePacks() {
        // Bound to the view lifecycle, so collection stops when the view is destroyed and starts
        // again with each new view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.packs.collect { pagingData ->
                packAdapter.submitData(pagingData)
                // Clears the refresh spinner once new paging data has been handed to the adapter.
                binding?.swipeRefreshLayout?.isRefreshing = false
            }
        }
    }

    private fun onPackClicked(adapter: OnlineStickerPack) {
        Analytics.logEvent("Packs_Online_Item_Click", mapOf("portal" to tag))
        ContentOpener.openPackAsync(requireActivity(), adapter, "TagPacks")
    }

    private fun onRefresh() {
        packAdapter.refresh()
    }

    private fun onBackClicked(view: View) {
        // Finishes the whole host activity rather than just leaving this fragment.
        requireActivity().finish()
    }

    private fun onLoadMore() {
        packAdapter.retry()
    }
}
