/*
 * Hosts a Compose gallery picker and sends chosen or captured images into the ToolsMakerProcess
 * editor. The camera path creates a temp JPEG, exposes it through a FileProvider URI and starts
 * capture with request code 20001. On success, the image goes straight to the simple maker when
 * the PelriMex flag is on, or into a UCrop crop otherwise. The crop result returns through
 * onActivityResult, where the output is copied into filesDir/ngallery before the editor opens, and
 * CameraState.lastRequestCode records whether the crop began from the camera. A granted permission
 * result for the same code relaunches the camera.
 */
package app.kit.gallery

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Parcelable
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.config.PelriMex
import core.AppContext
import camera.CameraState
import ui.PickerComposable
import bus.BusEvent
import bus.EventBus
import app.gallery.permission.GalleryPermissionTool
import logging.Logger
import app.sticker6.PageChangeAdsV2
import app.util.ImagePicker
import app.util.UuidUtils
import com.google.gson.Gson
import com.yalantis.ucrop.UCrop
import com.bratelio.sticker.moudle.maker.Material
import com.bratelio.sticker.moudle.maker.ToolsMakerProcess
import events.Analytics
import imagepicker.PhotoPageViewModel
import imagepicker.ScannerImageData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class KitMainCenterGalleryFragment : Fragment(), GalleryHostFragment {

    /**
     * Fragment-scoped view model, passed to the Compose page and reloaded by both permission tool
     * callbacks.
     */
    private val viewModel by viewModels<PhotoPageViewModel>()
    private val pickerController = GalleryPermissionTool(
        fragment = this,
        permissionStateCallback = {
            viewModel.loadPages()
            lifecycleScope.launch {
                // Emits the negation of the current value, so each permission state change flips
                // the flag rather than setting a fixed state.
                viewModel.loading.emit(!viewModel.loading.value)
            }
        },
        loadDataCallback = {
            viewModel.loadPages()
        },
        fragmentManagerProvider = {
            parentFragmentManager
        }
    )

    /**
     * Both are set by launchCamera before capture; onActivityResult reads cameraImageUri for
     * request code 20001.
     */
    private var cameraImageUri: Uri? = null
    private var cameraImageFile: File? = null

    /**
     * Crop bounds handed to ImagePicker.buildGalleryCrop. onCropFinished runs after every
     * successful crop result, if it is set.
     */
    private var maxWidth = 512
    private var maxHeight = 512
    private var onCropFinished: (() -> Unit)? = null

    @Throws(CameraAccessException::class)
    private fun hasCameraDevice(): Boolean {
        val cameraManager = activity?.let { it.getSystemService(Context.CAMERA_SERVICE) as CameraManager }
        // A detached fragment gives a null manager, and orEmpty turns that into false instead of a
        // crash.
        return cameraManager?.cameraIdList.orEmpty().isNotEmpty()
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // The timestamp only has second resolution, but createTempFile adds its own unique digits,
        // so two captures in one second still get distinct files.
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        // May be null when there is no context or external storage; createTempFile then falls back
        // to the default temp directory.
        val storageDir: File? = context?.getExternalFilesDir(
            Environment.DIRECTORY_PICTURES
        )
        return File.createTempFile(imageFileName, /* prefix */".jpg", /* suffix */storageDir /* directory */)
    }

    /**
     * Holds the last item reported by the Compose page's selection callback.
     */
    private var selectedItem: ScannerImageData? = null;

    /**
     * Reads the whole source into memory on the IO dispatcher and writes it to filesDir/ngallery
     * under a random name. The bytes are copied unchanged despite the .webp extension. A null
     * stream or any exception yields null, and the launch ends without opening the editor.
     */
    private fun copyAndOpenImage(sourceUri: Uri) {
        viewLifecycleOwner.lifecycleScope.launch {
            val uri = withContext(Dispatchers.IO) {
                runCatching {
                    AppContext.get().contentResolver.openInputStream(sourceUri)?.use {
                        val bytes = it.readBytes()
                        val folder = File("${AppContext.get().filesDir}/ngallery/")
                        if (!folder.exists()) {
                            // The folder may not exist on first use, and writeBytes does not
                            // create parent directories.
                            folder.mkdirs()
                        }
                        val file = File(folder, "${UuidUtils.randomUuidNoDashes()}.webp")
                        file.writeBytes(bytes)
                        Uri.fromFile(file)
                    }
                }.getOrNull()
            } ?: return@launch

            // Checked after the IO switch, because the fragment may have detached while the copy
            // ran.
            activity?.let {
                val process = ToolsMakerProcess.create()
                process.setMode("NGallery")
                process.withSuffix("NGallery")
                    .openEditorSave(it, null, uri = uri.toString(), portal = "ngallery", suffix = "NGallery", bgUri = null)
            }

        }
    }

    /**
     * Treats the URI's path as a local file path, which suits file URIs such as the crop output.
     * Overwrite is on, so a repeated name replaces the earlier copy. Any failure, including a null
     * path, gives null, and the caller then falls back to the original URI.
     */
    private fun copyToStableFile(context: Context, uri: Uri): Uri? {
        return runCatching {
            val file = File(uri.path!!)
            val fileName = file.name
            val stableFilePath = File(context.filesDir, "ngallery/$fileName")
            // Kotlin's copyTo creates missing parent directories, so ngallery need not exist yet.
            file.copyTo(stableFilePath, true)
            Uri.fromFile(stableFilePath).apply {
                val fileExist = stableFilePath.exists()
                Logger.d("TAG", "stableFilePath = $this exist = $fileExist")
            }
        }.getOrNull()
    }

    override fun launchCamera() {

        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        val context = context ?: return
        runCatching {
            // Proceeds if any activity handles the capture intent or a camera device exists. A
            // CameraAccessException from hasCameraDevice is caught by the surrounding runCatching
            // and logged.
            if (intent.resolveActivity(context.packageManager) != null || hasCameraDevice()) {
                var file: File? = null
                try {
                    Logger.d("KitMainGallery", "createImageFile")
                    file = createImageFile()
                } catch (ex: IOException) {
                    // On failure, file stays null, and the null check below prevents the capture
                    // from launching.
                    Logger.d("KitMainGallery", ex.toString())
                }
                cameraImageFile = file
                // Must match the authority of the FileProvider registered for this package, or
                // getUriForFile throws, which runCatching then logs.
                val authority = AppContext.get().packageName + ".fileProvider"
                Logger.d("KitMainGallery", authority)
                if (cameraImageFile != null) {
                    cameraImageUri = FileProvider.getUriForFile(context, authority, cameraImageFile!!)
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri)
                    // The camera writes into cameraImageUri, and the result comes back in
                    // onActivityResult under 20001.
                    startActivityForResult(intent, 20001)
                    EventBus.getDefault().post(BusEvent(900, "gallery_choose"))
                }
            }
        }.onFailure {
            Logger.d("KitMainGallery", "launchCamera failed: $it")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.d("TAG", "NGallery onActivityResult")
        // Two successful results are handled: a UCrop crop, or a camera capture that returns with
        // 20001.
        if (resultCode == Activity.RESULT_OK && requestCode == UCrop.REQUEST_CROP) {
            val portal = data?.getStringExtra("com.yalantis.ucrop.Portal") ?: "Other"
            Analytics.logEvent("NGallery_Cut_Complate", mapOf("portal" to portal))
            val resultUri = data?.let {
                // From API 33, the typed getParcelableExtra is used; older versions use the
                // untyped call and a safe cast, which yields null for a non-Uri value.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getParcelableExtra("com.yalantis.ucrop.OutputUri", Uri::class.java)
                } else {
                    it.getParcelableExtra<Parcelable>("com.yalantis.ucrop.OutputUri") as? Uri
                }
            }
            val textStyleUri = data?.getStringExtra("com.yalantis.ucrop.TextStyleUri")
            // The string is parsed as JSON into a Material and passed on as bgUri; without the
            // extra, bgUri is null.
            val textStyle = if (textStyleUri != null) {
                Gson().fromJson(textStyleUri, Material::class.java)
            } else {
                null
            }
            val animProcess = data?.getBooleanExtra("com.yalantis.ucrop.animProcess", false) ?: false
            if (resultUri != null && animProcess) {
                // copyAndOpenImage uses viewLifecycleOwner, which throws without a view, so the
                // result is dropped unless the view exists and the activity is alive.
                if (view != null && isAdded && activity != null && !requireActivity().isFinishing) {
                    copyAndOpenImage(resultUri)
                }
            } else {
                // The non-animated path reads the crop output through UCrop.getOutput rather than
                // the extra read above.
                data?.let {
                    val cropOutputUri = UCrop.getOutput(it)
                    if (cropOutputUri != null) {
                        activity?.let {
                            val copy = copyToStableFile(it, cropOutputUri)
                            val imageUri = copy ?: cropOutputUri


                            // For example, a crop that began from a capture has lastRequestCode
                            // 20001, giving portal "camera" and suffix "Camera"; otherwise they
                            // are "ngallery" and "NGallery". The reset stops a later gallery crop
                            // from being attributed to the camera.
                            val portal = if (CameraState.lastRequestCode == 20001) "Camera" else "NGallery"
                            val requestCode = if (CameraState.lastRequestCode == 20001) "camera" else "ngallery"
                            CameraState.lastRequestCode = -1
                            val process = ToolsMakerProcess.create()
                            process.setMode("NGallery")
                            process.addFlags(2)
                                .withSuffix("NGallery")
                                .openEditorSave(
                                    it,
                                    null,
                                    uri = imageUri.toString(),
                                    portal = requestCode,
                                    suffix = portal,
                                    bgUri = textStyle
                                )
                        }
                    }
                }
            }
            // Runs after every successful crop result, whichever branch handled the output.
            onCropFinished?.invoke()
        } else if (resultCode == Activity.RESULT_OK && requestCode == 20001) {
            if (PelriMex.NGALLERY_SIMPLE_MAKER_ENABLE.isOn) {
                // A null URI here means no capture was prepared in this fragment instance, so
                // nothing opens.
                cameraImageUri?.let {
                    PageChangeAdsV2.onActivityChanged()
                    ToolsMakerProcess.create().withSuffix("NGallery")
                        .openSimpleMakerWithUri(requireContext(), it, "camera", "Camera")
                }
            } else {
                // The builder may be null, in which case no crop starts but the request code and
                // event below are still recorded.
                val builder = ImagePicker.buildGalleryCrop(
                    cameraImageUri,
                    maxWidth,
                    maxHeight,
                    true,
                    "NGallery",
                    "ngallery"
                )
                context?.let {
                    builder?.start(it, this)
                }
                // Set when the crop is launched, so it is already in place when the asynchronous
                // crop result arrives.
                CameraState.lastRequestCode = 20001
                Analytics.logEvent("NGallery_Cut_Open", mapOf("portal" to "MakeListCamera"))
            }

        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The composition is disposed with the view tree's lifecycle, so it follows the fragment's
        // view rather than the fragment itself.
        return ComposeView(requireContext()).apply {
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                PickerComposable {
                    renderGalleryPage(
                        this@KitMainCenterGalleryFragment,
                        pickerController,
                        viewModel,
                        selectedItemCallBack = {item ->
                            selectedItem = item
                        }
                    )
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        Logger.d("KitMainGallery",
            "onRequestPermissionsResult " + "requestCode = $requestCode permissions = $permissions grantResults = $grantResults")
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            20001 -> {
                // An empty result array, as with an interrupted request, counts as a denial just
                // like a refused grant.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    launchCamera()
                } else {
                    Logger.d("KitMainGallery", "user not allow use camera")
                }
                return
            }
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The source tag is set as soon as the view exists, before any permission flow the page
        // may start.
        pickerController.setSourceTag("GalleryTab")
        initLayout()
        PageChangeAdsV2.preloadPageChangeAd()
    }

    private fun initLayout() {


    }



    companion object {
        fun newInstance(): KitMainCenterGalleryFragment {
            return KitMainCenterGalleryFragment()
        }
    }
}
