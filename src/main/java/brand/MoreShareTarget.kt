/*
 * Opens the system chooser flow with a plain-text message built from the share's text, with no
 * target package set; errors are logged, not thrown.
 */
package brand

import android.app.Activity
import android.content.Intent
import core.AppContext
import logging.Logger
import app.mine.source.MineSource
import share.ShareData
import com.wastickerkit.stickerkit.R

class MoreShareTarget : MineSource {
    override fun getChannelId(): String {
        return "More"
    }

    override fun isEnabled(): Boolean {
        // Always enabled, unlike the targets that defer to MineSource.
        return true
    }

    override fun iconRes(): Int {
        return R.drawable.icon_brand_more
    }

    override fun shortName(): String {
        return "MORE"
    }

    override fun group(): String {
        return "More"
    }

    override fun onMessage(shareData: ShareData) {
        try {
            // Uses the activity from the weak reference while it is still alive, and otherwise the
            // application context.
            val context = shareData.activityRef()?.get() ?: AppContext.context
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            // The subject is the app's own name from resources.
            intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
            val sub = shareData.text() ?: shareData.fallbackText()
            val shareMessage = "Tap to download stickers $sub"
            intent.putExtra(Intent.EXTRA_TEXT, shareMessage)
            // Only a non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } catch (e: Exception) {
            Logger.error("TAG", "error: ", e)
        }
    }

}
