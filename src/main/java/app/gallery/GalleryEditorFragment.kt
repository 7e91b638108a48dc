/*
 * Shows device images in a three-column staggered grid fed by a paging flow from a view model,
 * asks for gallery permission, and sends a tapped image either to a crop screen or to a simple
 * maker. Crop and camera results come back through onActivityResult. There the output is copied
 * into an "ngallery" folder under the app's files directory, classification and source strings are
 * worked out, and the result goes to the maker process before the finish callback runs. The host
 * sets behaviour through the setters, and sourceType is only read for the page size in
 * onViewCreated. CameraState's request code is shared state: it is set to REQUEST_CAMERA when a
 * camera photo goes to crop, read by generateClassification and resolveSource, and reset to -1
 * after delivery.
 */
package app.gallery

import events.Analytics
import events.EventParams
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.activity.DeepLinkRouter as ActivityTracker
import app.base.BaseFragment
import camera.CameraState
import com.google.gson.Gson
import com.yalantis.ucrop.UCrop
import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import com.bratelio.sticker.moudle.maker.gallery.observeMedia
import com.bratelio.sticker.utils.extensions.isMediaUri
import app.config.PelriMex
import core.AppContext
import app.binding.MakeSheetMainBinding
import bus.BusEvent
import bus.EventBus as EventCenter
import app.sticker6.PageChangeAdsV2
import app.sticker6.PermissionHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import app.util.ImagePicker
import app.config2.DefaultConfigs as ItemDecorationFactory
import app.util.StringUtils
import app.util.UuidUtils
import sticker.addwa.AddWaHelper2
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class GalleryEditorFragment : BaseFragment() {

    init {
        Logger.log("TAG", "GalleryEditorFragment has been created code = ${hashCode()}")
    }

    /**
     * Read for the paging page size and for the crop analytics portal: 0 gives "Stickers", 1 gives
     * "Photos", and any other value depends on maker flag 1.
     */
    private var sourceType = 0
    private var source: String? = null
    private var onFinishCallback: (() -> Unit)? = null
    private var onEmptyCallback: (() -> Unit)? = null
    private var onCameraDoneCallback: (() -> Unit)? = null
    /**
     * The filter receives the URI and whether it came from the camera; returning true stops the
     * edit or delivery flow for that URI.
     */
    private var onUriFilter: ((Uri, Boolean) -> Boolean)? = null
    fun setSourceType(sourceType: Int) {
        this.sourceType = sourceType
    }
    fun getSourceType(): Int {
        return sourceType
    }
    fun setOnUriCallback(filter: (Uri, Boolean) -> Boolean) {
        this.onUriFilter = filter
    }
    fun setSource(source: String?) {
        this.source = source
    }

    fun getSource(): String? {
        return source
    }

    fun setOnCameraDone(onCameraDone: () -> Unit) {
        this.onCameraDoneCallback = onCameraDone
    }

    fun setOnFinish(onFinish: () -> Unit) {
        this.onFinishCallback = onFinish
    }

    fun getOnFinish(): (() -> Unit)? {
        return onFinishCallback
    }

    fun setOnEmpty(onEmpty: () -> Unit) {
        this.onEmptyCallback = onEmpty
    }

    fun getOnEmpty(): (() -> Unit)? {
        return onEmptyCallback
    }

    /**
     * Replaces the maker process created at construction, which every later startMake and
     * openSimpleMakerWithUri call uses.
     */
    fun setMakerProcess(makerProcess: ToolsMakerProcess) {
        this.makerProcess = makerProcess
    }

    private var binding: MakeSheetMainBinding? = null
    /**
     * Set to the tapped item's name before cropping; when non-empty, delivery copies the
     * "meme_tag" fragment argument, not this value, into the maker extras.
     */
    private var memeTag: String? = null

    /**
     * When true, the next onResume returns early and clears the flag, so only one resume is
     * skipped.
     */
    private var skipNextResume = false
    /**
     * Called only from results with request code 100101, with true and the path when a non-empty
     * "LOCAL_STICKER" extra comes back.
     */
    private var onStickerPicked: ((createNew: Boolean, stickerPath: String?) -> Unit)? = null

    @get:JvmName("portalArgument")
    private val portal by lazy { arguments?.getString(FOR_PORTAL) ?: "" }
    private var makerProcess = ToolsMakerProcess.CREATOR.create()

    private val viewModel: PagedStickerViewModel by viewModels()

    /**
     * Passes function references instead of values because this field is initialised before the
     * fragment is attached, when requireContext would throw.
     */
    private val mediaPicker: GalleryPermissionRequester =
        GalleryPermissionRequester(::requireContext, ::requireActivity, ::getChildFragmentManager, this)

    /**
     * collectLatest drops an unfinished submission when newer paging data arrives, and the view
     * lifecycle scope stops collection in onDestroyView.
     */
    private fun observeMediaFlow() {
        viewModel.setPageSize(sourceType)
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.itemsFlow.collectLatest { pagingData ->
                adapter.submitData(pagingData)
            }
        }
    }

    private fun setupRecyclerView() {
        // Does nothing when no view is bound, for example when called after onDestroyView.
        val binding = this.binding ?: return
        binding.rootLayout.setOnClickListener(null)
        binding.contentRv.layoutManager = StaggeredGridLayoutManager(SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL)
        binding.contentRv.addItemDecoration(ItemDecorationFactory.create())
        binding.contentRv.itemAnimator = null
        binding.contentRv.adapter = adapter
        adapter.setItemClickListener { onMediaTapped(it) }
        binding.allowBtn.setOnClickListener { onAllowPermissionClick(it) }
        updateEmptyState()
    }

    /**
     * Uses INVISIBLE rather than GONE for both views, so the layout keeps their space when they
     * swap.
     */
    private fun updateEmptyState() {
        val binding = this.binding ?: return
        if (GalleryPermissionRequester.hasPermissions(requireContext())) {
            binding.empty.visibility = View.INVISIBLE
            binding.contentRv.visibility = View.VISIBLE
        } else {
            binding.empty.visibility = View.VISIBLE
            binding.contentRv.visibility = View.INVISIBLE
        }
    }

    private fun onAllowPermissionClick(view: View) {
        // Forced mode (true) is used here because the user pressed the button; the automatic
        // request in onViewCreated passes false.
        Analytics.logEvent("Gallery_Permission_Allow_Click", EventParams.forPortal(portal))
        requestGalleryPermission(true) { granted -> onPermissionResult(granted) }
    }

    private fun onPermissionResult(granted: Boolean) {
        if (granted) {
            updateEmptyState()
        }
    }

    private fun onMediaPermissionResult(granted: Boolean) {
        if (granted) {
            updateEmptyState()
        }
    }

    /**
     * The click is logged only when a source was set, and editing waits until
     * PageChangeAdsV2.showAdOrNext runs its callback.
     */
    private fun onMediaTapped(item: MediaFile) {
        if (source != null) {
            Analytics.logEvent("NGallery_Dlg_Item_Click", EventParams.forPortal("Gallery"))
        }
        Logger.log("NGallery", "onTapItem uri = ${item.uri}")

        val uri = item.uri
        PageChangeAdsV2.showAdOrNext {
            startMediaEdit(uri, item)
        }
    }

    private fun startMediaEdit(uri: Uri, item: MediaFile) {
        val owner = viewLifecycleOwner
        // Runs in the view lifecycle scope, so the work is cancelled if the view is destroyed
        // before it starts.
        owner.lifecycleScope.launch {
            if (shouldSkipUri(uri, false)) {
                return@launch
            }
            val isCasSticker = uri.isMediaUri(requireContext())
            // Media URIs always go to crop, with the second flag false. Other URIs go to crop only
            // while the simple-maker switch is off, and otherwise open in the simple maker and close the
            // parent dialog.
            if (isCasSticker || !PelriMex.NGALLERY_SIMPLE_MAKER_ENABLE.isEnabled()) {
                // This local portal shadows the lazy field and is used only for the analytics
                // event.
                val portal: String
                val sourceType = this@GalleryEditorFragment.getSourceType()
                if (sourceType == 0) {
                    portal = "Stickers"
                } else if (sourceType == 1) {
                    portal = "Photos"
                } else {
                    portal = if (getMakerProcess().hasFlag(1)) {
                        "RenriZo"
                    } else {
                        "NGallery"
                    }
                }
                Analytics.logEventMap("NGallery_Cut_Open", mapOf("portal" to portal))
                // The second argument is true only for URIs that are not media URIs; a null result
                // means the crop screen is not started.
                val pickerParams =
                    ImagePicker.buildCacheCrop(
                        item.uri,
                        !isCasSticker,
                        getSource(),
                        generateClassification(),
                        AddWaHelper2.resolveProcessType(getMakerProcess())
                    )
                // Stored before the crop starts because the tag is checked again when the crop
                // result returns in onActivityResult.
                memeTag = item.name
                pickerParams?.start(requireContext(), this@GalleryEditorFragment)
            } else {
                // Dismisses the parent dialog only when the parent is a GalleryContentFragment;
                // otherwise the cast gives null and nothing happens.
                getMakerProcess().openSimpleMakerWithUri(requireContext(), uri, "ngallery", "NGallery")
                (parentFragment as? GalleryContentFragment)?.dismissAllowingStateLoss()
            }
        }
    }

    /**
     * An "Activity" portal wins over a pending camera request; for example portal "Activity" with
     * request code 20001 gives "activity".
     */
    private fun generateClassification(): String = when {
        StringUtils.isEqual(portal, "Activity") -> "activity"
        CameraState.getRequestCode() == REQUEST_CAMERA -> "camera"
        else -> "ngallery"
    }.also {
        Logger.log("TAG", "generateClassification = $it")
    }

    fun getMakerProcess(): ToolsMakerProcess {
        return makerProcess
    }

    fun refreshGallery() {
        adapter.refresh()
    }

    private val adapter: StickerPickerAdapter by lazy {
        StickerPickerAdapter(this)
    }

    /**
     * With no filter set, no URI is skipped.
     */
    private fun shouldSkipUri(uri: Uri, fromCamera: Boolean): Boolean {
        val filter = onUriFilter
        if (filter != null) {
            return filter(uri, fromCamera)
        } else {
            return false
        }
    }

    // Copies an animated crop result into the app's gallery folder, then hands it to the maker
    private fun copyAnimatedResult(uri: Uri) {
        // MainScope is not tied to this fragment, so copying and delivery can finish after the
        // view is gone, which is why the current activity comes from the tracker. A failed copy
        // returns without calling the finish callback.
        MainScope().launch {
            val stableUri = withContext(Dispatchers.IO) {
                copyToGalleryDir(uri)
            } ?: return@launch
            val activity = ActivityTracker.getCurrent()
            if (activity != null) {
                val classification = generateClassification()
                val finalSource = resolveSource()
                // Reset after classification and source are computed, because both read this code.
                CameraState.setRequestCode(-1)
                PageChangeAdsV2.onActivityChanged()
                val process = getMakerProcess()
                if (!TextUtils.isEmpty(memeTag)) {
                    process.getExtras().putString("meme_tag", arguments?.getString("meme_tag"))
                }
                process.startMake(
                    activity,
                    this@GalleryEditorFragment,
                    stableUri.toString(),
                    null,
                    classification,
                    finalSource
                )
                onFinishCallback?.invoke()
            }
        }
    }

    /**
     * Returns null when the stream cannot be opened or the copy fails. The whole input is read
     * into memory and written to a random-name .webp file, and the stream is closed by use.
     */
    private fun copyToGalleryDir(uri: Uri): Uri? {
        val stream = try {
            AppContext.get().contentResolver.openInputStream(uri) ?: return null
        } catch (e: Throwable) {
            return null
        }
        return runCatching {
            stream.use { input ->
                val dir = File(AppContext.get().filesDir.toString() + "/ngallery/")
                if (!dir.exists()) {
                    dir.mkdirs()
                }
                val file = File(dir, UuidUtils.randomUuidNoDashes() + ".webp")
                file.writeBytes(input.readBytes())
                Uri.fromFile(file)
            }
        }.getOrNull()
    }

    /**
     * Requires a file-path URI, and any failure gives null so the caller keeps the original URI.
     * Example: a crop output named x.jpg becomes filesDir/ngallery/x.jpg, overwriting an existing
     * file with that name.
     */
    private fun copyToStableUri(context: Context, uri: Uri): Uri? {
        var stableUri: Uri? = null
        runCatching {
            val file = File(uri.path!!)
            val name = file.name
            val target = File(context.filesDir, "ngallery/" + name)
            file.copyTo(target, true)
            stableUri = Uri.fromFile(target)
            val exists = target.exists()
            Logger.log("TAG", "stableFilePath = $stableUri exist = $exists")
        }
        return stableUri
    }

    /**
     * Delivery path for a non-animated crop; the finish callback runs right after startMake
     * returns.
     */
    private fun deliverCropped(
        activity: FragmentActivity,
        uri: Uri,
        material: Material?,
        classification: String,
        finalSource: String
    ) {
        val process = makerProcess
        if (!TextUtils.isEmpty(memeTag)) {
            process.getExtras().putString("meme_tag", arguments?.getString("meme_tag"))
        }
        process.startMake(activity, this, uri.toString(), material, classification, finalSource)
        onFinishCallback?.invoke()
    }

    /**
     * Asks at runtime only when PermissionHelper.hasPermission reports CAMERA and the system says
     * it is not granted; the answer arrives in onRequestPermissionsResult under REQUEST_CAMERA.
     */
    fun requestCameraPermission() {
        val context = context ?: return

        if (PermissionHelper.hasPermission(Manifest.permission.CAMERA)
            && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
        ) {
            requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_CAMERA)
        } else {
            openCamera()
        }
    }
    private var cameraFile: File? = null
    /**
     * Set by openCamera and read when the camera result returns, so it must survive until then.
     */
    private var cameraUri: Uri? = null

    /**
     * Crop size passed to buildGalleryCrop for camera photos.
     */
    private var cropWidth = 512
    private var cropHeight = 512

    private fun onMediaChanged() {
        // Guarded because the media observer can fire after the fragment is detached.
        if (isAdded) {
            adapter.refresh()
        }
    }

    /**
     * Returns without calling the callback when permission is already held, so callers get no
     * result in that case; force maps to mode 2, otherwise 0.
     */
    private fun requestGalleryPermission(force: Boolean, callback: (Boolean) -> Unit) {
        if (GalleryPermissionRequester.hasPermissions(requireContext())) {
            return
        }
        val mode = if (force) 2 else 0
        mediaPicker.request(mode) { granted -> onGalleryPermissionResult(callback, granted) }
    }

    private fun onGalleryPermissionResult(callback: (Boolean) -> Unit, granted: Boolean) {
        // The callback is dropped if the view is gone, so results after onDestroyView are ignored.
        if (view != null && isAdded) {
            if (granted) {
                refreshGallery()
            }
            callback(granted)
        }
    }

    @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.log("TAG", "NGallery onActivityResult")
        // Result code 1000 from the crop screen closes the parent dialog without delivering
        // anything.
        if (resultCode == 1000 && requestCode == UCrop.REQUEST_CROP) {
            (parentFragment as? GalleryContentFragment)?.dismissAllowingStateLoss()
            return
        } else if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            // Falls back to "Other" when the crop screen sends no portal.
            val portal = data?.getStringExtra("com.yalantis.ucrop.Portal") ?: "Other"
            Analytics.logEventMap("NGallery_Cut_Complate", mapOf("portal" to portal))
            val resultUri = data?.let {
                // API 33 and later use the typed getParcelableExtra; older versions cast the
                // untyped result.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getParcelableExtra("com.yalantis.ucrop.OutputUri", Uri::class.java)
                } else {
                    @Suppress("DEPRECATION") (it.getParcelableExtra<Parcelable>("com.yalantis.ucrop.OutputUri") as? Uri)
                }
            }
            val jsonMaterial = data?.getStringExtra("com.yalantis.ucrop.TextStyleUri")
            // A filtered crop result ends here without calling the finish callback.
            if (resultUri != null && shouldSkipUri(resultUri, false)) {
                return
            }
            val material = jsonMaterial?.let {
                Gson().fromJson(it, Material::class.java)
            }

            val isFinishOnAnimaotr = data?.getBooleanExtra("com.yalantis.ucrop.animProcess", false) == true
            if (resultUri != null && isFinishOnAnimaotr) {
                // If the fragment is no longer attached, the finish callback runs without copying
                // or delivering the result.
                if (view != null && isAdded && activity != null && !requireActivity().isFinishing) {
                    copyAnimatedResult(resultUri)
                } else {
                    onFinishCallback?.invoke()

                }
            } else {
                // Create a new sticker finished
                val resultUri = data?.let { UCrop.getOutput(it) }
                if (resultUri != null) {
                    val activity = activity
                    if (activity != null) {
                        // Falls back to the crop output itself when copying into the files folder
                        // fails.
                        val stableUri = copyToStableUri(activity, resultUri) ?: resultUri
                        val classification = generateClassification()
                        val finalSource = resolveSource()
                        // Reset only after classification and source are worked out, since both
                        // check for a pending camera request.
                        CameraState.setRequestCode(-1)

                        PageChangeAdsV2.onActivityChanged()
                        deliverCropped(activity, stableUri, material, classification, finalSource)
                        return
                    }
                }
                // Reached when there is no output URI or no activity, so the host is still told
                // the flow ended.
                onFinishCallback?.invoke()
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CAMERA) {
            val cameraUri = cameraUri
            if (cameraUri != null) {
                // A filtered camera photo also skips the camera-done callback below.
                if (shouldSkipUri(cameraUri, true)) {
                    return
                }
                PageChangeAdsV2.onActivityChanged()
                if (PelriMex.NGALLERY_SIMPLE_MAKER_ENABLE.isEnabled()) {
                    makerProcess.openSimpleMakerWithUri(requireContext(), cameraUri, "camera", "Camera")
                } else {
                    val pickerParams = ImagePicker.buildGalleryCrop(
                        cameraUri,
                        cropWidth,
                        cropHeight,
                        true,
                        "NGallery",
                        "ngallery",
                    )
                    val context = context
                    if (context != null && pickerParams != null) {
                        pickerParams.start(context, this)
                    }
                    // Marks the request as coming from the camera so that the crop result is
                    // classified as "camera" and its source can become "Camera".
                    CameraState.setRequestCode(REQUEST_CAMERA)
                }
            }
            // Runs whenever the camera returns OK, even if cameraUri is null, unless the filter
            // skipped the photo.
            onCameraDoneCallback?.invoke()
        } else if (requestCode == 100101) {
            if (resultCode == Activity.RESULT_OK) {
                val stickerPath = data?.getStringExtra("LOCAL_STICKER")
                if(!TextUtils.isEmpty(stickerPath)){
                    onStickerPicked?.invoke(true, stickerPath)
                }else{
                    onStickerPicked?.invoke(false,null)
                }
            } else {
                onStickerPicked?.invoke(false,null)
            }
        }
    }

    /**
     * Priority: an "Activity" portal, then maker flag 1, then passthrough portals ("AdsFB",
     * "AdsGG", "push_*", "link_*"), then a pending camera request, otherwise "NGallery". Example:
     * portal "push_a" with flag 1 set gives "RenriZo".
     */
    private fun resolveSource(): String {
        val finalSource = when {
            !StringUtils.isEqual("Activity", portal) -> {
                var finalSource = "NGallery"
                when {
                    makerProcess.hasFlag(1) -> finalSource = "RenriZo"
                    TextUtils.equals(portal, "AdsFB") -> {
                        finalSource = portal
                    }
                    TextUtils.equals(portal, "AdsGG") -> {
                        finalSource = portal
                    }
                    !android.text.TextUtils.isEmpty(portal) && (portal.startsWith("push_") || portal.startsWith("link_")) -> {
                        finalSource = portal
                    }
                    else -> if (CameraState.getRequestCode() == REQUEST_CAMERA) {
                        finalSource = "Camera"
                    }
                }
                finalSource
            }

            else -> "Activity"
        }
        return finalSource
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = MakeSheetMainBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        Logger.log("GalleryEditorList" ,"onRequestPermissionsResult requestCode = $requestCode permissions = $permissions grantResults = $grantResults")
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CAMERA) {
            // An empty result array, as in a cancelled request, counts as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera()
            } else {
                Logger.log("GalleryEditorList" ,"user not allow use camera")
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so view-bound helpers return early after the view is gone.
        binding = null
    }

    override fun onResume() {
        super.onResume()
        if (skipNextResume) {
            skipNextResume = false
            return
        }
        // Refreshes only when permission is held and the adapter is empty, which also covers
        // permission granted outside the app.
        GalleryPermissionRequester.hasPermissions(requireContext()).let { hasPermission ->
            if (hasPermission) {
                updateEmptyState()
                val adapterItemCount = adapter.itemCount
                if (adapterItemCount <= 0) {
                    adapter.refresh()
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The recycler and adapter are set up before the flow is collected, and the pending name
        // is set before the first non-forced permission request.
        setupRecyclerView()
        observeMediaFlow()
        observeMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ::onMediaChanged)
        mediaPicker.setPendingName(portal)
        requestGalleryPermission(false) { onMediaPermissionResult(it) }
    }

    fun openCamera() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(context?.packageManager ?: return) != null || hasCamera()) {
            // Create the File where the photo should go
            var photoFile: File? = null
            try {
                Logger.log("GalleryEditorList","createImageFile")
                // If creating the file fails, photoFile stays null, cameraFile is cleared, and no
                // camera is launched.
                photoFile = createImageFile()
            } catch (ex: IOException) {
                Logger.log("GalleryEditorList",ex.toString())
                // Error occurred while creating the File
            }
            cameraFile = photoFile
            // Continue only if the File was successfully created
            val authority = AppContext.get().getPackageName() + ".fileProvider";
            Logger.log("GalleryEditorList",authority)
            photoFile?.let {
                cameraUri = FileProvider.getUriForFile(context ?: return, authority, it)
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
                startActivityForResult(takePictureIntent, REQUEST_CAMERA)
                // Event 900 is posted after the camera activity has been launched.
                EventCenter.getInstance().post(BusEvent(900, "gallery_choose"))
            }
        }
    }

    private fun hasCamera(): Boolean {
        // True when at least one camera id is listed; a missing activity gives false.
        val cameraManager = activity?.let { it.getSystemService(Context.CAMERA_SERVICE) as CameraManager }
        return !cameraManager?.cameraIdList.isNullOrEmpty()
    }

    @Throws(IOException::class)
    private fun createImageFile(): File? {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        // When there is no external files directory, createTempFile falls back to the system temp
        // directory.
        val storageDir: File? = context?.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
            imageFileName,  /* prefix */
            ".jpg",  /* suffix */
            storageDir /* directory */
        )
    }

    companion object {
        private const val SPAN_COUNT = 3
        /**
         * Used as the request code for the camera intent, the camera permission request and the
         * CameraState marker.
         */
        private const val REQUEST_CAMERA = 20001
        private const val FOR_PORTAL = "portal"
    }
}
