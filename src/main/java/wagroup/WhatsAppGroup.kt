package wagroup

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import app.util.PackageUtils
import core.AppContext
import groups.join.JoinLinkDialog

/** The WhatsApp community group banner of the Mine tab: shown when WhatsApp is installed. */
object WhatsAppGroup {
    private val WHATSAPP_PACKAGES = listOf("com.whatsapp", "com.whatsapp.w4b")

    @JvmStatic
    fun isAvailable(): Boolean =
        WHATSAPP_PACKAGES.any { PackageUtils.isAppInstalled(AppContext.get(), it) }

    /** Opens the join sheet, which fetches the invite link and opens the group; onComplete follows. */
    @JvmStatic
    fun join(activity: Activity?, onComplete: () -> Unit) {
        val host = activity as? FragmentActivity ?: return
        if (host.isFinishing) return
        JoinLinkDialog().apply {
            setDismissListener { onComplete() }
        }.show(host.supportFragmentManager, "wagroup_join_dialog")
    }
}
