/*
 * Shows paged online stickers in a three-column staggered grid, with pull-to-refresh and a retry
 * footer. The view model's paging flow feeds the grid. onViewCreated first binds the views, so the
 * adapter and its listeners exist before pages are collected on the view lifecycle; it then
 * preloads a page-change ad. Tapping an item logs an event and passes through the ad step before
 * opening a maker. The binding and load-state listener are view-scoped and cleared in
 * onDestroyView, while the adapter lives as long as the fragment.
 */
package app.kit.gallery

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.recyclerview.widget.ConcatAdapter
import binding.FragmentTemplatesBinding
import app.sticker6.PageChangeAdsV2
import app.pelrimex.ConfigLoader
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.utils.extensions.floatDpToPx
import com.bratelio.sticker.utils.extensions.setInsetsListener
import com.bratelio.sticker.widgets.SafeStaggeredGridLayoutManager
import app.config2.DefaultConfigs as ItemDecorationFactory
import app.util.ViewUtils
import events.Analytics
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class TemplateFragment : Fragment() {

    /**
     * Non-null only between onCreateView and onDestroyView; bindViews does nothing while it is
     * null.
     */
    private var binding: FragmentTemplatesBinding? = null
    private val viewModel by viewModels<PageViewModel>()
    /**
     * Outlives each view because it is a fragment field, so listeners added per view must be
     * removed per view.
     */
    private var loader = StickerListAdapter()
    /**
     * Holds the exact lambda added in bindViews so that same instance can be removed later.
     */
    private var loadStateListener: ((CombinedLoadStates) -> Unit)? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = FragmentTemplatesBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removed before binding is cleared so no later load-state callback reaches a destroyed
        // view's binding.
        loadStateListener?.let { loader.removeLoadStateListener(it) }
        loadStateListener = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindViews()
        observeTemplates()
        PageChangeAdsV2.preloadPageChangeAd()
    }

    private fun observeTemplates() {
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels a pending submitData when newer PagingData arrives, and the
            // view-lifecycle scope stops collection with the view.
            viewModel.pages.collectLatest {
                loader.submitData(it)
            }
        }
    }


    private fun bindViews() {
        binding?.let { binding ->
            ViewUtils.applyRefreshColors(binding.refreshContainer)
            setInsetsListener { insets ->
                binding.updatePadding(insets)
            }
            loader.setClickListener(this::onStickerClick)
            binding.contentRv.addItemDecoration(ItemDecorationFactory.create())
            binding.contentRv.layoutManager = SafeStaggeredGridLayoutManager(3,
                StaggeredGridLayoutManager.VERTICAL)
            // The footer shows the append load state, and its retry action calls back into the
            // grid adapter.
            binding.contentRv.adapter = ConcatAdapter(loader.withLoadStateFooter(RetryLoadStateAdapter(loader::retry)))
            binding.refreshContainer.setOnRefreshListener {
                loader.refresh()
            }
            // The spinner tracks refresh state alone, so it stops for both swipe and adapter
            // refreshes once refresh is no longer Loading.
            val listener: (CombinedLoadStates) -> Unit = { states ->
                binding.updateRefreshing(states)
            }
            loadStateListener = listener
            loader.addLoadStateListener(listener)
        }
    }

    private fun FragmentTemplatesBinding.updatePadding(insets: WindowInsetsCompat) {
        // Bottom padding is the navigation-bar inset plus 100dp; for example, a 48px inset at
        // density 2 gives 48 + 200 = 248px.
        contentRv.updatePadding(bottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom + 100f.floatDpToPx())
    }

    private fun FragmentTemplatesBinding.updateRefreshing(combinedLoadStates: CombinedLoadStates) {
        refreshContainer.isRefreshing =
            combinedLoadStates.refresh is LoadState.Loading
    }

    private fun onStickerClick(onlineSticker: OnlineSticker) {
        Analytics.event("Main_Make_Item_Click", mapOf("portal" to "Template"))
        // If the fragment has no context, nothing opens, although the event is already logged.
        context?.let { ctx ->
            PageChangeAdsV2.showAdOrNext(Runnable {
                // Runs only once the ad flow invokes the Runnable.
                startMaker(onlineSticker, ctx)
            })
        }
    }

    private fun startMaker(onlineSticker: OnlineSticker, ctx: Context) {
        // The simple maker with a generated URI is used only when anim is not 1 and the
        // tools-maker ad config is enabled; otherwise the full maker receives the sticker object
        // itself.
        if (onlineSticker.anim != 1 && ConfigLoader.getInstance().toolsMakerAdConfig.isEnabled()) {
            ToolsMakerProcess.CREATOR.create()
                .addFlags(64)
                .withSuffix("Template")
                .openSimpleMakerWithUri(
                    ctx,
                    onlineSticker.generateStickerUri(),
                    "diy",
                    "Template"
                )
        } else {
            ToolsMakerProcess.CREATOR
                .create()
                .withSuffix("Template")
                .addFlags(64)
                .addFlags(4096)
                .openMaker(ctx, null, onlineSticker, "diy", "Template")
        }
    }

    companion object {
        fun create(): TemplateFragment = TemplateFragment()
    }
}
