/*
 * Lets a screen obtain one image URI from the gallery or the camera, optionally cropped with
 * UCrop, and hands it to a single callback. pickImage and takePhotoWithPermission store the
 * callback and size limits, then start the photo picker, a gallery intent or the camera. Every
 * result is routed into onActivityResult, which either delivers the URI or starts a crop whose own
 * result comes back through onActivityResult again. The host must forward its onActivityResult and
 * onRequestPermissionsResult calls here. The fields hold the state of one request at a time, so a
 * new request replaces the pending callback, and deliverResult clears it after one call.
 */
package app.gallery

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.util.ViewUtils
import com.calrolin.common.utils.ThreadUtils
import com.yalantis.ucrop.UCrop
import bus.BusEvent
import bus.EventBus
import logging.Logger
import core.AppContext
import java.io.File

/**
 * The getters are called at each use, so the current host is used, and a non-null fragment takes
 * precedence over the activity for starting screens and asking permissions, so that fragment
 * receives the results. pickLauncher is registered during construction, so an instance has to be
 * created before the host reaches STARTED, as the Activity Result API requires.
 */
class PhotoChooser(
    private val contextGetter: ContextGetter,
    private val activityGetter: ActivityGetter,
    private val fragmentGetter: FragmentGetter,
    private val fragmentManagerGetter: FragmentManagerGetter,
    private val activityResultCaller: ActivityResultCaller
) {
    /** 通过系统图片选择器选择图片 */
    private val pickLauncher = activityResultCaller.registerForActivityResult(
        ActivityResultContracts.PickVisualMedia(),
        ::onImagePicked
    )

    /** 权限请求工具 */
    private val permissionHelper = GalleryPermissionRequester(
        contextGetter = contextGetter,
        activityGetter = activityGetter,
        fragmentManagerGetter = fragmentManagerGetter,
        activityResultCaller = activityResultCaller
    )

    /** 来源 */
    private var sourceTag: String? = null

    /** 照片裁切后保存地址 */
    private var croppedUri: Uri? = null

    /** 相机照片保存地址 */
    private var cameraUri: Uri? = null

    /** 图片裁剪最大宽度 */
    private var maxWidth: Int = 512

    /** 图片裁剪最大高度 */
    private var maxHeight: Int = 512

    /** 结果回调 */
    private var callback: ((Uri?) -> Unit)? = null

    /**
     * Continues the pre-Android 13 permission request. On denial or on any exception while
     * starting, the callback gets null and is dropped. Otherwise an ACTION_PICK image intent is
     * started, and its result arrives later through the host's onActivityResult with
     * GALLERY_REQUEST_CODE.
     */
    private fun launchGallery(granted: Boolean) {
        if (!granted) {
            callback?.invoke(null)
            callback = null
            return
        }
        try {
            val intent = Intent(Intent.ACTION_PICK, null)
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            fragmentGetter()?.startActivityForResult(intent, GALLERY_REQUEST_CODE)
                ?: activityGetter().startActivityForResult(intent, GALLERY_REQUEST_CODE)
            logGalleryChoose()
        } catch (ex: Exception) {
            callback?.invoke(null)
            callback = null
        }
    }

    fun setSourceTag(tag: String?) {
        sourceTag = tag;
    }

    /**
     * 通过相册选择图片
     * @param maxWidth 图片裁剪最大宽度，-1 表示不裁剪
     * @param maxHeight 图片裁剪最大高度，-1 表示不裁剪
     * @param callback 结果回调，未获得权限、取消或出现异常时传入 null
     */
    fun pickImage(maxWidth: Int, maxHeight: Int, callback: ((Uri?) -> Unit)?) {
        this.callback = callback
        this.maxWidth = maxWidth
        this.maxHeight = maxHeight
        // Android 13 and above use the photo picker, which needs no storage permission. Older
        // versions ask GalleryPermissionRequester first and continue in launchGallery.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            pickLauncher.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        } else {
            permissionHelper.setPendingName(sourceTag)
            permissionHelper.request(1) {
                launchGallery(it)
            }
        }
    }

    /**
     * Feeds the picker's URI to onActivityResult as a gallery result, so both picking paths share
     * the resize logic. If the activity is no longer usable, nothing is delivered and the callback
     * stays set.
     */
    private fun onImagePicked(uri: Uri?) {
        if (uri == null) {
            deliverResult(null);
            return;
        }
        if (ViewUtils.isContextInvalid(activityGetter())) return
        val result = Intent()
        result.data = uri
        onActivityResult(GALLERY_REQUEST_CODE, Activity.RESULT_OK, result)
    }

    /**
     * Lets onActivityResult ignore request codes this class did not start, so a host can forward
     * all of its results here.
     */
    private fun isRequestCode(requestCode: Int): Boolean {
        return requestCode == GALLERY_REQUEST_CODE
                || requestCode == CAMERA_REQUEST_CODE
                || requestCode == REQUEST_CROP_REQUEST_CODE
                || requestCode == UCrop.REQUEST_CROP
    }

    /**
     * [Activity.onActivityResult] 的实现
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, result: Intent?) {
        if (!isRequestCode(requestCode)) {
            return
        }
        if (resultCode != Activity.RESULT_OK) {
            deliverResult(null)
            return
        }
        // Cropping happens only when both limits are set. For example, pickImage(-1, 512) gives
        // isResize false and the URI is delivered unchanged, while 512 × 512 starts a crop.
        val isResize = maxWidth != NO_RESIZE && maxHeight != NO_RESIZE
        when (requestCode) {
            CAMERA_REQUEST_CODE -> {
                // When the camera returns no data, the EXTRA_OUTPUT file is used. If cameraUri is
                // unset as well, null is delivered.
                val path = result?.data ?: cameraUri ?: return deliverResult(null)
                if (isResize) {
                    // No result is delivered here. The final URI arrives later under
                    // UCrop.REQUEST_CROP.
                    ThreadUtils.runAsync { cropInBackground(path) }
                } else {
                    deliverResult(path)
                }
            }

            GALLERY_REQUEST_CODE -> {
                if (isResize && result != null && result.data != null) {
                    ThreadUtils.runAsync { cropFromIntent(result) }
                } else {
                    deliverResult(result?.data)
                }
            }

            UCrop.REQUEST_CROP -> {
                // A null result is replaced by an empty Intent, so getOutput finds no output URI
                // and null is delivered.
                deliverResult(UCrop.getOutput(result ?: Intent()))
            }

            REQUEST_CROP_REQUEST_CODE -> {
                croppedUri?.let {
                    AppContext.get().revokeUriPermission(
                        it,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                }
                deliverResult(croppedUri)
            }

        }
    }

    /**
     * [Activity.onRequestPermissionsResult] 的实现
     */
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        Logger.info(
            TAG,
            "onRequestPermissionsResult requestCode = $requestCode permissions = $permissions grantResults = $grantResults"
        )
        // Only the first grant result counts. On denial null is delivered.
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                launchCamera()
            } else {
                deliverResult(null)
            }
        }
    }

    /**
     * Checks whether the permission is declared in the app's manifest, not whether it is granted.
     * Returns false when the package info cannot be read.
     */
    private fun hasPermission(permission: String): Boolean {
        try {
            val packageManager = AppContext.get().packageManager
            val pi = packageManager.getPackageInfo(
                AppContext.get().packageName, PackageManager.GET_PERMISSIONS
            )
            val ps = pi.requestedPermissions
            if (ps != null) {
                for (p in ps) {
                    if (p == permission) {
                        return true
                    }
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Runs on a ThreadUtils background thread. croppedUri records the destination that cropToFile
     * returns.
     */
    private fun cropInBackground(uri: Uri) {
        croppedUri = cropToFile(uri)
    }

    private fun cropFromIntent(result: Intent) {
        val uri = result.data!!
        croppedUri = cropToFile(uri)
    }

    private fun logGalleryChoose() {
        EventBus.getDefault().post(BusEvent(900, "gallery_choose"));
    }

    /**
     * cameraUri keeps the FileProvider URI given as EXTRA_OUTPUT because camera apps may return no
     * data Intent, and the CAMERA_REQUEST_CODE branch then falls back to it. If
     * getExternalFilesDir returns null, createTempFile uses the default temporary directory.
     */
    private fun launchCamera() {
        // Any failure here delivers null to the callback.
        try {
            val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            val storageDir: File? =
                AppContext.get().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            val imageFile = File.createTempFile("JPEG_" + System.currentTimeMillis(), ".jpg", storageDir)
            val authority = AppContext.get().packageName + ".fileProvider"
            cameraUri =
                FileProvider.getUriForFile(AppContext.get(), authority, imageFile)
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri)
            fragmentGetter()?.startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE)
                ?: activityGetter().startActivityForResult(takePictureIntent, CAMERA_REQUEST_CODE)
            logGalleryChoose()
        } catch (ignored: Exception) {
            deliverResult(null)
        }
    }

    /**
     * 打开裁剪页面，裁剪结果保存到公共图片目录
     * @param uri 图片地址
     * @return 裁剪结果的保存地址
     */
    fun cropToFile(uri: Uri): Uri {
        val appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        if (!appDir.exists()) {
            appDir.mkdirs()
        }
        val file = File(appDir, System.currentTimeMillis().toString() + ".jpg")
        file.absolutePath
        val destUri = Uri.fromFile(file)
        val uCrop = UCrop.of(uri, destUri)
        val options = UCrop.Options()
        // Sets up a fixed-aspect crop with hidden bottom controls and no grid, a black toolbar and
        // status bar, and white widgets. withMaxResultSize then applies the caller's limits to the
        // output.
        options.setFreeStyleCropEnabled(false)
        options.setAllowedGestures(3, 3, 3)
        options.setHideBottomControls(true)
        options.setShowCropGrid(false)
        options.setMaxBitmapSize(512)
        options.setCompressionFormat(Bitmap.CompressFormat.PNG)
        options.setToolbarColor(Color.parseColor("#000000"))
        options.setStatusBarColor(Color.parseColor("#000000"))
        options.setToolbarTitle("")
        options.setToolbarWidgetColor(Color.parseColor("#FFFFFF"))
        uCrop.withOptions(options)
        uCrop.withMaxResultSize(maxWidth, maxHeight)
        // Started from the fragment when present, so the result reaches that fragment under
        // UCrop.REQUEST_CROP. A detached fragment has no context, so the application context is
        // used instead.
        fragmentGetter()?.let {
            uCrop.start(it.context ?: AppContext.get(), it)
        } ?: uCrop.start(activityGetter())
        logGalleryChoose()
        return destUri
    }

    /**
     * 拍照获取图片，必要时先申请相机权限
     */
    fun takePhotoWithPermission(
        maxWidth: Int = 512,
        maxHeight: Int = 512,
        callback: ((Uri?) -> Unit)? = null,
    ) {
        this.callback = callback
        this.maxWidth = maxWidth
        this.maxHeight = maxHeight
        // Asks at runtime only when CAMERA is declared and not yet granted. If CAMERA is not
        // declared, the camera starts directly. A grant then arrives in
        // onRequestPermissionsResult, which calls launchCamera.
        if (hasPermission("android.permission.CAMERA") && ContextCompat.checkSelfPermission(
                contextGetter(),
                "android.permission.CAMERA"
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            fragmentGetter()?.requestPermissions(
                arrayOf(Manifest.permission.CAMERA),
                CAMERA_PERMISSION_REQUEST_CODE
            ) ?: activityGetter().requestPermissions(
                arrayOf(Manifest.permission.CAMERA), CAMERA_PERMISSION_REQUEST_CODE
            )
        } else {
            launchCamera()
        }
    }

    /**
     * Calls the callback on the UI thread at most once per request. It is cleared right after the
     * call, so later results for the same request are dropped.
     */
    private fun deliverResult(result: Uri?) {
        ThreadUtils.runOnUiThread {
            synchronized(this@PhotoChooser) {
                callback?.invoke(result)
                callback = null
            }
        }
    }

    /**
     * The request codes differ from each other and from UCrop.REQUEST_CROP, so the when in
     * onActivityResult picks exactly one branch.
     */
    companion object {
        private const val TAG = "PhotoChooser"
        private const val GALLERY_REQUEST_CODE = 10001
        private const val CAMERA_REQUEST_CODE = 20001
        private const val REQUEST_CROP_REQUEST_CODE = 30001
        private const val CAMERA_PERMISSION_REQUEST_CODE = 100
        private const val NO_RESIZE = -1
    }
}

typealias ContextGetter = () -> Context

typealias ActivityGetter = () -> Activity

/**
 * Returning null selects the activity for starting screens and requesting permissions.
 */
typealias FragmentGetter = () -> Fragment?

typealias FragmentManagerGetter = () -> FragmentManager
