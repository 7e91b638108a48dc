/*
 * A full-height bottom sheet that opens the system image picker as soon as its view exists and
 * routes the picked image onward. A picked URI is handed back to a caller as a fragment result
 * when `result` is set. Otherwise, after `PageChangeAdsV2.showAdOrNext`, it goes either to the
 * simple maker or to a crop screen. The crop screen reports back through `onActivityResult`, which
 * again may hand the URI to the caller, or else copies the output and opens the editor through
 * `process`. `portal` and `process` come from the arguments and feed `computeSourceTag` and
 * `generateClassification`. Whenever `process` has flag 8, dismissing also finishes the host
 * activity.
 */
package app.gallery

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import app.config.PelriMex
import app.activity.DeepLinkRouter
import app.binding.GalleryChooseBinding
import app.sticker6.PageChangeAdsV2
import app.util.ImagePicker
import app.util.StringUtils
import app.util.UuidUtils
import app.util.ViewUtils
import camera.CameraState
import com.appsflyer.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.yalantis.ucrop.UCrop
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.utils.extensions.isMediaUri
import core.AppContext
import events.Analytics
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import sticker.addwa.AddWaHelper2 as ProcessTypeResolver

class NGalleryFragment : BottomSheetDialogFragment() {

    init {
        Logger.log("TAG", "GalleryContentFragment has been created code = ${hashCode()}")
    }

    /**
     * Registered as a property initializer so the launcher exists before the fragment starts, as
     * the Activity Result API requires; a null result means the picker closed without a selection.
     */
    private val galleryLauncher =
        registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { result ->
            handleCropResult(result)
        }

    /**
     * When true, picked or cropped URIs are returned to the caller through `setFragmentResult`
     * instead of opening the cropper or editor.
     */
    private var result = false
    private var binding: GalleryChooseBinding? = null
    /**
     * Replaced in `onViewCreated` by the "portal" argument; both tag methods below read it.
     */
    private var portal: String = "Unknown"
    /**
     * Replaced in `onViewCreated` by the "process" argument; its flags 1 and 8 are checked
     * throughout.
     */
    private var process: ToolsMakerProcess = ToolsMakerProcess.create()

    fun setResult(pendingResult: Boolean) {
        result = pendingResult
    }

    /**
     * The portal check runs before the camera check, so portal "Activity" yields "activity" even
     * while `CameraState` is 20001.
     */
    private fun generateClassification(): String {
        // 20001: opened from the camera
        val relatedPlace: String = if (StringUtils.isEqual(portal, "Activity")) {
            "activity"
        } else if (CameraState.getState() == 20001) {
            "camera"
        } else {
            "ngallery"
        }
        Logger.log("TAG", "generateClassification = $relatedPlace")
        return relatedPlace
    }

    /**
     * Branches are tried in order, so flag 1 beats the ad portals: portal "AdsFB" with flag 1
     * gives "RenriZo". Portal "push_x" without flag 1 is returned as is, while "Unknown" falls to
     * "Camera" or "NGallery".
     */
    private fun computeSourceTag(): String {
        return when {
            StringUtils.isEqual("Activity", portal) -> "Activity"
            process.hasFlags(1) -> "RenriZo"
            TextUtils.equals(portal, "AdsFB") || TextUtils.equals(portal, "AdsGG") -> portal
            // `&&` binds tighter than `||`, so this reads as empty, or neither "push_" nor "link_"
            // prefixed.
            TextUtils.isEmpty(portal) || !portal.startsWith("push_") && !portal.startsWith(
                "link_",
            ) ->
                if (CameraState.getState() == 20001) "Camera" else "NGallery"
            else -> portal
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // The sheet's container view is looked up only once the dialog is shown, because it is not
        // available earlier.
        dialog.setOnShowListener {
            setupBottomSheet(it)
        }
        return dialog
    }

    /**
     * Stretches the sheet to the screen height and expands it; a drag to hidden dismisses the
     * fragment.
     */
    private fun setupBottomSheet(dialogInterface: DialogInterface) {
        val bottomSheetDialog = dialogInterface as BottomSheetDialog
        val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(
            R.id.design_bottom_sheet,
        ) ?: return
        bottomSheet.setBackgroundColor(Color.TRANSPARENT)
        val fullHeight = getScreenHeight()
        val layoutParams = bottomSheet.layoutParams
        layoutParams.height = fullHeight
        val behavior = BottomSheetBehavior.from(bottomSheet)
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
        behavior.setPeekHeight(fullHeight)
        behavior.addBottomSheetCallback(
            object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onSlide(bottomSheet: View, slideOffset: Float) {}

                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dismiss()
                    }
                }
            },
        )
        view?.requestLayout()
    }

    /**
     * Returns 0 when the fragment is not attached, since `resources` needs a host.
     */
    private fun getScreenHeight(): Int {
        if (!isAdded) {
            return 0
        }
        return resources.displayMetrics.heightPixels
    }

    /**
     * Handles the picker result. No selection or an invalid host dismisses; otherwise a caller
     * waiting for the result is served first, and only then is cropping deferred to the ad-or-next
     * callback.
     */
    private fun handleCropResult(resultUri: Uri?) {
        if (resultUri == null || ViewUtils.isContextInvalid(activity)) {
            dismissAllowingStateLoss()
            return
        }
        if (dispatchResultToEditor(resultUri)) {
            return
        }
        PageChangeAdsV2.showAdOrNext { openInCropper(resultUri) }
    }

    /**
     * Returns true when the URI was consumed. It dismisses first, then posts under
     * "GalleryEditorFragment_request_key" with the URI at "bundle_uri".
     */
    private fun dispatchResultToEditor(uri: Uri): Boolean {
        if (!result) {
            return false
        }
        dismissAllowingStateLoss()
        setFragmentResult(
            "GalleryEditorFragment_request_key",
            Bundle().apply {
                putParcelable("bundle_uri", uri)
            },
        )
        return true
    }

    /**
     * The `isMediaUri` result chooses the branch. Its negation is also passed to `buildCacheCrop`.
     * Non-video input goes to the simple maker when `NGALLERY_SIMPLE_MAKER_ENABLE` is not at its
     * default.
     */
    private fun openInCropper(sourceUri: Uri) {
        lifecycleScope.launch {
            val context = requireContext()
            val isVideo = sourceUri.isMediaUri(context)
            if (!isVideo && !PelriMex.NGALLERY_SIMPLE_MAKER_ENABLE.isDefault()) {
                val ctx = requireContext()
                process.openSimpleMakerWithUri(ctx, sourceUri, "ngallery", "NGallery")
                dismissAllowingStateLoss()
                return@launch
            }
            // This portal value checks only flag 1, unlike `computeSourceTag`.
            Analytics.logEvent(
                "NGallery_Cut_Open",
                mapOf(
                    "portal" to
                        if (process.hasFlags(1)) {
                            "RenriZo"
                        } else {
                            "NGallery"
                        },
                ),
            )
            val intent =
                ImagePicker.buildCacheCrop(
                    sourceUri,
                    !isVideo,
                    computeSourceTag(),
                    generateClassification(),
                    ProcessTypeResolver.resolveProcessType(process),
                )
            // Started against this fragment so the crop result comes back to `onActivityResult`
            // below.
            activity?.let {
                intent?.start(it, this@NGalleryFragment)
            }
        }
    }

    private fun launchPicker() {
        galleryLauncher.launch(
            PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly),
        )
    }

    /**
     * Copies the content into files/ngallery/<uuid>.webp on the IO dispatcher, then opens the
     * editor on the main thread through `DeepLinkRouter`'s current activity. A missing stream or
     * any thrown error leaves `storedUri` null, and nothing opens. `MainScope` keeps this
     * coroutine alive after the fragment is dismissed, which happens right after this call.
     */
    private fun importAndProcess(sourceUri: Uri) {
        MainScope().launch {
            val storedUri =
                withContext(Dispatchers.IO) {
                    runCatching {
                            val inputStream =
                                AppContext.get().contentResolver
                                    .openInputStream(sourceUri) ?: return@runCatching null
                            inputStream.use { stream ->
                                val dir = File("${AppContext.get().filesDir}/ngallery/")
                                if (!dir.exists()) dir.mkdirs()
                                val outFile = File(dir, UuidUtils.randomUuidNoDashes() + ".webp")
                                outFile.writeBytes(stream.readBytes())
                                Uri.fromFile(outFile)
                            }
                        }.getOrNull()
                }
            if (storedUri != null) {
                DeepLinkRouter.getCurrent()?.let { activity ->
                    val classification = generateClassification()
                    val sourceTag = computeSourceTag()
                    // Reset to -1 only after both tags are read, because both consult
                    // `CameraState`.
                    CameraState.setState(-1)
                    process.openEditor(
                        activity,
                        this@NGalleryFragment,
                        storedUri.toString(),
                        null,
                        classification,
                        sourceTag,
                    )
                }
            }
        }
    }

    /**
     * Only crop results are handled. On success, a waiting caller is served first; video output is
     * imported, and other output is copied and opened in the editor. Every success or failure path
     * dismisses, and finishes the host when `process` has flag 8.
     */
    @Suppress("DEPRECATION")
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.log("TAG", "NGallery onActivityResult")
        if (requestCode != UCrop.REQUEST_CROP) return

        if (resultCode == Activity.RESULT_OK) {
            Analytics.logEvent(
                "NGallery_Cut_Complate",
                mapOf("portal" to (data?.getStringExtra("com.yalantis.ucrop.Portal") ?: "Other")),
            )

            var outputUri: Uri? = null
            // Read from the "animProcess" extra; it defaults to false when the extra or `data` is
            // absent.
            val isVideoOutput =
                data?.getBooleanExtra(
                    "com.yalantis.ucrop.animProcess",
                    false,
                ) ?: false
            if (data != null) {
                // API 33+ has a typed getter; older versions use the untyped one and a safe cast,
                // which yields null for non-`Uri` values.
                outputUri =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        data.getParcelableExtra("com.yalantis.ucrop.OutputUri", Uri::class.java)
                    } else {
                        data.getParcelableExtra<Parcelable>("com.yalantis.ucrop.OutputUri")?.let {
                            it as? Uri
                        }
                    }
            }

            if (outputUri != null && dispatchResultToEditor(outputUri)) {
                return
            }

            if (outputUri != null && isVideoOutput) {
                // Importing starts only while the fragment is attached and its host is not
                // finishing.
                if (view != null && isAdded && activity != null && !requireActivity().isFinishing) {
                    importAndProcess(outputUri)
                }
            } else if (data != null) {
                // Reached when there is no output URI or it is not video; this reads the crop
                // library's standard output extra.
                val resultUri = UCrop.getOutput(data)
                if (resultUri != null) {
                    val ctx = activity
                    if (ctx != null) {
                        val stableFileUri = copyToStableFile(ctx, resultUri)
                        // If the copy fails, the editor gets the crop URI directly.
                        val finalUri = stableFileUri ?: resultUri
                        val classification = generateClassification()
                        val sourceTag = computeSourceTag()
                        CameraState.setState(-1)
                        process.openEditor(ctx, this, finalUri.toString(), null, classification, sourceTag)
                    }
                }
            }
            dismissAllowingStateLoss()

            // `onDismiss` checks the same flag.
            if (process.hasFlags(8)) {
                this.activity?.finish()
            }
            return
        }
        dismissAllowingStateLoss()
        if (process.hasFlags(8)) {
            this.activity?.finish()
        }
    }

    /**
     * Copies the crop output to a file under the app's files dir and returns its file URI,
     * or null when the copy fails.
     */
    private fun copyToStableFile(
        context: android.content.Context,
        sourceUri: Uri,
    ): Uri? =
        runCatching {
                // `runCatching` is inline, so this `return` exits `copyToStableFile` with null
                // when the URI has no path. For example, a path ending in abc.jpg maps to
                // files/ngallery/abc.jpg.
                val source = File(sourceUri.path ?: return null)
                val name = source.name
                val target =
                    File(
                        context.filesDir,
                        "ngallery/" +
                            name,
                    )
                // `copyTo` creates missing parent directories and, with overwrite true, replaces a
                // file of the same name.
                source.copyTo(target, true)

                val uri = Uri.fromFile(target)
                val exist = target.exists()
                Logger.log("TAG", "stableFilePath = $uri exist = $exist")
                uri
            }.getOrNull()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The binding lives only between `onCreateView` and `onDestroyView`, which clears it.
        binding = GalleryChooseBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Any dismissal with flag 8 finishes the host activity.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (process.hasFlags(8)) {
            activity?.finish()
        }
    }

    /**
     * Reapplies the transparent background and full-height sizing each time the dialog starts, not
     * only on first show.
     */
    override fun onStart() {
        super.onStart()
        getDialog()?.run {
            val bottomSheet =
                findViewById<View>(R.id.design_bottom_sheet)
            bottomSheet.setBackgroundResource(android.R.color.transparent)
            val screenHeight = getScreenHeight()
            bottomSheet.layoutParams.height = screenHeight
            val behavior = BottomSheetBehavior.from(bottomSheet)
            behavior.setPeekHeight(screenHeight)
            getView()?.requestLayout()
        }
    }

    /**
     * `portal` and `process` are set before the picker launches, because the result callbacks read
     * them. The picker opens every time a view is created.
     */
    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.getString("meme_tag")
        portal = arguments?.getString("portal") ?: "Unknown"
        process =
            arguments?.getParcelable<ToolsMakerProcess>("process")
                ?: ToolsMakerProcess.create()
        process.withSuffix("NGallery")
        launchPicker()
    }
}
