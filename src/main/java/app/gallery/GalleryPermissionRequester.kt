/*
 * Wraps the runtime gallery permission request behind one callback. request stores deniedState and
 * the callback, then answers true at once if access is already held, or launches the permission
 * launcher. That launcher's result handler either reports the outcome or, for permissions the user
 * blocked from further prompts, follows deniedState to a dialog or to the settings page, whose own
 * launcher rechecks access on return. pendingCallback is the state all these paths share, and each
 * path that answers clears it. Both launchers are registered while the object is constructed,
 * because AndroidX requires registration before the caller is started.
 */
package app.gallery

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import core.AppContext
import app.share2.PermissionDialog
import events.Analytics
import events.EventParams

class GalleryPermissionRequester(
    private val contextGetter: () -> Context,
    private val activityGetter: () -> Activity,
    private val fragmentManagerGetter: () -> FragmentManager,
    private val activityResultCaller: ActivityResultCaller
) {
    /**
     * Null when no request is waiting; the ?.invoke calls then do nothing, so a late or repeated
     * result reaches no caller.
     */
    private var pendingCallback: ((Boolean) -> Unit)? = null
    private var pendingName: String? = null
    /**
     * Set by request: 1 shows PermissionDialog, 2 opens the app details settings page, and any
     * other value just reports false.
     */
    private var deniedState = 0
    private val permissionLauncher: ActivityResultLauncher<Array<String>> = registerLaunchers()

    private fun registerLaunchers(): ActivityResultLauncher<Array<String>> {
        // The settings screen returns no permission result, so access is rechecked on return and
        // that answer goes to the waiting callback.
        val settingsLauncher = activityResultCaller.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            pendingCallback?.invoke(hasPermissions(contextGetter()))
            pendingCallback = null
        }
        return activityResultCaller.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { map ->
            if (!map.values.contains(false)) {
                pendingName?.let { Analytics.logEvent("Gallery_Permission_Succ", EventParams.forName(it)) }
                pendingCallback?.invoke(true)
                pendingCallback = null
            } else {
                // Rationale is false for a permission the system will no longer prompt for, and
                // that sends the else branch below to deniedState.
                val rationaleList = getPermissions().map { ActivityCompat.shouldShowRequestPermissionRationale(activityGetter(), it) }
                if (!rationaleList.contains(false)) { // 被拒绝的权限均可再次申请
                    pendingCallback?.invoke(false)
                    pendingCallback = null
                } else { // 存在不再询问的权限
                    when (deniedState) {
                        0 -> {
                            pendingCallback?.invoke(false)
                            pendingCallback = null
                        }
                        1 -> {// 弹出权限说明弹窗
                            PermissionDialog().apply {
                                setOnAllowListener {
                                    dismissAllowingStateLoss()
                                    // The dialog opens the app's settings itself; the caller gets
                                    // the current answer.
                                    pendingCallback?.invoke(hasPermissions(contextGetter()))
                                    pendingCallback = null
                                }
                                setOnCancelListener {
                                    dismissAllowingStateLoss()
                                    pendingCallback?.invoke(false)
                                    pendingCallback = null
                                }
                                show(fragmentManagerGetter(), "PermissionDialog")
                            }
                        }
                        2 -> {// 跳转应用设置页
                            val intent = Intent()
                            intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            intent.data = Uri.fromParts("package", AppContext.context.packageName, null)
                            // The callback stays pending here; settingsLauncher's result answers
                            // it and clears it.
                            settingsLauncher.launch(intent)
                        }
                        else -> {
                            pendingCallback?.invoke(false)
                            pendingCallback = null
                        }
                    }
                }
            }
        }
    }

    /**
     * A new call replaces any earlier pending callback, so only the latest caller is answered.
     * Access that is already granted answers true synchronously, with no launcher and no analytics
     * event.
     */
    fun request(deniedState: Int, callback: (allow: Boolean) -> Unit) {
        this.deniedState = deniedState
        pendingCallback = callback
        if (!hasPermissions(contextGetter())) {
            permissionLauncher.launch(getPermissions())
        } else {
            pendingCallback?.invoke(true)
            pendingCallback = null
        }
    }

    fun setPendingName(name: String?) {
        pendingName = name
    }

    companion object {
        /**
         * API 33 and later ask for READ_MEDIA_IMAGES; older releases ask for
         * WRITE_EXTERNAL_STORAGE.
         */
        private fun getPermissions(): Array<String> {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
            } else {
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }

        /**
         * True only when every permission from getPermissions is granted.
         */
        fun hasPermissions(context: Context): Boolean {
            return getPermissions().map { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }.contains(false).not()
        }
    }
}
