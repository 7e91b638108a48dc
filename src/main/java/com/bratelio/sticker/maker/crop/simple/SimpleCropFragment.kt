/*
 * Runs a crop screen where the user picks an image and cuts a sticker out of it by lasso,
 * rectangle or a segmentation step, then hands the saved WebP file to a PackStore dialog. A picked
 * image reaches the shared activity ViewModel through pendingUri and uploadImage, and bindState
 * then pushes the repository's bitmap into freeHandContainer. Each crop result is written to a
 * file under FileUtils.rootDir on the IO dispatcher, and back on the main thread it is wrapped in
 * PackStore and shown through DialogHelper. An ad listener is registered in onStart and removed in
 * onStop, and its error callback renders a native view into imageContainer.
 */
package com.bratelio.sticker.maker.crop.simple

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.base.BaseFragment
import bridge.ConnectionListener
import bridge.MediaBridge
import com.calrolin.uikit.widget.loading.LoadingWithTitleFragment
import com.calrolin.uikit.widget.loading.LoadingWithTitleStyle
import app.bratatec.FreeHandCropBinding
import com.bratelio.sticker.utils.extensions.floatDpToPx
import com.bratelio.sticker.utils.extensions.isFullyVisible
import com.bratelio.sticker.utils.extensions.lifecycle.collectFragmentFlow
import com.bratelio.sticker.utils.extensions.setInsetsCallback
import com.bratelio.sticker.utils.extensions.viewBinding
import core.AppContext
import io.DrawUtils
import editor.mode.EditMode
import events.Analytics
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import crop.result.PackStore
import router.ShareRouter
import service.ServiceLocator
import app.util.BitmapUtils
import app.util.DialogHelper
import app.util.FileUtils
import app.util.ToastUtils
import app.util.ViewUtils

class SimpleCropFragment : BaseFragment() {

    companion object {
        /**
         * Kept in the companion object, so it belongs to no one fragment instance and outlives a
         * recreated view. It is set by a pick action or by setPendingUri, read in onResume, and
         * cleared when uploadImage's flow completes.
         */
        private var pendingUri: Uri? = null
        fun setPendingUri(uri: Uri?) {
            pendingUri = uri
        }
    }

    /** The ViewModel factory handed to the crop fragments; the activity clears it when it goes. */
    object ViewModelFactoryProvider {
        /**
         * Held in a singleton object, so the factory stays reachable until set(null) is called.
         */
        private var factory: ViewModelProvider.Factory? = null

        fun set(factory: ViewModelProvider.Factory?) {
            this.factory = factory
        }

        fun get(): ViewModelProvider.Factory? = factory
    }

    private val bindingDelegate = viewBinding(FreeHandCropBinding::bind)
    private val binding by bindingDelegate

    /**
     * Set to false in onCreateView and to true in onDestroyView. The flag is passed to
     * DrawUtils.drawBorder, which runs on the IO dispatcher.
     */
    private val destroyed = AtomicBoolean(false)
    /**
     * Scoped to the activity, so the repository and tracker are shared with the activity's other
     * fragments and survive this fragment's view.
     */
    private val viewModel by activityViewModels<SimpleCropViewModel>()

    /**
     * Only assigned in showAdResult, where it keeps the last wrapper passed to onError.
     */
    private var adResult: Any? = null
    /**
     * Lazy, so the service lookup happens on first use, normally in onStart through loadAd.
     */
    private val adService by lazy {
        ServiceLocator.get(MediaBridge::class.java)
    }
    private val sourceKey by lazy {
        adService.getProtocolName()
    }
    /**
     * One listener object per fragment instance. loadAd removes and re-registers this same
     * instance on each start, and releaseAd removes it on each stop.
     */
    private val adHandle by lazy {
        adService.createListener(object : ConnectionListener() {

            // A successful completion needs nothing here. A failed one schedules another transfer
            // for the same item after 2000 ms, where loadAd uses a delay of 0.
            override fun onComplete(adInfo: Any, success: Boolean, e: Any) {
                if (success) {
                    return
                }
                adService.addTransfer(adInfo, 2000L, sourceKey)
            }

            // The wrapper is rendered only while the activity is still usable. The work is
            // launched on lifecycleScope, so it is dropped if the fragment's lifecycle has ended.
            override fun onError(adInfo: Any, adWrapper: Any, isSkip: Boolean) {
                if (ViewUtils.isContextInvalid(activity)) {
                    return
                } else {
                    lifecycleScope.launch {
                        showAdResult(adWrapper)
                    }
                }
            }
        })
    }

    private fun bindListeners() {
        binding.confirmButton.setOnClickListener(this::onCloseClick)
        binding.stateButton.setOnClickListener(this::onNextClick)
        binding.overlayLayout.setOnClickListener(this::onAddStickerClick)

        binding.toolLayout.setOnClickListener(this::onAiCropClick)
        binding.toolRow.setOnClickListener(this::onLassoClick)
        binding.sideButtonRow.setOnClickListener(this::onRectangleClick)

        binding.freeHandContainer.setResultBitmapChangeListener(this::onBitmapChanged)
        binding.freeHandContainer.setModeChangeListener(this::onModeChanged)

        // resizeViews runs on every layout pass of buttonRow. Once sideLayout is square it returns
        // at once, so later passes change nothing.
        binding.buttonRow.addOnLayoutChangeListener(this::resizeViews)

        // actionFrame must be made visible before updateAiCropLabel runs, because that method
        // returns early while the frame is not VISIBLE.
        if (viewModel.tracker.isEnabled()) {
            binding.actionFrame.isVisible = true
            updateAiCropLabel()
        }
    }

    // Makes the side layout and the crop view square, using the smaller side.
    private fun resizeViews(
        v: View,
        left: Int, top: Int, right: Int, bottom: Int,
        oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int,
    ) {
        val w = binding.sideLayout.width
        val h = binding.sideLayout.height
        if (w == h) return
        // Example: with sideLayout at 400x300, side is 300 and both views become 300x300.
        val side = minOf(w, h)
        val sideParams = binding.sideLayout.layoutParams
        val sideLp = if (sideParams is LinearLayout.LayoutParams) sideParams else null
        // If sideLayout does not sit in a LinearLayout, the method stops here and neither view is
        // resized.
        sideLp ?: return
        sideLp.width = side
        sideLp.height = side
        // Weight 0 makes the LinearLayout use the fixed size instead of handing the view a share
        // of the leftover space.
        sideLp.weight = 0f
        binding.sideLayout.layoutParams = sideLp
        binding.sideLayout.requestLayout()

        val containerParams = binding.freeHandContainer.layoutParams
        val containerLp = if (containerParams is ConstraintLayout.LayoutParams) containerParams else null
        containerLp ?: return
        containerLp.width = side
        containerLp.height = side
        binding.freeHandContainer.layoutParams = containerLp
        binding.freeHandContainer.requestLayout()
    }

    private fun onCloseClick(view: View) {
        // Finishes the whole host activity, not just this fragment.
        requireActivity().finish()
    }

    private fun onNextClick(view: View) {
        if (!viewModel.repository.hasMediaUri()) {
            ToastUtils.showShortToastRes(AppContext.get(), R.string.select_image_first)
            return
        }
        Analytics.logEvent("SimpleMaker_Next_Click")
        exportCropResult()
    }

    private fun onAddStickerClick(view: View) {
        // The click does nothing while isFullyVisible reports the overlay as fully visible.
        if (binding.overlayLayout.isFullyVisible()) {
            return
        }
        Analytics.logEvent("SimpleMaker_AddSticker_Click")
        pickImage()
    }

    private fun onAiCropClick(view: View) {
        if (!viewModel.repository.hasMediaUri()) {
            ToastUtils.showShortToastRes(AppContext.get(), R.string.select_image_first)
            return
        }
        Analytics.logEvent("SimpleMaker_AICrop_Click")
        // There are three paths. If the tracker is disabled, the crop runs directly. If it is
        // enabled and visible, attach is called and the crop waits for onRewardResult. If it is
        // enabled but not visible, the label is refreshed and the crop runs at once.
        if (viewModel.tracker.isEnabled()) {
            if (viewModel.tracker.isVisible()) {
                viewModel.tracker.attach(
                    activity,
                    parentFragmentManager,
                    this::onRewardResult,
                )
            } else {
                viewModel.tracker.isActive().let {
                    updateAiCropLabel()
                    applyAiCrop()
                }
            }
        } else {
            applyAiCrop()
        }
    }

    /**
     * The crop runs only when rewarded is true. A result that was shown but not rewarded leaves
     * the image unchanged.
     */
    private fun onRewardResult(shown: Boolean, rewarded: Boolean) {
        if (rewarded) {
            applyAiCrop()
        }
    }

    private fun onLassoClick(view: View) {
        if (!viewModel.repository.hasMediaUri()) {
            ToastUtils.showShortToastRes(AppContext.get(), R.string.select_image_first)
            return
        }
        Analytics.logEvent("SimpleMaker_Lasso_Click")
        binding.freeHandContainer.toggleLassoMode()
    }

    private fun onRectangleClick(view: View) {
        if (!viewModel.repository.hasMediaUri()) {
            ToastUtils.showShortToastRes(AppContext.get(), R.string.select_image_first)
            return
        }
        Analytics.logEvent("SimpleMaker_Rectangle_Click")
        binding.freeHandContainer.toggleRectangleMode()
    }

    private fun onBitmapChanged(bitmap: Bitmap) {
        // The selection is cleared before export, so the container starts fresh after each result
        // bitmap.
        binding.freeHandContainer.resetSelection()
        exportBitmap(bitmap)
    }

    private fun onModeChanged(mode: EditMode) {
        // Both selected states are recomputed from the mode, so any mode other than LASSO or
        // ERASER clears both buttons.
        binding.toolRow.isSelected = mode == EditMode.LASSO
        binding.sideButtonRow.isSelected = mode == EditMode.ERASER
    }

    /**
     * Saves the container's transformed bitmap without a border. The timestamped name gives each
     * export its own file, unlike exportBitmap's fixed file name.
     */
    private fun exportCropResult() {
        lifecycleScope.launch(Dispatchers.Main) {
            binding.progressContainer.isVisible = true
            val bitmap = binding.freeHandContainer.getTransformedBitmap()
            var uri: Uri? = withContext(Dispatchers.IO) {
                val path = FileUtils.rootDir + File.separator + "free_crop"
                FileUtils.makeDirs(path)
                val file = File("$path" + File.separator + System.currentTimeMillis() + ".webp")
                // Uses java.io.File semantics, so the file is only scheduled for deletion when the
                // JVM exits normally.
                file.deleteOnExit()
                val store = if (BitmapUtils.saveBitmapAsWebp(bitmap, file.absolutePath)) {
                    Uri.fromFile(file)
                } else {
                    null
                }
                store
            }
            // The progress view is hidden before the success or failure branch, so it never stays
            // up behind the dialog or the toast.
            binding.progressContainer.isVisible = false
            if (uri != null) {
                val packStore = PackStore.newInstance(
                    uri,
                    1,
                    viewModel.repository.classification,
                    resolveSourceKey(),
                    viewModel.repository.process,
                )
                DialogHelper.commitDialog(packStore, PackStore::class.java, childFragmentManager, false)
            } else {
                ToastUtils.showShortToast(AppContext.get(), "Oops,something wrong")
            }
        }
    }

    /**
     * The listener is removed and then passed to setOptions again, and the transfer is started
     * with no delay. This pairs with releaseAd in onStop.
     */
    private fun loadAd() {
        val adInfo = adService.parseItem(sourceKey)
        adService.removeListener(adHandle)
        adService.setOptions(adInfo, adHandle)
        adService.addTransfer(adInfo, 0L, sourceKey)
    }

    private fun showAdResult(adWrapper: Any) {
        adResult = adWrapper

        // The tool frame and progress view are hidden while the ad container and image view are
        // shown.
        binding.toolFrame.isVisible = false
        binding.progressView.isVisible = false
        val mediaView = View.inflate(activity, R.layout.native_ad_view, null)
        adService.render(activity, binding.imageContainer, mediaView, adWrapper, sourceKey)
        binding.imageContainer.isVisible = true
        binding.imageView.isVisible = true
    }

    private fun pickImage() {
        val packStore = viewModel.repository
        ServiceLocator.get(ShareRouter::class.java).pickMedia(
            packStore.process,
            childFragmentManager,
            viewLifecycleOwner,
            "SimpleMaker",
        ) { uri, isPickAction ->
            onImagePicked(uri, isPickAction)
        }
    }

    private fun onImagePicked(uri: Uri?, isPickAction: Boolean) {
        // A pick action only stores the uri, so the upload is deferred to onResume. Any other
        // callback uploads at once and must carry a uri, because the !! throws
        // NullPointerException on null.
        if (isPickAction) {
            pendingUri = uri
        } else {
            uploadImage(uri!!)
            pendingUri = null
        }
    }

    /**
     * Called from onStop. It takes the listener off and cancels the transfer for the item parsed
     * from sourceKey.
     */
    private fun releaseAd() {
        val adInfo = adService.parseItem(sourceKey)
        adService.removeListener(adHandle)
        adService.cancelTransfer(adInfo)
    }

    private fun uploadImage(uri: Uri) {
        // The loading dialog is shown before the flow starts. catch dismisses it on error and
        // collect dismisses it on each emission. onCompletion clears pendingUri in both cases, so
        // onResume does not reload the same uri.
        LoadingWithTitleFragment.newInstance(LoadingWithTitleStyle.STYLE_WHILE)
            .showLoading(childFragmentManager)
        lifecycleScope.launch {
            viewModel.updateMedia(uri)
                .flowOn(Dispatchers.IO)
                .catch {
                    it.printStackTrace()
                    LoadingWithTitleFragment.dismissLoading(childFragmentManager)
                }
                .onCompletion {
                    setPendingUri(null)
                }
                .collect {
                    LoadingWithTitleFragment.dismissLoading(childFragmentManager)
                    bindState()
                }
        }
    }

    /**
     * Adds a white 5 dp border on the IO dispatcher and saves to one fixed file name, so each new
     * export overwrites the previous file.
     */
    private fun exportBitmap(bitmap: Bitmap) {
        lifecycleScope.launch(Dispatchers.Main) {
            binding.progressContainer.isVisible = true
            var uri: Uri? = withContext(Dispatchers.IO) {
                val exported = DrawUtils.drawBorder(
                    destroyed,
                    bitmap,
                    Color.WHITE,
                    5f.floatDpToPx().toFloat(),
                )
                val path = FileUtils.rootDir + File.separator + "free_crop"
                FileUtils.makeDirs(path)
                val file = File("$path" + File.separator + "free_hand_crop" + ".webp")
                file.deleteOnExit()
                val store = if (BitmapUtils.saveBitmapAsWebp(exported, file.absolutePath)) {
                    Uri.fromFile(file)
                } else {
                    null
                }
                store
            }
            binding.progressContainer.isVisible = false
            if (uri != null) {
                val packStore = PackStore.newInstance(
                    uri,
                    1,
                    viewModel.repository.classification,
                    resolveSourceKey(),
                    viewModel.repository.process,
                )
                DialogHelper.commitDialog(packStore, PackStore::class.java, childFragmentManager, false)
            } else {
                ToastUtils.showShortToast(AppContext.get(), "Oops,something wrong")
            }
        }
    }

    private fun updateAiCropLabel() {
        // Nothing changes unless actionFrame is showing, which bindListeners only does when the
        // tracker is enabled.
        if (binding.actionFrame.visibility != View.VISIBLE) return
        if (viewModel.tracker.isVisible()) {
            binding.toolIcon.isVisible = true
            binding.titleText.isVisible = false
        } else {
            binding.toolIcon.isVisible = false
            binding.titleText.isVisible = true
            // Example: with tracker.mode 3 and tracker.priority 1, the label reads "Free:2".
            binding.titleText.text = "Free:" + (viewModel.tracker.mode - viewModel.tracker.priority)
        }
    }

    private fun applyAiCrop() {
        lifecycleScope.launch {
            val packStore = viewModel.repository
            // A segmented bitmap already cached on the repository is exported straight away, with
            // no segmentation call.
            val bitmap = packStore.segmentedBitmap
            if (bitmap != null) {
                exportBitmap(bitmap)
                return@launch
            }
            binding.progressContainer.isVisible = true
            val segmented = withContext(Dispatchers.IO) {
                // Only the first value emitted by segmentSubjects is used. A null value leads to
                // the error toast below.
                packStore.segmentSubjects().first()
            }
            binding.progressContainer.isVisible = false
            if (segmented == null) {
                ToastUtils.showShortToast(AppContext.get(), "Oops,something wrong")
            } else {
                exportBitmap(segmented)
            }
        }
    }

    // Keeps the repository's portal only when it is one of the two known ones.
    private fun resolveSourceKey(): String {
        val dataKey = viewModel.repository.portal
        val router = ServiceLocator.get(ShareRouter::class.java)
        // Example: a portal equal to secondaryPortal() is kept. Any other value, including null,
        // falls back to primaryPortal(), which must be non-null or the !! throws.
        return when (dataKey) {
            router.primaryPortal() -> viewModel.repository.portal
            router.secondaryPortal() -> {
                viewModel.repository.portal
            }

            else -> {
                router.primaryPortal()!!
            }
        }
    }

    private fun bindState() {
        val bitmap = viewModel.repository.bitmap
        // The add-sticker overlay is visible only while the repository has no bitmap.
        binding.overlayLayout.isVisible = bitmap == null
        bitmap?.let {
            binding.freeHandContainer.setSourceBitmap(it)
        }
        val segmented = viewModel.repository.segmentedBitmap
        // If a segmented bitmap is already cached, it is exported as soon as state is bound, for
        // example after an upload.
        if (segmented != null) {
            exportBitmap(segmented)
        }
        // Each emission of viewModel.actions clears the container's selection. The collection is
        // tied to this fragment through collectFragmentFlow.
        viewModel.actions.collectFragmentFlow(this) {
            binding.freeHandContainer.resetSelection()
        }
    }

    private fun applyWindowInsets(view: View, insets: WindowInsetsCompat) {
        val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
        val navigationBarInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        // Only the top and bottom padding change: the top takes the status bar inset and the
        // bottom takes the navigation bar inset.
        binding.root.updatePadding(
            top = statusBarInsets.top,
            bottom = navigationBarInsets.bottom,
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The flag is reset here because the same fragment instance can create a new view after
        // onDestroyView has set it to true.
        destroyed.set(false)
        return inflater.inflate(R.layout.crop_simple_fragment_crop, container, false)
    }

    override fun onDestroyView() {
        destroyed.set(true)
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Uploads a uri that was stored either by a pick action or by setPendingUri from outside.
        // Nothing happens when no uri is pending.
        val uri = pendingUri ?: return
        uploadImage(uri)
    }

    override fun onStart() {
        super.onStart()
        // The listener is registered on every start and released on every stop, so it is only
        // attached while the fragment is started.
        loadAd()
    }

    override fun onStop() {
        super.onStop()
        releaseAd()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.root.setInsetsCallback(this::applyWindowInsets)
        // Listeners are bound before bindState, so mode and bitmap callbacks are already set when
        // the source bitmap is pushed in.
        bindListeners()
        bindState()
        if (viewModel.repository.openGalleryWhenCreate) {
            pickImage()
            // The flag is cleared after pickImage, so the picker opens automatically only once for
            // this repository.
            viewModel.repository.openGalleryWhenCreate = false
        }
        ServiceLocator.get(MediaBridge::class.java).initialize()
        viewModel.tracker.release()
    }
}
