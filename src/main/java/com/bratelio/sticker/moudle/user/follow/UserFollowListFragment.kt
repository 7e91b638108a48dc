/*
 * Shows a paged list of a user's follows or followers and, when the following list loads empty
 * while a remote switch is on, falls back to a grid of suggested artists. newInstance stores the
 * user id and mode in arguments, onCreate copies them into fields and the view model, and
 * onViewCreated wires the views before starting the collectors. Paging data flows into
 * followAdapter, and each finished refresh either starts the first suggestion fetch or just
 * settles the visibility of the two containers. Suggestions are paged by an id cursor, with
 * loading and exhausted flags shared between the scroll listener and the fetch callbacks.
 */
package com.bratelio.sticker.moudle.user.follow

import app.config.PelriMex
import app.activity.ContentOpener
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.UserFollowListFragmentBinding
import callback.SuggestCallback
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.data.api.http.UserFollow
import com.bratelio.sticker.pojo.SearchArtistEntity
import com.bratelio.sticker.utils.extensions.floatDpToPx
import decoration.GridSpacingItemDecoration
import events.Analytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import logging.Logger
import suggest.SuggestRepository
import app.userfollow.ArtistSuggestionAdapter
import app.userfollow.LoadStateAdapter as FooterLoadStateAdapter
import app.userfollow.UserFollowAdapter
import app.userfollow.UserFollowViewModel

class UserFollowListFragment : Fragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView; the helpers reach it through binding?, so
     * calls that arrive after the view is gone change nothing.
     */
    private var binding: UserFollowListFragmentBinding? = null
    private val viewModel by viewModels<UserFollowViewModel>()
    private val followAdapter = UserFollowAdapter()
    private val suggestAdapter = ArtistSuggestionAdapter()

    // 参数
    private var userId = ""
    private var following = false

    /**
     * Suggestion paging state: lastId is the cursor sent with the next request, loading drops
     * overlapping requests, and exhausted is set once a batch comes back null or empty.
     */
    private var lastId = ""
    private var loading = false
    private var exhausted = false

    companion object {

        /**
         * The keys written here must match the ones read back in onCreate.
         */
        fun newInstance(userId: String, following: Boolean) =
            UserFollowListFragment().apply {
                arguments = Bundle().apply {
                    putString("user_id", userId)
                    putBoolean("following", following)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, userId stays "" and following stays false; the view model's followers
        // field receives the same following flag.
        arguments?.let {
            userId = it.getString("user_id") ?: ""
            following = it.getBoolean("following", false)
            viewModel.userId = userId
            viewModel.followers = following
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = UserFollowListFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        observeData()
        val state = if (following) "Following" else "Follower"
        Analytics.logEvent("User_${state}_Page_Show")
    }

    private fun observeData() {
        viewLifecycleOwner.lifecycleScope.launch {
            // collectLatest abandons a pending submitData when newer PagingData arrives.
            viewModel.pagingData.collectLatest {
                followAdapter.submitData(it)
                Logger.log("UserFollowListFragment", "pagerFlow collectLatest : ${followAdapter.itemCount}")
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            followAdapter.loadStateFlow.collect { state ->
                if (state.refresh is LoadState.NotLoading) {
                    Logger.log("UserFollowListFragment", "onLoadData : ${followAdapter.itemCount}")
                    // Suggestions are fetched only in following mode, with the switch on and no
                    // follow items loaded; in every other case only the spinner and containers are
                    // updated.
                    if (following && PelriMex.USER_FOLLOWING_SUGGEST.isOn && followAdapter.itemCount <= 0) {
                        fetchPage(true)
                    } else {
                        updateEmptyState(true)
                    }
                }
            }
        }
    }

    private fun setupViews() {
        binding?.run {
            contentRv.layoutManager = LinearLayoutManager(requireContext())
            contentRv.adapter = followAdapter
                .withLoadStateFooter(FooterLoadStateAdapter { followAdapter.retry() })
            titleTv.setText(if (following) R.string.tips_following else R.string.tips_followers)
            refreshContainer.setOnRefreshListener { onRefresh() }
            backBtn.setOnClickListener { onBackClick(it) }
            followAdapter.setOnItemClick { onFollowItemClick(it) }
            followAdapter.setOnFollowClick { onSuggestItemClick(it) }

            // Fallback
            fallbackRv.layoutManager = GridLayoutManager(requireContext(), 2)
            fallbackRv.addItemDecoration(GridSpacingItemDecoration(15f.floatDpToPx(), 2))
            fallbackRv.adapter = suggestAdapter
            fallbackRv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    val layoutManager = (fallbackRv.layoutManager as GridLayoutManager)
                    val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                    // Loads the next suggestion page once the last item is visible, e.g. 20 items
                    // with last visible position 19 gives 20 >= 20; this fires on every scroll
                    // event there, so the loading and exhausted checks keep it to one request.
                    if ((lastVisibleItemPosition + 1) >= suggestAdapter.itemCount) {
                        fetchPage(false)
                    }
                }
            })

            // The spinner stays on until updateEmptyState(true) runs after the first refresh or
            // suggestion result.
            refreshContainer.isRefreshing = true
        }
    }

    private fun onRefresh() {
        // The load-state collector reacts to the resulting refresh and decides what to show.
        followAdapter.refresh()
    }

    private fun onBackClick(view: View) {
        requireActivity().finish()
    }

    private fun onFollowItemClick(follow: UserFollow) {
        val state = if (following) "Following" else "Follower"
        Analytics.logEvent("User_${state}_Item_Tap")
        ContentOpener.openUserProfileById(requireActivity(), follow.id, state)
    }

    private fun onSuggestItemClick(follow: UserFollow) {
    }

    private fun fetchPage(refresh: Boolean) {
        // Once suggestions are exhausted, further scrolling only refreshes visibility.
        if (!refresh && exhausted) {
            updateEmptyState(true)
            return
        }
        if (loading) return

        // A refresh restarts from an empty cursor; old items are cleared only in onSuccess, so
        // they stay visible until the response arrives.
        if (refresh) {
            lastId = ""
            exhausted = false
        }

        loading = true
        SuggestRepository.fetchSuggestions(lastId, object : SuggestCallback {
            override fun onFailure() {
                // Result handling is posted to the main dispatcher because it touches views and
                // the adapter; loading is released there too.
                lifecycleScope.launch(Dispatchers.Main) {
                    updateEmptyState(true)
                    loading = false
                }
            }

            override fun onSuccess(suggestList: List<SearchArtistEntity>?) {
                lifecycleScope.launch(Dispatchers.Main) {
                    // A refresh replaces the list; a later page appends to it.
                    if (refresh) suggestAdapter.items.clear()
                    suggestList?.let { suggestAdapter.items.addAll(it) }
                    suggestAdapter.notifyDataSetChanged()
                    updateEmptyState(true)
                    loading = false
                    // The next page's cursor is the last item's id. A null or empty batch keeps it
                    // and marks the suggestions as exhausted.
                    lastId = suggestList?.lastOrNull()?.id ?: lastId
                    exhausted = suggestList.isNullOrEmpty()
                }
            }

        })
    }

    private fun updateEmptyState(refreshDone: Boolean) {
        if (refreshDone) {
            binding?.refreshContainer?.isRefreshing = false
        }
        // With the switch at its default, the follow list is always shown and the fallback hidden.
        if (PelriMex.USER_FOLLOWING_SUGGEST.isDefault()) {
            binding?.refreshContainer?.isVisible = true
            binding?.fallbackContainer?.isVisible = false
            return
        }
        // isEmpty is true when follow items exist, which shows the list; with 0 items the fallback
        // shows, and its title appears only if suggestions were loaded.
        val isEmpty = followAdapter.itemCount > 0
        binding?.refreshContainer?.isVisible = isEmpty
        binding?.fallbackContainer?.isVisible = !isEmpty
        if (!isEmpty) {
            binding?.suggestedTitle?.isVisible = suggestAdapter.itemCount > 0
        }
    }

}
