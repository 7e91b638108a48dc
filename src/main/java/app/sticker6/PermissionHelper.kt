/*
 * Checks whether a permission name appears among the permissions this app declares, as the package
 * manager reports them; it does not check whether the permission was granted, and a failed lookup
 * returns false.
 */
package app.sticker6

import android.content.pm.PackageManager
import core.AppContext

object PermissionHelper {

    fun hasPermission(permissionName: String): Boolean {
        try {
            val packageInfo = AppContext.getContext().packageManager
                .getPackageInfo(AppContext.getContext().packageName, PackageManager.GET_PERMISSIONS)
            for (permission in packageInfo.requestedPermissions ?: arrayOf()) {
                if (permission == permissionName) {
                    return true
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }

        return false
    }

}
