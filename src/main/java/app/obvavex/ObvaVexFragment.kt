/*
 * Shows the user's own stickers, online and local, in a three-column staggered grid with
 * pull-to-refresh, paging and a per-item menu for changing visibility or deleting. Every load goes
 * through loadStickers, which runs TalnoVanLoader.load on an IO coroutine and then updates the
 * adapter and footer on the main thread. The binding exists only between onCreateView and
 * onDestroyView, so later uses null-check it, while the adapter lives as long as the fragment.
 * Menu actions call StickerApi or LocalMineRepository and then change the adapter in place instead
 * of reloading the list.
 */
package app.obvavex

import app.activity.ContentOpener
import app.activity.DefaultListener
import app.mine.adapter.MineDownloadAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.sticker3.StickerApi
import app.base.BaseFragment
import binding.ObvaVexBinding
import com.calrolin.uc.UserCenter
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.feed.FeedViewHolder
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.lib_renrizo.make.and.update.ui.RenriZoActivity
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.TalnoVan
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.pojo.OnlineSticker
import com.bratelio.sticker.utils.extensions.floatDpToPx
import com.bratelio.sticker.utils.extensions.setInsetsListener
import core.AppContext
import app.page.tracking.StickerDetailPreLoadData
import events.Analytics
import app.sticker6.LocalStickerHelper
import app.sticker.feed.TalnoVanItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.list.ListItem
import logging.Logger
import app.sticker.menu.DeleteConfirmDialog
import app.sticker.menu.PackMenuAction
import menu.MenuDialogFactory as StickerMenuDialog
import app.mine.local.LocalMineRepository
import mine.TalnoVanLoader
import mine2.MineV2ViewModel
import app.ugc.StickerHelper
import app.config2.DefaultConfigs as ItemDecorationFactory
import app.util.ToastUtils
import java.util.ArrayList
import java.util.LinkedHashMap

/**
 * Registered as a TalnoVanLoader listener for the whole fragment lifetime, not just while its view
 * exists.
 */
class ObvaVexFragment : BaseFragment(), TalnoVanLoader.Listener {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is null whenever no view exists and
     * every later access must tolerate that.
     */
    private var binding: ObvaVexBinding? = null

    /**
     * Scoped to the host activity, so it is shared with other fragments there; here it is only
     * used to reload user info after a login.
     */
    private val viewModel: MineV2ViewModel by activityViewModels()

    /**
     * Created lazily on first use and kept across view recreation, so loaded items survive a view
     * rebuild while the fragment itself lives.
     */
    private val adapter: MineDownloadAdapter by lazy {
        MineDownloadAdapter(layoutInflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy; registering here rather than in onViewCreated
        // keeps the subscription across view recreation.
        TalnoVanLoader.Event.CreateSticker.register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        this.binding = ObvaVexBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        TalnoVanLoader.Event.CreateSticker.unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter outlives the view, so its paging callback is dropped here to stop the old
        // view's holders from triggering loads.
        binding = null
        adapter.setCallback(null)
    }

    override fun onResume() {
        super.onResume()
        Logger.log(TAG, "onResume")
        // A full load happens only when the list is empty, so returning to this screen keeps the
        // current items; otherwise new data comes only from swipe, reload or paging.
        if (adapter.isEmpty) {
            loadStickers(isLoadMore = false, needProgressBar = true)
        }
        // Rechecked on every resume, so flags cleared in onCreatePackClick hide the dot the next
        // time the fragment resumes.
        val hasNewStickers = LocalStickerHelper.hasNewStickers()
        binding?.newStickerDot?.visibility = if (hasNewStickers) View.VISIBLE else View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.log(TAG, "onViewCreated")
        // The local non-null copy is what the listeners below capture, so they use this view's
        // binding rather than re-reading the field.
        val binding = binding ?: return

        binding.createStickerButton.setOnClickListener { onCreateStickerClick(it) }
        binding.createPackButton.setOnClickListener { onCreatePackClick(it) }

        setInsetsListener { insets ->
            applyListPadding(binding, insets)
        }

        binding.recyclerView.addItemDecoration(ItemDecorationFactory.create())
        binding.recyclerView.layoutManager =
            StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        adapter.setOnItemClick { onItemClick(it) }
        adapter.setOnMoreClick { onItemMoreClick(it) }
        adapter.setCallback(object : FeedViewHolder.ViewHolderListener {
            override fun onStateChanged(newState: Int) {
                // A holder state of 2 triggers the same append-style load as onLoadMore.
                if (newState == 2) {
                    loadStickers(true, false)
                }
            }

            override fun onLoadMore() {
                loadStickers(true, false)
            }
        })
        binding.recyclerView.adapter = adapter

        binding.swipeRefresh.setOnRefreshListener(::onRefreshGesture)
    }

    override fun reload() {
        loadStickers(isLoadMore = false, needProgressBar = true)
    }

    /**
     * The bottom padding is a fixed 56dp converted to pixels, and the other sides are zero.
     */
    private fun applyListPadding(binding: ObvaVexBinding, insets: WindowInsetsCompat) {
        binding.recyclerView.setPadding(
            0, 0, 0, floatDpToPx(56f)
        )
    }

    private fun onRefreshGesture() {
        loadStickers(isLoadMore = false, needProgressBar = true)
    }

    private fun onItemClick(data: ListItem) {
        // The cast assumes each item's data is a TalnoVan; any other type throws
        // ClassCastException.
        val item = (data.data as TalnoVan)
        val onlineSticker = item.onlineSticker
        // An online sticker takes precedence over a local one; an item with neither does nothing
        // on click.
        if (onlineSticker != null) {
            ContentOpener.openStickerWithCheck(context, onlineSticker.id, "Mine")
        } else {
            val stickerLocal = item.localSticker
            if (stickerLocal != null) {
                ContentOpener.openStickerWithTags(
                    context,
                    stickerLocal.id,
                    StickerDetailPreLoadData(stickerLocal.name),
                    "mineLocalSticker",
                    null,
                )
            }
        }
    }

    private fun onItemMoreClick(data: ListItem) {
        showItemMenu(data)
        Analytics.report("MineStickers_Item_More_Click")
    }

    /**
     * Callers pair the flags one way or the other: a full refresh passes (false, true) and paging
     * passes (true, false). needProgressBar also decides whether the list is cleared before the
     * new items are added.
     */
    private fun loadStickers(isLoadMore: Boolean, needProgressBar: Boolean) {
        setRefreshing(needProgressBar)
        lifecycleScope.launch(Dispatchers.IO) {
            // The key is this fragment's hash code, and the mode string is "onLoadMore" or
            // "onPull". The call returns whether anything was updated together with the loaded
            // items.
            val (updated, items) = TalnoVanLoader.load(
                hashCode().toString(),
                if (isLoadMore) {
                    "onLoadMore"
                } else {
                    "onPull"
                },
                needProgressBar, false
            )
            // Views and the adapter are only touched back on the main thread.
            withContext(Dispatchers.Main) {
                binding?.swipeRefresh?.isRefreshing = false
                // This runs before the empty check, so it is overridden in the empty case. For
                // example, with updated false, no items and a non-empty adapter, the footer goes
                // 5, then 3 through updateEmptyState.
                if (!updated) {
                    adapter.setFooterState(5)
                }
                // An empty result leaves the current items in place, even on a full refresh.
                if (items.isEmpty()) {
                    updateEmptyState()
                } else {
                    // A full refresh replaces the list; a load-more appends to it.
                    if (needProgressBar) {
                        adapter.clearItems()
                    }
                    adapter.setFooterState(if (updated) 1 else 5)
                    showStickers(items)
                }
            }
        }
    }

    /**
     * Even a load-more, which passes false, still moves the footer to state 2 before the request
     * starts.
     */
    private fun setRefreshing(enable: Boolean) {
        binding?.swipeRefresh?.isRefreshing = enable
        adapter.updateFooterState(2, true)
    }

    /**
     * INVISIBLE rather than GONE keeps the empty view's layout space when the list has items.
     */
    private fun showStickers(items: List<TalnoVan>) {
        val feedItems = items.toFeedItems()
        Logger.log(TAG, "item size = ${feedItems.size}")
        adapter.addItems(feedItems)
        adapter.notifyChanged()
        binding?.emptyView?.visibility =
            if (adapter.isEmpty) View.VISIBLE else View.INVISIBLE
    }

    private fun showItemMenu(data: ListItem) {
        val item = (data.data as TalnoVan)
        // Insertion order is menu order, so the visibility action, if any, comes before Delete.
        val actions = LinkedHashMap<PackMenuAction, () -> Unit>()
        val onlineSticker = item.onlineSticker
        if (onlineSticker != null) {
            // A private online sticker can be made public and a public one private; a local
            // sticker can only be made public.
            if (onlineSticker.isPrivateSticker) {
                actions[PackMenuAction.TURN_PUBLIC] = { turnOnlinePublic(onlineSticker) }
            } else {
                actions[PackMenuAction.TURN_PRIVATE] = { turnOnlinePrivate(onlineSticker, data) }
            }
        } else {
            val localSticker = item.localSticker
            if (localSticker != null) {
                actions[PackMenuAction.TURN_PUBLIC] = { turnLocalPublic(localSticker) }
            }
        }
        // Delete is offered for every item, whatever kind it is.
        actions[PackMenuAction.DELETE] = { confirmDelete(data) }
        if (actions.isNotEmpty()) {
            StickerMenuDialog.newInstance(actions, "TalnoVan")
                .show(parentFragmentManager, "mine_sticker_menu")
        }
    }

    private fun turnOnlinePublic(sticker: OnlineSticker) {
        Analytics.logEvent("More_Dlg_Click", mapOf("portal" to "TurnPublish"))
        publishOnlineSticker(sticker)
    }

    private fun turnOnlinePrivate(sticker: OnlineSticker, data: ListItem) {
        Analytics.logEvent("More_Dlg_Click", mapOf("portal" to "TurnPrivate"))
        // The request is asynchronous. The "turn private" toast below shows at once, and the
        // success toast shows later. On error nothing changes and no message appears.
        StickerApi.disallowSearch(sticker.id, object : ResultCallback {
            override fun onError(result: Result?) {
            }

            // On success the item's own state is changed in place and the list is redrawn, with no
            // reload.
            override fun onSuccess(result: Result?) {
                (data.data as TalnoVan).onlineSticker?.state = 300
                adapter.notifyChanged()
                ToastUtils.showLong(AppContext.get(), R.string.mine_sticker_or_pack_turn_success)
            }
        })
        ToastUtils.showLong(AppContext.get(), R.string.mine_sticker_or_pack_turn_private)
    }

    private fun turnLocalPublic(sticker: MineLocalSticker) {
        Analytics.logEvent("More_Dlg_Click", mapOf("portal" to "TurnPublish"))
        publishLocalSticker(sticker)
    }

    private fun confirmDelete(data: ListItem) {
        Analytics.logEvent("More_Dlg_Click", mapOf("portal" to "Delete"))
        // The delete runs only if the user confirms in the dialog.
        DeleteConfirmDialog.show(parentFragmentManager, 0) {
            deleteItem(data)
        }
    }

    /**
     * An online sticker is deleted on the server first and removed locally only on success; the
     * return keeps the local branch from also running. A local sticker is removed immediately,
     * with no server call.
     */
    private fun deleteItem(data: ListItem) {
        (data.data as TalnoVan).onlineSticker?.let {
            StickerApi.deleteSticker(it.id, object : ResultCallback {
                override fun onError(result: Result?) {
                }

                override fun onSuccess(result: Result?) {
                    LocalMineRepository.removeSticker(it.id)
                    adapter.removeItemAsync(data)
                    Analytics.logEvent("More_Item_Delete_Succ", mapOf("portal" to "TalnoVan"))
                    // Posting to Main makes the empty-view change happen on the main thread,
                    // whatever thread the callback arrives on.
                    lifecycleScope.launch(Dispatchers.Main) {
                        binding?.emptyView?.visibility =
                            if (adapter.isEmpty) View.VISIBLE else View.INVISIBLE
                    }
                }
            })
            return
        }

        (data.data as TalnoVan).localSticker?.let {
            LocalMineRepository.removeSticker(it.id)
            adapter.removeItemAsync(data)
            Analytics.logEvent("More_Item_Delete_Succ", mapOf("portal" to "TalnoVan"))
            lifecycleScope.launch(Dispatchers.Main) {
                binding?.emptyView?.visibility = if (adapter.isEmpty) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    private fun publishLocalSticker(localSticker: MineLocalSticker) {
        // When logged out, a login dialog is shown, and on success this method is called again.
        // That call repeats the login check and publishes, and the view model then reloads user
        // info.
        if (UserCenter.getInstance().isLoggedIn()) {
            lifecycleScope.launch(Dispatchers.IO) {
                // Uploads the local sticker off the main thread. The analytics event is logged
                // even if the result is null, and the success toast appears only for a non-null
                // sticker.
                val sticker: OnlineSticker? = StickerHelper.createSticker(
                    localSticker.path,
                    localSticker.classification,
                    localSticker.id,
                    localSticker.templateId,
                    localSticker.bgId,
                    localSticker.styleTid,
                    true,
                    "download",
                    "Mine"
                )
                Analytics.logEvent(
                    "EditorSave_Upload_Succ", mapOf("portal" to "TalnoVan")
                )
                if (sticker != null) {
                    ToastUtils.showLong(AppContext.get(), R.string.mine_sticker_or_pack_turn_success)
                }
            }
            // Shown right away, before the upload finishes.
            ToastUtils.showLong(AppContext.get(), R.string.mine_sticker_or_pack_turn_public)
        } else {
            UserCenter.showLoginDialog(
                requireActivity().supportFragmentManager, 0, "TalnoVan",
                object : DefaultListener() {
                    override fun onEnabledChanged(enabled: Boolean) {
                        if (enabled) {
                            publishLocalSticker(localSticker)
                            viewModel.loadUserInfo()
                        }
                    }
                })
        }
    }

    private fun publishOnlineSticker(onlineSticker: OnlineSticker) {
        if (UserCenter.getInstance().isLoggedIn()) {
            // Success only shows a toast; unlike turnOnlinePrivate, the item in the adapter is
            // left unchanged.
            StickerApi.allowSearch(onlineSticker.id, object : ResultCallback {
                override fun onError(result: Result?) {
                }

                override fun onSuccess(result: Result?) {
                    ToastUtils.showLong(AppContext.get(), R.string.mine_sticker_or_pack_turn_success)
                }
            })
            ToastUtils.showLong(AppContext.get(), R.string.mine_sticker_or_pack_turn_public)
        } else {
            UserCenter.showLoginDialog(
                requireActivity().supportFragmentManager, 0, "TalnoVan",
                object : DefaultListener() {
                    override fun onEnabledChanged(enabled: Boolean) {
                        if (enabled) {
                            publishOnlineSticker(onlineSticker)
                            viewModel.loadUserInfo()
                        }
                    }
                })
        }
    }

    private fun onCreatePackClick(view: View) {
        Analytics.logEvent("Mine_CreatePack_Click", mapOf("portal" to "MineStickers"))
        RenriZoActivity.start(requireContext(), "MineStickers")
        // Runs after the activity start is requested; the new-sticker dot reflects the cleared
        // flags at the next onResume.
        LocalStickerHelper.clearNewStickerFlags()
    }

    private fun onCreateStickerClick(view: View) {
        Analytics.report("Mine_CreateSticker_Click")
        ToolsMakerProcess.CREATOR.instance().openGalleryByManager(
            requireActivity().supportFragmentManager, "MineStickers"
        )
    }

    /**
     * Wraps each sticker one to one in a TalnoVanItem, preserving order.
     */
    private fun List<TalnoVan>.toFeedItems(): List<ListItem> {
        val items = ArrayList<ListItem>()
        for (sticker in this) {
            items.add(TalnoVanItem(sticker))
        }
        return items
    }

    /**
     * Called only when a load returns no items. The footer is set to 0 with the empty view shown
     * when the adapter is empty; otherwise it is set to 3 and the empty view is left as it is.
     */
    private fun updateEmptyState() {
        if (adapter.isEmpty) {
            binding?.emptyView?.visibility = View.VISIBLE
            adapter.setFooterState(0)
            Logger.log(TAG, "fail isEmpty = true")
        } else {
            adapter.setFooterState(3)
            Logger.log(TAG, "fail isEmpty = false")
        }
    }

    companion object {
        /**
         * Tag used for every log line from this fragment.
         */
        private const val TAG = "ObvaVex"
    }
}
