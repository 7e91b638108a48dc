package app.gallery.permission

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import core.AppContext

/**
 * Photo-library permission of a gallery screen: asks for it (registered with the fragment, so build
 * this while the fragment is created), reports the resulting [PermissionState] and reloads the
 * screen's data once access is granted.
 */
class GalleryPermissionTool @JvmOverloads constructor(
    private val context: Context? = null,
    private val fragment: Fragment,
    private val permissionStateCallback: (PermissionState) -> Unit,
    private val loadDataCallback: () -> Unit,
    private val fragmentManagerProvider: () -> FragmentManager,
) {
    private var source: String? = null
    private var asked = false

    private val launcher: ActivityResultLauncher<Array<String>> =
        fragment.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { onResult() }

    /** Where the request comes from (shown in logs). */
    fun setSource(source: String?) {
        this.source = source
    }

    fun setSourceTag(source: String?) = setSource(source)

    fun requestPermissions() {
        asked = true
        launcher.launch(requestedPermissions())
    }

    /** Asks again, or opens the app's settings when the system will no longer show the request. */
    fun requestPermissionsOrSettings() {
        val blocked = asked && requestedPermissions().none { fragment.shouldShowRequestPermissionRationale(it) }
        if (getPermissionState(ctx()) == PermissionState.DENIED && blocked) {
            openSettingsFromDialog()
        } else {
            requestPermissions()
        }
    }

    fun requestPermissionsWithRationale() = requestPermissionsOrSettings()

    /** Opens this app's system settings page (where the user can grant the permission). */
    fun openSettingsFromDialog() {
        val c = ctx()
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", c.packageName, null))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        c.startActivity(intent)
    }

    /** The fragment manager that dialogs about the permission are shown in. */
    fun fragmentManager(): FragmentManager = fragmentManagerProvider()

    private fun ctx(): Context = fragment.context ?: context ?: AppContext.get()

    private fun onResult() {
        val state = getPermissionState(ctx())
        permissionStateCallback(state)
        if (state != PermissionState.DENIED) {
            loadDataCallback()
        }
    }

    companion object {
        private fun requestedPermissions(): Array<String> = when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE -> arrayOf(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
            else -> arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        }

        private fun granted(context: Context, permission: String) =
            context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED

        @JvmStatic
        fun getPermissionState(context: Context): PermissionState {
            val all = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Manifest.permission.READ_MEDIA_IMAGES else Manifest.permission.READ_EXTERNAL_STORAGE
            return when {
                granted(context, all) -> PermissionState.GRANTED_ALL
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && granted(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED) -> PermissionState.GRANTED_PART
                else -> PermissionState.DENIED
            }
        }

        @JvmStatic
        fun getPermissionStatus(context: Context): PermissionState = getPermissionState(context)

        /** The device's photos, newest first (id, data, date added), or null without access. */
        @JvmStatic
        fun queryImages(): Cursor? {
            val context = AppContext.get() ?: return null
            if (getPermissionState(context) == PermissionState.DENIED) return null
            return context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED),
                null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC",
            )
        }
    }
}
