/*
 * Starts the first of the two listed packages that has a launch intent and returns; onMissing runs
 * only when neither package gives one.
 */
package app.wa

import android.content.Context
import android.content.Intent

/**
 * Opens WhatsApp (or WhatsApp Business); calls onMissing when neither is installed.
 */
object WaLauncher {
    private val packages = arrayOf("com.whatsapp", "com.whatsapp.w4b")

    @JvmStatic
    fun launch(context: Context, onMissing: () -> Unit) {
        for (pkg in packages) {
            val intent = context.packageManager.getLaunchIntentForPackage(pkg) ?: continue
            // An intent started from a context that is not an activity needs its own task, so the
            // new-task flag is added.
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
            return
        }
        onMissing()
    }
}
