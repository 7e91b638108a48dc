/*
 * Shows trending GIF results in a three-column grid built in code, loading more pages as the user
 * scrolls. Results from the view model fill the adapter, replacing the items unless the result
 * answers a load-more request. A separate footer flow decides whether more pages exist. The
 * loading flag is set before each request and cleared when any result arrives, which stops the
 * scroll listener from sending duplicate requests.
 */
package app.tenor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bratelio.sticker.pojo.TenorTrendingMedia
import kotlinx.coroutines.launch
import tenor.TenorResult
import tenor.TenorTrendingAdapter
import tenor.TenorTrendingViewModel

/**
 * The "Animated" tab: Tenor's trending GIFs in a 3-column grid, 20 per page, the next page loaded as
 * the grid nears its end. A tap hands (GIF url, media, "sticker_tenor_<id>") to the listener.
 */
class TenorFragment : Fragment() {

    private val viewModel: TenorTrendingViewModel by viewModels()
    /**
     * Read at tap time, so a listener set after the view is created still receives taps.
     */
    private var onTenorItemClick: ((String, TenorTrendingMedia, String) -> Unit)? = null
    private var adapter: TenorTrendingAdapter? = null
    private var loading = false
    /**
     * Stays false until the footer flow emits 1, so no load-more request fires before the first
     * page state arrives.
     */
    private var hasMore = false

    fun setOnTenorItemClick(listener: ((String, TenorTrendingMedia, String) -> Unit)?) {
        onTenorItemClick = listener
    }

    fun setOnStickerClickCallback(listener: ((String, TenorTrendingMedia, String) -> Unit)?) = setOnTenorItemClick(listener)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val grid = GridLayoutManager(inflater.context, 3)
        val rv = RecyclerView(inflater.context)
        rv.layoutManager = grid
        val trendingAdapter = TenorTrendingAdapter(inflater)
        trendingAdapter.setOnStickerClick { url, media, key -> onTenorItemClick?.invoke(url, media, key) }
        rv.adapter = trendingAdapter
        rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // The next page is requested once the last visible item is within 6 of the end.
                // For example, with 20 items this happens when item 14 becomes visible.
                if (!loading && hasMore && grid.findLastVisibleItemPosition() >= trendingAdapter.itemCount - 6) {
                    loading = true
                    viewModel.requestTrending("OnLoadMore")
                }
            }
        })
        adapter = trendingAdapter
        return rv
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            viewModel.resultState.collect { result ->
                if (result is TenorResult.Success) {
                    val items = result.data.map { TenorTrendingAdapter.TenorResultItem(it) }
                    // The portal tag sent with the request decides between appending and
                    // replacing.
                    if (result.portal == "OnLoadMore") adapter?.addItems(items) else adapter?.setItems(items)
                }
                // Cleared for every emitted result, including failures, so scrolling again can
                // retry a page that failed.
                loading = false
            }
        }
        owner.lifecycleScope.launch {
            viewModel.footerState.collect { state -> hasMore = state == 1 }
        }
        // A null or empty adapter counts as needing the first page.
        if (adapter?.isEmpty() != false) {
            loading = true
            viewModel.requestTrending("OnResume")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null
    }
}
