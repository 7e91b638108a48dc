/*
 * Shows a three-column grid of local stickers with an embedded four-column staggered list of
 * related online stickers, and lets the user add picks to the selection held by the parent
 * fragment's StickerSelectViewModel. setupGrid builds both adapters in onViewCreated before any
 * collector starts. The collectors then push local stickers, recommendations, loading state and
 * finished downloads into the adapters, and rewrite the shared selectedStickers flow. Across both
 * the selection and the stickers already in the pack, the total is capped at 30. Bindings and
 * adapters are dropped in onDestroyView, and each collector reaches the adapters through a
 * null-safe let.
 */
package app.gallery.select

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bratelio.sticker.lib_renrizo.R
import com.bratelio.sticker.lib_renrizo.make.and.update.ui.RenriZoDialog
import com.bratelio.sticker.lib_renrizo.make.and.update.ui.StickerSelectViewModel
import com.bratelio.sticker.lib_renrizo.model.LocalDownLoadingStickerEntity
import com.bratelio.sticker.lib_renrizo.model.LocalStickerEntity
import com.bratelio.sticker.lib_renrizo.model.SelectedStickerEntity
import com.bratelio.sticker.pojo.OnlineSticker
import app.util.ToastUtils
import binding.ListPanelBinding
import binding.RecyclerListBinding
import app.picker.adapter.StickerAdapter
import app.picker.adapter.StickerSelectAdapter
import events.Analytics
import item.SelectionSource as PackStore
import java.io.File
import config.AppConfig
import logging.Logger
import app.config2.StaggeredSpacingDecoration
import service.ServiceLocator
import app.pelrimex.ConfigLoader as AppStateService
import core.AppContext
import prefs.Prefs
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class LocalStickerSelectFragment : Fragment() {

    /**
     * Set only between onCreateView and onDestroyView; at other times it is null.
     */
    private var binding: ListPanelBinding? = null

    private var relatedBinding: RecyclerListBinding? = null

    /**
     * Throws a NullPointerException if called outside the view lifecycle, for example after
     * onDestroyView.
     */
    private fun requireBinding() = binding!!

    private var adapter: StickerSelectAdapter? = null

    private var relatedAdapter: StickerAdapter? = null

    /**
     * Scoped to the parent fragment, so this fragment shares the selection and pack state with it;
     * requireParentFragment throws if this fragment has no parent.
     */
    private val makeViewModel: StickerSelectViewModel by viewModels<StickerSelectViewModel>({ requireParentFragment() })

    /**
     * Scoped to this fragment; holds local, recommended and downloaded sticker flows plus the
     * hidden-id set.
     */
    private val selectViewModel: LocalStickerSelectViewModel by viewModels<LocalStickerSelectViewModel>()

    /**
     * Builds the main grid adapter and the related-sticker list that the grid hosts; it must run
     * before the collectors in onViewCreated, which all write into these adapters.
     */
    private fun setupGrid(j: ListPanelBinding) {
        val gridManager = GridLayoutManager(requireContext(), 3)
        gridManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // view type 256 spans the full row
                return if (adapter?.getItemViewType(position) == 256) {
                    3
                } else {
                    1
                }
            }
        }
        j.listView.layoutManager = gridManager
        // Posting waits for layout, so root.height is measured; the list is then pinned to the
        // panel's full height.
        j.root.post {
            val copy = j.listView.layoutParams
            copy.height = j.root.height
            j.listView.layoutParams = copy
        }
        // Runs when a related online sticker is tapped: it checks the animation type, moves the
        // sticker into the grid as a downloading placeholder and appends it to the shared
        // selection.
        relatedAdapter = StickerAdapter { sticker, position ->
            Logger.d(
                "LocalStickerSelectFragm",
                "onViewCreated: select position $position  online $sticker"
            )
            // Returns if the adapter was already released by onDestroyView.
            val related = relatedAdapter ?: return@StickerAdapter
            Analytics.logEvent("RenriZo_Dlg_Related_Item_Click")
            // 将选中的添加至 已选择
            val localDownLoadingStickerEntity =
                LocalDownLoadingStickerEntity(
                    Uri.parse(sticker.getThumbWithSize(OnlineSticker.ThumbSize.MEDIUM)),
                    sticker.id,
                    sticker.anim == 1
                )
            // In CREATE mode the type must match the first selected sticker; otherwise it must
            // match the pack's animated flag, with a null pack counted as static. On a mismatch a
            // toast is shown and nothing changes.
            if (makeViewModel.updateType == RenriZoDialog.Launcher.Mode.CREATE) {
                if (localDownLoadingStickerEntity.isAnim != makeViewModel.isFirstSelectedAnim()) {
                    ToastUtils.showShortToast(
                        requireContext(),
                        AppContext.get().resources.getString(R.string.sticker_type_mismatch)
                    )
                    return@StickerAdapter
                }
            } else {
                if (localDownLoadingStickerEntity.isAnim != (makeViewModel.stickerPack?.isAnimatedStickerPack == true)) {
                    ToastUtils.showShortToast(
                        requireContext(),
                        AppContext.get().resources.getString(R.string.sticker_type_mismatch)
                    )
                    return@StickerAdapter
                }
            }
            // The sticker leaves the related list before the hidden check, so a repeat tap on an
            // already hidden id still removes it there but adds nothing.
            related.stickers.removeAt(position)
            related.notifyItemRemoved(position)
            related.notifyDataSetChanged()
            val sid = sticker.id
            if (selectViewModel.isHidden(sid)) {
                return@StickerAdapter
            }
            selectViewModel.addHidden(sid)
            selectViewModel.handleSticker(sticker)
            adapter?.let { cp ->
                cp.items.add(cp.items.size - 1, localDownLoadingStickerEntity)
                cp.notifyItemInserted(cp.itemCount - 2)
                // Once the related list is emptied, the config id is saved to Prefs and the
                // recommend section is hidden.
                if (related.stickers.isEmpty()) {
                    Prefs.getInstance().put(
                        "has_custom_all_related",
                        ServiceLocator.get(AppStateService::class.java).customAllRelatedId()
                    )
                    cp.updateRecommendState(
                        isGone = true,
                        isLoading = false
                    )
                }
                // Existing pack stickers count toward the cap. For example, 25 selected plus 5 in
                // the pack gives 30, so a toast is shown and the selection is left unchanged,
                // though the placeholder has already been inserted above.
                val sizeAll = cp.stickerSelectViewModel.selectedStickers.value.size + ((cp.stickerSelectViewModel.stickerPack?.stickers?.size) ?: 0)
                if (sizeAll >= 30){
                    ToastUtils.showShortToast(
                        requireContext(),
                        AppContext.get().getString(R.string.sticker_limit_reached)
                    )
                    return@StickerAdapter
                }
                // A new list is built from a copy of the current value and emitted, instead of
                // mutating that value; emit suspends, so it runs in a launched coroutine.
                val selectedLis =
                    cp.stickerSelectViewModel.selectedStickers.value.toMutableList()
                selectedLis.add(
                    SelectedStickerEntity(
                        PackStore.STICKER,
                        localDownLoadingStickerEntity
                    )
                )
                lifecycleScope.launch {
                    cp.stickerSelectViewModel.selectedStickers.emit(selectedLis)
                }
            }
        }
        // Inflated with listView as the layout-params parent but not attached; its root is handed
        // to StickerSelectAdapter to display inside the grid.
        relatedBinding =
            RecyclerListBinding.inflate(layoutInflater, requireBinding().listView, false)
        relatedBinding?.let {
            val recyclerView = it.recyclerView
            recyclerView.layoutManager =
                StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL)
            recyclerView.addItemDecoration(
                StaggeredSpacingDecoration(
                    top = 0,
                    bottom = 8,
                    space = 12,
                    columnCount = 4
                )
            )
            recyclerView.adapter = relatedAdapter
        }
        // onClose is read here by value, so setOnClose must be called before the view is created
        // for the adapter to receive the callback.
        adapter = StickerSelectAdapter(onClose, makeViewModel, selectViewModel, relatedBinding!!.root, ::onSelectedStickerClick)
        adapter?.addPreviewItem()
        // The recommend row is added only when the config enables recommendations, matching the
        // load call in onViewCreated.
        if (AppConfig.isRecommendEnabled()) {
            adapter?.addRecommendItem()
        }
        adapter?.setHasStableIds(true)
        j.listView.adapter = adapter
        j.listView.itemAnimator = null
    }

    /**
     * Toggles an entity in the shared selection. At the cap only removal is allowed: with 28
     * selected and 2 in the pack, tapping a selected item removes it, while tapping an unselected
     * item shows a toast.
     */
    private fun onSelectedStickerClick(selectedEntity: SelectedStickerEntity) {
        val sizeAll = makeViewModel.selectedStickers.value.size + ((makeViewModel.stickerPack?.stickers?.size) ?: 0)
        if (sizeAll >= 30) {
            if (makeViewModel.selectedStickers.value.contains(selectedEntity)) {
                val selectedLis =
                    makeViewModel.selectedStickers.value.toMutableList()
                selectedLis.remove(selectedEntity)
                // emit suspends, so each change is launched in a view-model scope rather than done
                // inline.
                makeViewModel.viewModelScope.launch {
                    makeViewModel.selectedStickers.emit(selectedLis)
                }
            } else {
                ToastUtils.showShortToast(
                    requireContext(),
                    AppContext.get().getString(R.string.sticker_limit_reached)
                )
            }
        } else {
            if (makeViewModel.selectedStickers.value.contains(selectedEntity)) {
                val selectedLis =
                    makeViewModel.selectedStickers.value.toMutableList()
                selectedLis.remove(selectedEntity)
                selectViewModel.viewModelScope.launch {
                    makeViewModel.selectedStickers.emit(selectedLis)
                }
            } else {
                val selectedLis =
                    makeViewModel.selectedStickers.value.toMutableList()
                selectedLis.add(selectedEntity)
                makeViewModel.viewModelScope.launch {
                    makeViewModel.selectedStickers.emit(selectedLis)
                }
            }
        }
    }

    /**
     * The close callback passed to the adapter; it may be null.
     */
    private var onClose: (() -> Unit)? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ListPanelBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    /**
     * The references are dropped so the destroyed view tree is not kept; the collectors stop with
     * the view lifecycle and skip null adapters.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        adapter = null
        relatedAdapter = null
        relatedBinding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupGrid(requireBinding())
        // Passes whether an existing pack is being edited, whether it is animated, and the image
        // file names it already holds; for a new pack the list is empty.
        selectViewModel.loadLocalStickers(
            makeViewModel.stickerPack != null,
            makeViewModel.stickerPack?.isAnimatedStickerPack == true,
            makeViewModel.stickerPack?.stickers?.map { it.imageFileName } ?: emptyList())
        if (AppConfig.isRecommendEnabled()) {
            selectViewModel.loadRecommendStickers(makeViewModel.stickerPack?.isAnimatedStickerPack == true)
        }
        // collectLatest drops the handling of an older list when a newer one arrives; every row is
        // rebound after the submit.
        viewLifecycleOwner.lifecycleScope.launch {
            selectViewModel.localStickers.collectLatest { stickers ->
                adapter?.let {
                    it.submitItems(stickers)
                    it.notifyItemRangeChanged(0, it.itemCount)
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Uses the fragment's own lifecycle, so this collection stops on pause and starts
            // again on each resume.
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                makeViewModel.selectedStickers.collect {
                    Logger.d("LocalStickerSelectFragm",
                        "onViewCreated selectedLis: $it"
                    )
                    val isAdd = it.isNotEmpty()
                    // && binds tighter than ||, so true requires a non-empty list and either
                    // CREATE with at least 3 items or UPDATE. CREATE with 2 gives false; UPDATE
                    // with 1 gives true.
                    if ((makeViewModel.updateType == RenriZoDialog.Launcher.Mode.CREATE && it.size >= 3 || makeViewModel.updateType == RenriZoDialog.Launcher.Mode.UPDATE) && isAdd) {
                        makeViewModel.loading.emit(true)
                    }else{
                        makeViewModel.loading.emit(false)
                    }
                    // Rebinds all rows so their selection state follows the new list.
                    adapter?.let { adapter ->
                        adapter.notifyItemRangeChanged(0, adapter.itemCount)
                    }
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            selectViewModel.recommendStickers.collect {
                Logger.d("LocalStickerSelectFragm",
                    "onViewCreated: recommends$it"
                )
                Logger.d("LocalStickerSelectFragm",
                    "onViewCreated: recommends ${selectViewModel.loading.value}"
                )
                // Empty results hide the section only when loading has finished; otherwise the
                // section is shown and the related list is replaced wholesale.
                if (it.isEmpty() && selectViewModel.loading.value.not()) {
                    adapter?.updateRecommendState(true, false)
                } else {
                    adapter?.updateRecommendState(false, false)
                    val relateAdapter = relatedAdapter
                    relateAdapter?.let { rec ->
                        rec.stickers.clear()
                        rec.stickers.addAll(it)
                        Logger.d("LocalStickerSelectFragm",
                            "onViewCreated re   : ${rec.stickers}"
                        )
                        rec.notifyDataSetChanged()
                    }
                }
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            selectViewModel.loading.collect {
                Logger.d("LocalStickerSelectFragm", "onViewCreated: loadingRecommendFlow $it")
                Logger.d("LocalStickerSelectFragm", "onViewCreated: loadingRecommendFlow ${selectViewModel.recommendStickers.value.isEmpty()}")
                // While loading, the section stays visible with its loading state; after loading,
                // it is hidden only if there are no recommendations.
                adapter?.updateRecommendState(
                    if (it) false else selectViewModel.recommendStickers.value.isEmpty(),
                    it
                )
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Swaps finished downloads from placeholders to local entities. For an id abc, the
            // file is filesDir/abc.webp.
            selectViewModel.downloadedStickers.collect { downloadedIds ->
                Logger.d("LocalStickerSelectFragm",
                    "onViewCreated: downloadsSucc: $downloadedIds"
                )
                adapter?.let { stickerAdapter ->
                    val matches = stickerAdapter.items.indices.filter { idx ->
                        val item = stickerAdapter.items[idx]
                        item is LocalDownLoadingStickerEntity
                                && downloadedIds.contains(item.id)
                    }
                    for (index in matches) {
                        val placeholder = stickerAdapter.items[index] as LocalDownLoadingStickerEntity
                        val localStickerEntity = LocalStickerEntity(
                            Uri.fromFile(File(AppContext.get().filesDir, placeholder.id + ".webp")),
                            placeholder.id + ".webp",
                            placeholder.isAnim
                        )
                        stickerAdapter.items[index] = localStickerEntity
                        stickerAdapter.notifyItemChanged(index)
                        stickerAdapter.notifyItemRangeChanged(0, stickerAdapter.itemCount)
                        val selectedLis =
                            stickerAdapter.stickerSelectViewModel.selectedStickers.value.toMutableList()
                        // The selection entry is found by equality with a freshly built entry for
                        // the placeholder; if none is found (-1), the selection is not touched.
                        val indexOfSelected = selectedLis.indexOf(
                            SelectedStickerEntity(
                                PackStore.STICKER, placeholder
                            )
                        )
                        if (indexOfSelected != -1) {
                            selectedLis[indexOfSelected] = SelectedStickerEntity(
                                PackStore.STICKER,
                                localStickerEntity
                            )
                            // Already inside a coroutine here, so emit is called directly.
                            stickerAdapter.stickerSelectViewModel.selectedStickers.emit(selectedLis)
                        }
                    }
                }
            }
        }
    }

    /**
     * 关闭
     */
    fun setOnClose(onClose: (() -> Unit)?) {
        // Takes effect only if called before onViewCreated, since setupGrid copies the value into
        // the adapter.
        this.onClose = onClose
    }
}
