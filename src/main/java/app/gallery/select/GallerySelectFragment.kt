/*
 * Shows a three-column grid of gallery stickers that the user can toggle into a selection, and
 * swaps to an allow-access panel when gallery permission is denied. Both view models are scoped to
 * the parent fragment, so the selection, filter and loading state are shared with it and outlive
 * this fragment's view. The first resume, permission callbacks, retries and every later resume all
 * go through refreshGalleryScreen, which reads the current permission status and picks visibility
 * and adapter. Paged stickers and the selection list are collected only while resumed, and each
 * selection change recomputes an enable flag and rebinds the visible items.
 */
package app.gallery.select

import app.picker.adapter.GallerySelectAdapter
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
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import binding.RecyclerCardBinding
import com.bratelio.sticker.lib_renrizo.R
import com.bratelio.sticker.lib_renrizo.make.and.update.ui.RenriZoDialog
import com.bratelio.sticker.lib_renrizo.make.and.update.ui.StickerSelectViewModel
import com.bratelio.sticker.lib_renrizo.model.SelectedStickerEntity
import core.AppContext
import events.Analytics
import events.EventParams
import app.gallery.permission.AddMoreAdapter as GalleryHeaderAdapter
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.gallery.permission.GalleryPermissionTool
import app.gallery.permission.PermissionState
import app.util.ToastUtils

class GallerySelectFragment : Fragment() {

    private val galleryViewModel: StickerSelectViewModel by viewModels<StickerSelectViewModel>(ownerProducer = { requireParentFragment() })

    private val pickerViewModel: AnimatedStickerViewModel by viewModels<AnimatedStickerViewModel>(ownerProducer = { requireParentFragment() })

    private var _binding: RecyclerCardBinding? = null
    private var entrySource: String? = null
    /**
     * The count is never reset, so the permission prompt appears only on this instance's first
     * resume, even if its view is later recreated.
     */
    private var resumeCount = 0
    /**
     * Throws if read after onDestroyView and before the next onCreateView.
     */
    private val binding get() = _binding!!

    private lateinit var gallerySelectAdapter: GallerySelectAdapter

    /**
     * The value must be set before onViewCreated to reach the permission helper and the header
     * adapter, which both receive it there; onAllowClick reads it when clicked.
     */
    fun setEntrySource(source: String?) {
        this.entrySource = source
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = RecyclerCardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        // 第一次弹授权弹窗
        if (resumeCount == 0) {
            permissionHelper.requestPermissions()
            resumeCount++
        }
        refreshGalleryScreen()
    }

    /**
     * Built during construction, because it takes this fragment itself; both callbacks only re-run
     * refreshGalleryScreen.
     */
    private val permissionHelper = GalleryPermissionTool(
        permissionStateCallback = { state ->
            onPermissionChanged(state)
        },
        loadDataCallback = { onPermissionRetry() },
        fragment = this,
        fragmentManagerProvider = {
            parentFragmentManager
        }
    )

    private fun onPermissionChanged(state: PermissionState) {
        refreshGalleryScreen()
    }

    private fun onPermissionRetry() {
        refreshGalleryScreen()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        permissionHelper.setSource(entrySource)

        // This must run before updateAdapter, which reads the lateinit adapter that is assigned
        // here.
        setupRecyclerView(binding)
        updateAdapter(binding)
        binding.cardView.setOnClickListener { onAllowClick(it) }

        lifecycleScope.launch {
            // Emits (has pack, pack is animated), for example (false, false) when no pack is
            // loaded; it is launched in the fragment scope, not the view scope.
            pickerViewModel.filterState.emit(Pair(galleryViewModel.stickerPack != null, galleryViewModel.stickerPack?.isAnimatedStickerPack() == true))
        }

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                pickerViewModel.stickers.collectLatest {
                    gallerySelectAdapter.submitData(it)
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
                galleryViewModel.selectedStickers.collectLatest { selectedStickers ->
                    val isNotEmpty = selectedStickers.isNotEmpty()
                    // In CREATE mode at least 3 stickers must be selected, and in UPDATE mode at
                    // least 1; for example, CREATE with 2 selected gives false. After emitting the
                    // flag, the full-range notify rebinds every item so the selection marks match
                    // the new list.
                    val enable = ((galleryViewModel.updateType == RenriZoDialog.Launcher.Mode.CREATE && selectedStickers.size >= 3) || (galleryViewModel.updateType == RenriZoDialog.Launcher.Mode.UPDATE)) && isNotEmpty
                    galleryViewModel.loading.emit(enable)
                    //刷新数组
                    gallerySelectAdapter.notifyItemRangeChanged(0, gallerySelectAdapter.itemCount)
                }
            }
        }
    }

    private fun setupRecyclerView(binding: RecyclerCardBinding) {
        gallerySelectAdapter = GallerySelectAdapter(
            galleryViewModel,
            onItemClick = { selectedEntity ->
                onStickerSelected(selectedEntity)
            }
        )

        binding.recyclerView.apply {
            layoutManager = StaggeredGridLayoutManager(
                3, StaggeredGridLayoutManager.VERTICAL
            )
            // With no item animator, the full-range notify after each selection change redraws
            // items without change animations.
            itemAnimator = null
        }

        // 确保在布局完成后设置高度
        binding.root.post {
            // Posting defers the copy until after layout, when the root's height has been measured
            // rather than still 0.
            matchRootHeight(binding)
        }
    }

    private fun matchRootHeight(binding: RecyclerCardBinding) {
        val newLayoutParams = binding.recyclerView.layoutParams
        newLayoutParams.height = binding.root.height
        binding.recyclerView.layoutParams = newLayoutParams

    }

    private fun onStickerSelected(selectedEntity: SelectedStickerEntity) {
        // 检查是否超过最大数量
        val actualCount =
            galleryViewModel.selectedStickers.value.size + (galleryViewModel.stickerPack?.stickers?.size
                ?: 0)
        // The cap counts stickers already in the pack plus the new picks; for example, 25 in the
        // pack plus 5 selected is 30, so only deselecting is allowed and any new pick shows the
        // toast.
        if (actualCount >= 30) {
            if (galleryViewModel.selectedStickers.value.contains(selectedEntity)) {
                val currentStickerList = galleryViewModel.selectedStickers.value.toMutableList()
                currentStickerList.remove(selectedEntity)
                // The list is copied from the current value and emitted in the view model's scope,
                // so the update does not depend on this fragment's lifecycle.
                galleryViewModel.viewModelScope.launch {
                    galleryViewModel.selectedStickers.emit(currentStickerList)
                }
            } else {
                ToastUtils.show(requireContext(), AppContext.getContext().getString(R.string.select_sticker_max_tip))
            }

        } else {

            if (galleryViewModel.selectedStickers.value.contains(selectedEntity)) {
                val currentStickerList = galleryViewModel.selectedStickers.value.toMutableList()
                currentStickerList.remove(selectedEntity)
                galleryViewModel.viewModelScope.launch {
                    galleryViewModel.selectedStickers.emit(currentStickerList)
                }
            } else {
                val currentStickerList = galleryViewModel.selectedStickers.value.toMutableList()
                currentStickerList.add(selectedEntity)

                galleryViewModel.viewModelScope.launch {
                    galleryViewModel.selectedStickers.emit(currentStickerList)
                }

            }
        }

    }


    /**
     * With partial access, a header adapter is placed in front of the grid through a
     * ConcatAdapter; the type checks skip reassignment when the right adapter is already attached.
     */
    private fun updateAdapter(binding: RecyclerCardBinding) {
        val permissionStatus =  GalleryPermissionTool.getPermissionStatus(AppContext.getContext())
        if (permissionStatus==PermissionState.GRANTED_PART) {
            if (binding.recyclerView.adapter !is ConcatAdapter) {
                binding.recyclerView.adapter = ConcatAdapter(
                    GalleryHeaderAdapter(entrySource, permissionHelper,intArrayOf(8,8,8,8)),gallerySelectAdapter
                )
            }
        } else {
            if (binding.recyclerView.adapter !is GallerySelectAdapter) {
                binding.recyclerView.adapter = gallerySelectAdapter
            }
        }
    }

    /**
     * Full and partial access are handled the same way, and the adapter chooses whether to show
     * the header; a denial only swaps visibility and leaves the adapter and its data untouched.
     */
    private fun refreshGalleryScreen() {
        val permissionStatus =
            GalleryPermissionTool.getPermissionStatus(requireContext())
        when (permissionStatus) {
            PermissionState.GRANTED_ALL -> {
                binding.let { it.bottomFrame.visibility = View.INVISIBLE }
                binding.let { it.recyclerView.visibility = View.VISIBLE }
                updateAdapter(binding)
                gallerySelectAdapter.refresh()
            }
            PermissionState.GRANTED_PART -> {
                binding.let { it.bottomFrame.visibility = View.INVISIBLE }
                binding.let { it.recyclerView.visibility = View.VISIBLE }
                updateAdapter(binding)
                gallerySelectAdapter.refresh()
            }
            PermissionState.DENIED -> {
                binding.let { it.bottomFrame.visibility = View.VISIBLE }
                binding.let { it.recyclerView.visibility = View.INVISIBLE }
            }
        }
    }

    /**
     * The click is logged only when an entry source was set; the request then goes ahead either
     * way.
     */
    private fun onAllowClick(view: View) {
        entrySource?.let { Analytics.logEvent("Gallery_Permission_Allow_Click",
            EventParams.fromSource(it)
        ) }
        permissionHelper.requestPermissionsOrSettings()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding reference is dropped so the destroyed view hierarchy is not held past the
        // view's lifetime.
        _binding = null
    }
}
