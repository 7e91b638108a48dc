/*
 * Shows the user's created sticker packs in a refreshable list and handles opening, publishing,
 * hiding and deleting them. Lists are fetched through MineLocalSource on the IO dispatcher, and
 * the results go back to the main thread into a TalraRoAdapter that lives as long as the fragment,
 * not the view. The fragment registers as a MineLocalSource listener for its whole lifetime, so an
 * outside refreshPacks call reloads the list. Publish and delete actions come from a per-item
 * menu. They call OnlinePackApi or UgcPackHelper, and callback classes update the adapter and the
 * empty-state view afterwards.
 */
package app.talraro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import app.activity.ContentOpener
import app.activity.DefaultListener
import app.base.BaseFragment
import com.calrolin.uc.UserCenter
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.feed.FeedViewHolder
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import com.bratelio.sticker.lib_renrizo.make.and.update.ui.RenriZoActivity
import com.bratelio.sticker.moudle.main.mine.v3.data.pack.TalraRo
import com.bratelio.sticker.pack.StickerPackLoader
import app.config2.StickerPackUtils
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.StickerPack
import com.bratelio.sticker.utils.extensions.floatDpToPx
import com.bratelio.sticker.utils.extensions.setInsetsListener
import core.AppContext
import events.Analytics
import app.sticker.feed.TalraRoItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.list.ListItem
import app.sticker6.LocalStickerHelper
import logging.Logger
import app.sticker.menu.DeleteConfirmDialog
import app.sticker.menu.PackMenuAction
import menu.MenuDialogFactory as PackMenuDialog
import mine2.MineV2ViewModel
import app.mine.local.LocalMineRepository
import minelocal.MineLocalSource
import app.mine.adapter.TalraRoAdapter
import app.sticker3.OnlinePackApi
import app.ugc.UgcPackHelper
import util.RvSpaceDecoration
import app.util.ToastUtils
import app.binding.FragmentMineTabPackCreatedBinding as Binding

class TalraRoFragment : BaseFragment(), MineLocalSource.Listener {
    /**
     * Scoped to the host activity, so loadUserInfo after a login refreshes user data shared with
     * sibling fragments.
     */
    private val viewModel:MineV2ViewModel by activityViewModels()
    /**
     * Non-null only between onCreateView and onDestroyView, which is why every later use goes
     * through a safe call.
     */
    private var binding: Binding? = null
    /**
     * Built on first access with the fragment's layoutInflater. It is kept across view recreation,
     * so items loaded before stay and onResume's isEmpty check can skip a reload.
     */
    private val adapterLazy = lazy {
        TalraRoAdapter(layoutInflater)
    }
    private val adapter: TalraRoAdapter
        get() = adapterLazy.value


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with the unregister in onDestroy. Registering in onCreate means refreshPacks can
        // arrive while no view exists, and loadPacks then runs with a null binding.
        MineLocalSource.Scene.CreatePack.register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = Binding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroy() {
        super.onDestroy()
        MineLocalSource.Scene.CreatePack.unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        // The callback set in onViewCreated captures this fragment, so it is dropped together with
        // the view; onViewCreated installs it again.
        adapter.setCallback(null)
    }

    private fun onMoreClick(it: ListItem) {
        showItemMenu(it)
        Logger.log("TalraRoCreate","Click More")
        Analytics.logEvent("MinePacks_Item_More_Click")
    }

    private fun openPackDetail(it: ListItem) {
        ((it.data as TalraRo).onlinePack ?: (it.data as TalraRo).localPack?.stickerPack)
            ?.let { sp -> ContentOpener.openPackAsync(requireActivity(), sp, "Mine") }
    }

    private fun onPullRefresh() {
        this.loadPacks(false,true)
    }

    private fun onCreatePackClick(it: View) {
        Analytics.logEvent("Mine_CreatePack_Click", mapOf("portal" to "MinePacks"))
        RenriZoActivity.start(requireContext(), "MinePacks")
        LocalStickerHelper.clearNewStickerFlags()
    }

    private fun onCreateStickersClick(view: View) {
        Analytics.logEvent("Mine_CreatePack_Click", mapOf("portal" to "MineStickers"))
        RenriZoActivity.start(requireContext(), "MinePacks")
        LocalStickerHelper.clearNewStickerFlags()
    }

    override fun onResume() {
        super.onResume()
        Logger.log("TalraRoCreate","onResume")
        // Only an empty adapter triggers a full refresh here, so coming back to the screen keeps
        // the current list and scroll.
        if (adapter.isEmpty()) {
            loadPacks(false,true)
        }
        // The same new-stickers flag drives both dots, and the create handlers clear it, so the
        // dots hide on the next resume.
        val hasNewStickers = LocalStickerHelper.hasNewStickers()
        binding?.emptyCreateButtonDot?.visibility = if (hasNewStickers) View.VISIBLE else View.GONE
        binding?.emptyCreateButtonDot2?.visibility = if (hasNewStickers) View.VISIBLE else View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.log("TalraRoCreate","onViewCreated")
        binding?.run {
            // The inset values are not read; the callback only sets a fixed bottom padding on the
            // list.
            setInsetsListener { applyBottomPadding(this, it) }
            rv.addItemDecoration(RvSpaceDecoration.create())
            createHeader.setOnClickListener { onCreateStickersClick(it) }
            rv.layoutManager = LinearLayoutManager(requireContext())
            adapter.setOnItemClick { openPackDetail(it) }
            adapter.setOnMoreClick { onMoreClick(it) }
            // State value 2 and onLoadMore both run the same append path: no refresh spinner and
            // no clearing of items.
            adapter.setCallback(object: FeedViewHolder.ViewHolderListener {
                override fun onStateChanged(newState: Int) {
                    if (newState == 2) {
                        loadPacks(true, false)
                    }
                }

                override fun onLoadMore() {
                    loadPacks(true, false)
                }
            })
            rv.adapter = adapter
            refreshLayout.setOnRefreshListener { onPullRefresh() }
            emptyCreateButton.setOnClickListener { onCreatePackClick(it) }
        }
    }

    private fun applyBottomPadding(viewBinding: Binding, it: WindowInsetsCompat) {
        // A 56dp bottom padding is converted to pixels and reapplied on each inset dispatch.
        viewBinding.rv.setPadding(0, 0, 0, 56f.floatDpToPx())
    }

    private class TalraRoUploadCallback : UgcPackHelper.UploadListener {
        override fun onSuccess(onlineStickerPack: OnlineStickerPack?) {
            Analytics.logEvent("Pack_Upload_Succ", mapOf("portal" to "TalraRo"))
        }

        override fun onFailed(errCode: Int) {

        }
    }

    private fun publishLocalPack(stickerPack:StickerPack) {
        val stickerCount = StickerPackUtils.getStickerCount(stickerPack)
        // Packs with fewer than three stickers stop here with a toast, and nothing is uploaded or
        // shown for login.
        if (stickerCount < 3) {
            ToastUtils.showShortToastRes(this.context, R.string.min_6_tip)
            return
        } else if (UserCenter.getInstance().loginState != UserCenter.LoginState.NOT_LOGIN) {
            // The export runs on IO inside lifecycleScope, so it is cancelled if the fragment is
            // destroyed. The toast below is shown at once, without waiting for the upload result.
            this.lifecycleScope.launch(Dispatchers.IO) {
                UgcPackHelper.exportPackAsync(stickerPack, true, TalraRoUploadCallback())
            }
            ToastUtils.showLongToastRes(AppContext.context, R.string.mine_pack_turn_public_upload)
        } else {
            UserCenter.showLoginDialog(
                this.requireActivity().supportFragmentManager,
                3,
                "TalraRo",
                object : DefaultListener() {
                    // After login, either signal calls publishLocalPack again, which re-checks the
                    // sticker count and login state before exporting.
                    override fun onEnabledChanged(enabled: Boolean) {
                        if (enabled) {
                            publishLocalPack(stickerPack)
                            viewModel.loadUserInfo()
                        }
                    }

                    override fun onCountChanged(count: Int) {
                        super.onCountChanged(count)
                        if (count == 2) {
                            publishLocalPack(stickerPack)
                            viewModel.loadUserInfo()
                        }
                    }
                }
            )
        }
    }


    private fun publishOnlinePack(pack: OnlineStickerPack) {
        // The same three-sticker minimum as for local packs, here counted on the online sticker
        // list.
        if (pack.stickers.size < 3) {
            ToastUtils.showShortToastRes(this.context, R.string.min_6_tip)
            return
        }
        if (UserCenter.getInstance().loginState != UserCenter.LoginState.NOT_LOGIN) {
            // Makes an existing online pack searchable by its identifier; nothing is uploaded.
            OnlinePackApi.showPackInSearch(pack.identifier, TalraRoTurnPublicCallback())
            ToastUtils.showLongToastRes(AppContext.context, R.string.mine_sticker_or_pack_turn_public)
        } else {
            UserCenter.showLoginDialog(
                this.requireActivity().supportFragmentManager,
                3,
                "TalraRo",
                object : DefaultListener() {
                    override fun onEnabledChanged(enabled: Boolean) {
                        if (enabled) {
                            publishOnlinePack(pack)
                            viewModel.loadUserInfo()
                        }
                    }

                    override fun onCountChanged(count: Int) {
                        super.onCountChanged(count)
                        if (count == 2) {
                            publishOnlinePack(pack)
                            viewModel.loadUserInfo()
                        }
                    }
                }
            )
        }
    }

    /**
     * Wraps each TalraRo in a TalraRoItem and keeps the input order; an empty input gives an empty
     * list.
     */
    private fun toAdapterItems(packs: List<TalraRo>): List<Any> {
        val items = arrayListOf<Any>()
        packs.forEach { items.add(TalraRoItem(it)) }
        return items
    }

    private fun loadPacks(loadMore: Boolean,refresh:Boolean) {
        setRefreshing(refresh)
        this.lifecycleScope.launch(Dispatchers.IO) {
            // The fragment's hash code is sent as a token, so requests from one fragment instance
            // share a token across calls.
            val token = this@TalraRoFragment.hashCode().toString()
            val portal = if (loadMore) "onLoadMore" else "onPull"
            val fetchPacks = MineLocalSource.fetchPacks(
                token, portal, refresh,
                false
            )
            // The UI work is switched back to Main. If the view was destroyed during the fetch,
            // the binding safe calls skip the view updates.
            withContext(Dispatchers.Main) {
                this@TalraRoFragment.binding?.refreshLayout?.isRefreshing = false
                val fromNet = fetchPacks.first
                // The pair's first value tells whether the data came from the network. Example: a
                // refresh answered from cache with 4 packs calls refreshItem(5) here and again
                // below, clears the list, then adds 4 items.
                if (!fromNet) {
                    adapter.refreshItem(5)
                }

                val packs = fetchPacks.second
                if (packs.isEmpty()) {
                    // An empty result leaves existing items in place. Only the footer state and
                    // the empty view change.
                    updateEmptyState()
                } else {
                    // A pull or full refresh replaces the list, while load-more (refresh false)
                    // appends to it.
                    if (refresh) {
                        adapter.clearItems()
                    }

                    adapter.refreshItem(if (fromNet) {
                        1
                    } else {
                        5
                    })
                    showPacks(packs)
                }
            }
        }
    }

    private fun updateEmptyState() {
        if (adapter.isEmpty()) {
            this.binding?.emptyPackContainer?.visibility = View.VISIBLE
            // An empty adapter shows the empty container and sets footer state 0. A non-empty one
            // gets footer state 3 and keeps its items.
            adapter.refreshItem(0)
            Logger.log("TalraRoCreate","fail isEmpty = true")
        } else {
            adapter.refreshItem(3)
            Logger.log("TalraRoCreate","fail isEmpty = false")
        }
    }

    private fun setRefreshing(refreshing: Boolean) {
        // The spinner turns on only for refresh loads; loadPacks turns it off again on the main
        // thread when the fetch returns.
        binding?.refreshLayout?.isRefreshing = refreshing
        // This runs on every call, including when refreshing is false.
        adapter.refreshItemDeferred(2,true)
    }

    private fun showPacks(packs: List<TalraRo>) {
        val items = toAdapterItems(packs)
        Logger.log("TalraRoCreate", "item size = ${items.size}")
        adapter.addItems(items)
        // addItems is followed by a full notifyChanged. The empty container is INVISIBLE rather
        // than GONE, so it keeps its layout space.
        adapter.notifyChanged()
        binding?.emptyPackContainer?.visibility = if (adapter.isEmpty()) View.VISIBLE else View.INVISIBLE
    }

    /**
     * MineLocalSource.Listener hook: the source asks for a reload, and it runs as a full refresh
     * with spinner and list replacement.
     */
    override fun refreshPacks() {
        loadPacks(false, true)
    }

    /**
     * Holds the menu item and the fragment so the row can be updated in place once the server has
     * hidden the pack.
     */
    private class TalraRoTurnPrivateCallback(
        private val item: ListItem,
        private val fragment: TalraRoFragment
    ) : ResultCallback {
        override fun onError(result: Result) {

        }

        override fun onSuccess(result: Result) {
            (item.data as TalraRo).onlinePack?.apply {
                // Updates the state on the cached online pack object itself, so the next menu
                // build and redraw of this row use the new value without a reload.
                state = 300
            }
            fragment.adapter.notifyChanged()
            ToastUtils.showLongToastRes(AppContext.context, R.string.mine_sticker_or_pack_turn_success)
        }
    }

    /**
     * Deletes on the server first. Only on success are the local copy and the repository entry
     * removed, using the online identifier as the key.
     */
    private class TalraRoDeleteCallback(
        private val item: ListItem,
        private val onlinePack: OnlineStickerPack,
        private val fragment: TalraRoFragment
    ):ResultCallback {
        override fun onError(result: Result) {

        }

        override fun onSuccess(result: Result) {
            (item.data as TalraRo).localPack?.let { p->
                StickerPackLoader.deleteStickerPack(AppContext.context, p.stickerPack)
            }
            LocalMineRepository.removePack(onlinePack.identifier)
            // Launched on Main through the fragment's lifecycleScope, so the adapter removal and
            // the empty-view update run on the UI thread and are cancelled if the fragment is
            // gone.
            fragment.lifecycleScope.launch(Dispatchers.Main) {
                fragment.adapter.removeItemAsync(item)
                fragment.binding?.emptyPackContainer?.visibility = if (fragment.adapter.isEmpty()) {
                    View.VISIBLE
                } else {
                    View.INVISIBLE
                }
            }
            Analytics.logEvent("More_Item_Delete_Succ", mapOf("portal" to "TalraRo"))
        }
    }

    private class TalraRoTurnPublicCallback:ResultCallback {
        override fun onError(result: Result) {

        }

        /**
         * Shows only a toast; the item's state is not changed, so the menu still offers to publish
         * until the list reloads.
         */
        override fun onSuccess(result: Result) {
            ToastUtils.showLongToastRes(AppContext.context, R.string.mine_sticker_or_pack_turn_success)
        }
    }

    private fun showItemMenu(item: ListItem) {
        val pack = item.data as TalraRo
        // A LinkedHashMap keeps insertion order, so the publish or private entry always comes
        // before Delete in the dialog.
        val actions = linkedMapOf<PackMenuAction, () -> Unit>()
        // The let block ends in an if statement, so it yields Unit rather than null. The local
        // branch after the elvis runs only when onlinePack is null.
        pack.onlinePack?.let { op ->
            if (op.isPrivatePack) {
                actions[PackMenuAction.TURN_PUBLIC] = {
                    Analytics.logEvent("More_Dlg_Click", mapOf("portal" to "TurnPublish"))
                    publishOnlinePack(op)
                }
            } else {
                actions[PackMenuAction.TURN_PRIVATE] = {
                    Analytics.logEvent("More_Dlg_Click", mapOf("portal" to "TurnPrivate"))
                    OnlinePackApi.hidePackFromSearch(op.identifier, TalraRoTurnPrivateCallback(item, this))
                    ToastUtils.showLongToastRes(AppContext.context, R.string.mine_sticker_or_pack_turn_private)
                }
            }
        } ?: pack.localPack?.let { local ->
            val sp = local.stickerPack
            // Local packs get a publish entry only when they hold at least three stickers, which
            // matches the check in publishLocalPack.
            if (sp != null && StickerPackUtils.getStickerCount(sp) >= 3) {
                actions[PackMenuAction.TURN_PUBLIC] = {
                    Analytics.logEvent("More_Dlg_Click", mapOf("portal" to "TurnPublish"))
                    publishLocalPack(sp)
                }
            }
        }

        // Delete is always added, so the menu shows at least one action. The work runs only after
        // the user confirms in DeleteConfirmDialog.
        actions[PackMenuAction.DELETE] = {
            Analytics.logEvent("More_Dlg_Click", mapOf("portal" to "Delete"))
            DeleteConfirmDialog.show(parentFragmentManager, 1) {
                // An online pack is deleted through the server, and TalraRoDeleteCallback does the
                // local cleanup. A local-only pack is deleted at once, and its repository entry is
                // removed by the local id.
                pack.onlinePack?.let { op ->
                    OnlinePackApi.deletePack(op.identifier, TalraRoDeleteCallback(item, op, this))
                } ?: pack.localPack?.let { local ->
                    StickerPackLoader.deleteStickerPack(AppContext.context, local.stickerPack)
                    LocalMineRepository.removePack(local.id)
                    lifecycleScope.launch(Dispatchers.Main) {
                        adapter.removeItemAsync(item)
                        binding?.emptyPackContainer?.visibility =
                            if (adapter.isEmpty()) View.VISIBLE else View.INVISIBLE
                    }
                    Analytics.logEvent("More_Item_Delete_Succ", mapOf("portal" to "TalraRo"))
                }
            }
        }

        if (actions.isNotEmpty()) {
            PackMenuDialog.newInstance(actions, "TalraRo")
                .show(parentFragmentManager, "mine_sticker_menu")
        }
    }
}
