/*
 * Shows a bottom sheet that lets the user take a photo or pick one from the gallery for an avatar.
 * Both paths go through the shared chooser, whose callback hands back a URI. The fragment then
 * decodes that image off the main thread and re-encodes it as WebP in a temp folder. It posts the
 * URI and the saved path to the parent fragment manager under RESULT_KEY and then dismisses
 * itself. Permission and activity results must be forwarded to the chooser for its flows to
 * finish.
 */
package mine

import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import app.binding.MineAvatarWayBinding
import app.gallery.PhotoChooser
import logging.Logger
import loading.LoadingDialog as ProgressHelper
import app.util.BitmapUtils
import app.util.FileUtils
import app.util.StringUtils
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.wastickerkit.stickerkit.R
import events.Analytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

class AvatarWayDialogFragment : BottomSheetDialogFragment() {
    private var binding: MineAvatarWayBinding? = null
    private var photoFile: File? = null
    /**
     * Size limits for gallery picks only; they stay 512 by 512 unless setMaxSize is called before
     * the gallery button is tapped.
     */
    private var maxWidth = 512
    private var maxHeight = 512
    /**
     * The getters are lambdas so the context and activity are looked up only when the chooser
     * runs; requireContext would throw while the fragment is still being constructed and
     * unattached.
     */
    private val picker = PhotoChooser(
        contextGetter = { requireContext() },
        activityGetter = { requireActivity() },
        fragmentGetter = { this },
        fragmentManagerGetter = { childFragmentManager },
        activityResultCaller = this
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set here because the style has to be in place before the dialog is created.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.AppBottomSheet)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = MineAvatarWayBinding.inflate(inflater)
        return binding?.root
    }

    @Suppress("Deprecation")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Logger.log(
            TAG,
            "onRequestPermissionsResult requestCode = $requestCode permissions = $permissions grantResults = $grantResults"
        )
        // Forwarded so the chooser can go on with, or give up, the request that needed the
        // permission.
        picker.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClickListeners()
        picker.setSourceTag("Mine")
    }

    fun setMaxSize(width: Int, height: Int) {
        maxWidth = width
        maxHeight = height
    }

    private fun onGalleryClicked(view: View) {
        if (activity != null) {
            picker.pickImage(maxWidth, maxHeight) { uri -> handleGalleryResult(uri) }
        }
        Analytics.logEvent("Profile_Gallary_Action_Click")
    }

    private fun handleGalleryResult(uri: Uri?) {
        val resultBundle = Bundle()
        // An empty URI means nothing was picked, so the sheet closes without posting any result.
        if (!StringUtils.isEmptyUri(uri)) {
            lifecycleScope.launch {
                ProgressHelper.showLoading(context)
                val localFile = withContext(Dispatchers.IO) {
                    saveGalleryFile(uri)
                }
                resultBundle.putString(RESULT_KEY, uri.toString())
                resultBundle.putString(RESULT_FILE_KEY, localFile)
                // The parent gets both the source URI string and the local WebP path; the path is
                // an empty string when saving failed.
                parentFragmentManager.setFragmentResult(RESULT_KEY, resultBundle)
                ProgressHelper.hideLoading(context)
                // Allowing state loss keeps the dismiss from throwing if the coroutine resumes
                // after the fragment state has been saved.
                dismissAllowingStateLoss()
            }
        } else {
            Logger.log("MineAvatarWayDialogFragment", "intentUri = null")
            dismissAllowingStateLoss()
        }
    }

    private fun onCameraClicked(it: View) {
        if (context != null) {
            // Uses the chooser's default size limits
            picker.takePhotoWithPermission { uri -> handleCameraResult(uri) }
        }
    }

    private fun handleCameraResult(uri: Uri?) {
        val resultBundle = Bundle()
        // A null URI means the capture gave no image, so the sheet closes with no result.
        if (uri == null) {
            dismissAllowingStateLoss()
        } else {
            lifecycleScope.launch {
                ProgressHelper.showLoading(context)
                val localFile = withContext(Dispatchers.IO) {
                    // Camera images reuse the gallery save step, so they land in the same temp
                    // folder and format.
                    saveGalleryFile(uri)
                }
                resultBundle.putString(RESULT_KEY, uri.toString())
                resultBundle.putString(RESULT_FILE_KEY, localFile)
                parentFragmentManager.setFragmentResult(RESULT_KEY, resultBundle)
                Logger.log(
                    TAG,
                    "photo file exist = ${photoFile?.exists()}"
                )
                Logger.log(
                    TAG,
                    "phone file path = ${photoFile?.path}"
                )
                Logger.log(
                    "onActivityResult uri = ",
                    uri.toString()
                )
                ProgressHelper.hideLoading(context)
                dismissAllowingStateLoss()

            }
        }
    }


    /**
     * Decodes the image behind the URI, creates rootDir/temp if needed, and writes it there as
     * WebP named by the current millisecond time, e.g. temp/<millis>.avatar.webp. Any exception is
     * logged and turns into an empty string. It is called on the IO dispatcher because decoding
     * and writing block.
     */
    private fun saveGalleryFile(uri: Uri?): String {
        return try {
            val bm = MediaStore.Images.Media.getBitmap(context?.contentResolver, uri)
            val tempFilePath = FileUtils.rootDir + File.separator + "temp"
            FileUtils.ensureDirectory(tempFilePath);
            val filePath = tempFilePath + File.separator + System.currentTimeMillis() + EXT
            BitmapUtils.saveBitmapAsWebp(bm, filePath)
            filePath
        } catch (e: Exception) {
            Logger.log(
                TAG,
                "saveGalleryFile failed $e "
            )
            ""
        }
    }

    private fun setupClickListeners() {
        binding?.camera?.setOnClickListener {
            onCameraClicked(it)
        }

        binding?.gallary?.setOnClickListener {
            onGalleryClicked(it)
        }
    }

    @Suppress("Deprecation")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: android.content.Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Hands results back to the chooser, which matches them to the gallery or camera request
        // it started.
        picker.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        private const val RESULT_KEY = "RESULT_KEY"
        private const val RESULT_FILE_KEY = "RESULT_FILE_KEY"
        private const val TAG = "MineAvatarWayDialogFragment"
        private const val EXT = ".avatar.webp"

    }
}
