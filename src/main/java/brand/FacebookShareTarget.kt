package brand

import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils
import core.AppContext
import logging.Logger
import app.mine.source.MineSource
import share.ShareData
import app.share.ShareHelper
import com.wastickerkit.stickerkit.R

class FacebookShareTarget : MineSource {
    override fun getChannelId(): String {
        return "com.facebook.katana"
    }

    override fun isEnabled(): Boolean {
        return super.isEnabled()
    }

    override fun iconRes(): Int {
        return R.drawable.icon_brand_facebook
    }

    override fun shortName(): String {
        return "FaceBook"
    }

    override fun group(): String {
        return "Facebook"
    }

    private fun shareText(text: String) {
        val tag = "TAG"
        Logger.debug(tag, "textShare")
        try {
            // get a list of activities that accept shared text
            val resolveIntent = Intent("android.intent.action.SEND").apply {
                type = "text/plain"
            }
            val packageManager = AppContext.context.packageManager
            // MATCH_DEFAULT_ONLY keeps only activities that accept the implicit SEND intent.
            val resolveInfoList = packageManager.queryIntentActivities(resolveIntent, PackageManager.MATCH_DEFAULT_ONLY)
            // for each found activity
            for (resolveInfo in resolveInfoList) {
                val activityInfo = resolveInfo.activityInfo
                // if activity package matches this target's package
                if (TextUtils.equals(activityInfo.packageName, getChannelId())) {

                    // specify intent for this share target
                    // we will use the extra text data of the intent
                    val sendIntent = Intent("android.intent.action.SEND").apply {
                        type = "text/plain"

                        // assign the text as extra data of the intent
                        putExtra(Intent.EXTRA_TEXT, "Tap to download stickers" + "\n" + text)

                        // set the package of this intent
                        setPackage(activityInfo.packageName)

                        // set the specific Activity output to be executed. It ensures the intent
                        // is received by the specified package activity
                        setClassName(activityInfo.packageName, activityInfo.name)

                        // Required because the application context, not an activity, starts this
                        // intent.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    // Runs once for each matching activity, so a package with several text SEND
                    // activities opens all of them.
                    AppContext.context.startActivity(sendIntent)
                }
            }
        } catch (e: java.lang.Exception) {
            // Lookup or launch failures are logged and swallowed.
            Logger.error("KAKAO", e)
        }
    }

    override fun onMessage(shareData: ShareData) {
        // With no live activity, nothing is shared at all, not even text.
        shareData.activityRef()?.get() ?: return
        shareData.shareImage()?.file()?.run {
            // An image is shared and the method returns. A non-image asset falls through to the
            // text share.
            if (shareData.shareImage()?.isImage == true) {
                ShareHelper.shareImageToApp(getChannelId(), this)
                return
            }
        }
        shareData.text()?.let {
            shareText(it)
        }
    }
}
