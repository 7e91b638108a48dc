package rate

import android.app.Activity
import pro.ProLauncher

/**
 * "Rate us": opens the app's store page, where the user rates it.
 */
object RateHelper {

    @JvmStatic
    fun showRateDialog(activity: Activity, fromSettings: Boolean) {
        ProLauncher.openAppInStore(activity, activity.packageName)
    }
}
