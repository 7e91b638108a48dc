package brand

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils
import core.AppContext
import logging.Logger
import app.mine.source.MineSource
import share.ShareData
import app.share.ShareHelper
import com.wastickerkit.stickerkit.R
import java.io.File

class KakaoShareTarget : MineSource {
    /**
     * Built once at construction. It stays null when KakaoTalk has no text SEND activity, and then
     * onMessage does nothing.
     */
    private var shareIntent: Intent? = null

    override fun getChannelId(): String {
        return "com.kakao.talk"
    }

    override fun isEnabled(): Boolean {
       return super.isEnabled()
    }

    override fun iconRes(): Int {
        return R.drawable.icon_brand_kakao
    }

    override fun shortName(): String {
       return "KAKAO"
    }

    override fun group(): String {
        return "Kakao"
    }

    init {
        // This also catches the NoSuchElementException from first() when no KakaoTalk activity is
        // found. That leaves shareIntent null.
        runCatching {
            // get a list of activities that accept shared text
            val resolveIntent = Intent("android.intent.action.SEND").apply {
                type = "text/plain"
            }
            val packageManager = AppContext.context.packageManager
            val resolveInfoList = packageManager.queryIntentActivities(resolveIntent, PackageManager.MATCH_DEFAULT_ONLY)
            // find the KakaoTalk activity
            val resolveInfoKakao = resolveInfoList.first {
                it.activityInfo.packageName == "com.kakao.talk"
            }
            val activityInfo = resolveInfoKakao.activityInfo
            // In this class the intent is only checked for null. The actual shares below build
            // their own intents.
            shareIntent = Intent("android.intent.action.SEND").apply {
                type = "text/plain"
                // put a title into the extra data of the intent
                putExtra(Intent.EXTRA_TITLE, "title")

                // set the package of this intent
                setPackage(activityInfo.packageName)

                // set the specific Activity output to be executed. It ensures the intent
                // is received by the specified package activity
                setClassName(activityInfo.packageName, activityInfo.name)

                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        }

    }

    private fun shareImage(file: File, context: Context?) {
        val tag = "KAKAO"
        Logger.debug(tag, "imgShare")
        // The context may be null if the activity reference was missing or already cleared.
        ShareHelper.shareImageInBackground(getChannelId(), file, context)
    }

    private fun shareText(text: String) {
        val tag = "KAKAO"
        Logger.debug(tag, "textShare")
        try {
            // get a list of activities that accept shared text
            val resolveIntent = Intent("android.intent.action.SEND").apply {
                type = "text/plain"
            }
            val packageManager = AppContext.context.packageManager
            val resolveInfoList = packageManager.queryIntentActivities(resolveIntent, PackageManager.MATCH_DEFAULT_ONLY)
            // for each found activity
            for (resolveInfo in resolveInfoList) {
                val activityInfo = resolveInfo.activityInfo
                // if activity package matches the KAKAO package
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

                        // Required because the application context starts this intent.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    // Runs once for each matching KakaoTalk activity.
                    AppContext.context.startActivity(sendIntent)
                }
            }
        } catch (e: java.lang.Exception) {
            Logger.error("KAKAO", e)
        }
    }

    override fun onMessage(shareData: ShareData) {
        // Returns early when init found no KakaoTalk activity, so neither image nor text is
        // shared.
        if (shareIntent == null) {
            return
        }
        // Explicit text takes priority over fallback text. If both are null, the text share is
        // skipped.
        val text = shareData.text() ?: shareData.fallbackText()
        val image = shareData.shareImage()
        if (image?.isImage == true) {
            // An image asset without a file shares nothing and does not fall back to text.
            image.file()?.let {
                shareImage(it, shareData.activityRef()?.get())
            }
        } else {
            text?.let {
                shareText(it)
            }
        }
    }


}
