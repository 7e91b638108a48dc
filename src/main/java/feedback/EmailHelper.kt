/*
 * Opens an email composer addressed to the configured feedback address, with the user's text
 * placed after a diagnostics header. sendEmail builds that header through buildDiagnostics, which
 * collects the app name, version, OS release, device brand and model, and user ID, then adds blank
 * lines before the caller's text. The send intent carries a mailto selector so the chooser offers
 * email apps. Any exception is logged instead of thrown.
 */
package feedback

import app.pelrimex.ConfigLoader
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import com.calrolin.common.utils.DensityUtils
import com.calrolin.uc.UserCenter
import com.wastickerkit.stickerkit.R
import core.AppContext
import logging.Logger

internal object EmailHelper {

    /**
     * Returns whatever was appended before a failure, since the catch only logs; the first line
     * reads like App:\t<name>\t<version>(<code>).
     */
    private fun buildDiagnostics(): String {
        val builder = StringBuilder()

        try {
            // App信息
            builder.append(formatLabel("App"))
            // A null app name is appended as the text null.
            builder.append(getAppName())
            builder.append("\t")
            builder.append(getVersionName(AppContext.getContext()))
            builder.append("(")
            builder.append(DensityUtils.getVersionCode(AppContext.getContext()))
            builder.append(")")
            builder.append("\n")

            // OS信息
            builder.append(formatLabel("OS"))
            builder.append("Android")
            builder.append("\t")
            builder.append(Build.VERSION.RELEASE)
            builder.append("\n")

            // 设备信息
            builder.append(formatLabel("Device"))
            builder.append(Build.BRAND)
            builder.append("\t")
            builder.append(Build.MODEL)
            builder.append("\n")

            // 用户信息
            builder.append(formatLabel("UID"))
            builder.append(UserCenter.getInstance().userId)
            builder.append("\n")

            // 空行
            builder.append("\n")
            builder.append("\n")
            builder.append("\n")
            builder.append("\n\n\n\n")
        } catch (e: Exception) {
            Logger.e("EmailHelper", e)
        }

        return builder.toString()
    }

    private fun formatLabel(label: String): String {
        return "$label:\t"
    }

    /**
     * Synchronized on the object. Any failure, such as a missing label resource, prints the stack
     * trace and returns null.
     */
    @Synchronized
    fun getAppName(): String? {
        try {
            val packageManager = AppContext.getContext().packageManager
            val packageInfo = packageManager.getPackageInfo(AppContext.getContext().packageName, 0)
            val labelRes = packageInfo.applicationInfo.labelRes
            return AppContext.getContext().resources.getString(labelRes)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    private fun getVersionName(context: Context): String {
        val packageManager = context.packageManager
        // Stays unknown only when the package lookup throws NameNotFoundException; other
        // exceptions go up to buildDiagnostics, which catches them.
        var version = "unknown"
        try {
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)
            version = packageInfo.versionName
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return version
    }

    fun sendEmail(context: Context, emailContent: String) {
        try {
            val targetEmail = ConfigLoader.getInstance().feedbackEmail
            val subject = context.resources.getString(R.string.feedback)
            val content = StringBuilder(buildDiagnostics())
                .append(emailContent).toString()

            val selectorIntent = Intent(Intent.ACTION_SENDTO)
            // The ACTION_SENDTO selector with a mailto URI limits the chooser to apps that handle
            // email, while the ACTION_SEND intent carries the address, subject and body.
            selectorIntent.data = Uri.parse("mailto:$targetEmail")

            val emailIntent = Intent(Intent.ACTION_SEND)
            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(targetEmail))
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
            emailIntent.putExtra(Intent.EXTRA_TEXT, content)
            emailIntent.selector = selectorIntent

            // The chooser title reuses the subject string.
            context.startActivity(Intent.createChooser(emailIntent, subject))
            Logger.d("EmailHelper", "content = $content \nemail = $targetEmail")
        } catch (e: Exception) {
            Logger.e("EmailHelper", e)
        }
    }
}
