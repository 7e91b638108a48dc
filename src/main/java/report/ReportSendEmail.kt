/*
 * Opens an email composer addressed to the support address from AppConfig, prefilled with a report
 * body about a given link. buildBody writes the app name and version, the link and the user ID,
 * then the two label strings. sendEmail wraps that body in an ACTION_SEND intent whose mailto
 * selector keeps the chooser to email apps. Failures in either method are logged rather than
 * thrown.
 */
package report

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.calrolin.common.utils.DensityUtils
import com.calrolin.libs.stickerpackuser.R
import com.calrolin.uc.UserCenter
import config.AppConfig
import core.AppContext
import logging.Logger
import service.ServiceLocator

/**
 * 发送邮件工具
 */
internal object ReportSendEmail {

    /**
     * 构建邮件正文
     *
     * @param packUrl       链接
     * @param productLabel  正文文本
     * @param reasonLabel   末行标签
     */
    private fun buildBody(packUrl: String, productLabel: String, reasonLabel: String): String {
        val builder = StringBuilder()

        // If anything throws, the partial text built so far is still returned.
        try {
            // App信息
            builder.append(formatLabel("App"))
            builder.append(getAppName())
            builder.append("\t")
            builder.append(DensityUtils.getVersionName(AppContext.getContext()))
            builder.append("(")
            builder.append(DensityUtils.getVersionCode(AppContext.getContext()))
            builder.append(")")
            builder.append("\n")

            // Content
            builder.append(formatLabel("Content"))
            builder.append("\t")
            builder.append(packUrl)
            builder.append("\n")

            // 用户信息
            builder.append(formatLabel("UID"))
            builder.append(UserCenter.getInstance().userId)
            builder.append("\n")

            // 空行
            builder.append("\n")
            builder.append("\n")

            // 内容
            builder.append(productLabel)
            builder.append("\n")
            // The body ends with the reason label, a colon and a tab, with no trailing newline, so
            // it is the last thing in the prefilled text.
            builder.append(formatLabel(reasonLabel))
        } catch (e: Exception) {
            Logger.e("ReportSendEmail", e)
        }

        return builder.toString()
    }

    private fun formatLabel(label: String): String {
        return "$label:\t"
    }

    /**
     * 获取应用名称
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

    /**
     * 发送邮件
     *
     * @param context 上下文
     * @param link 链接
     */
    fun sendEmail(context: Context, link: String) {
        try {
            // Resolved through ServiceLocator on each call; a failure here is caught below, and no
            // composer is opened.
            val config = ServiceLocator.get(AppConfig::class.java)
            val targetEmail = config.getSupportEmail()
            // The subject is two string resources joined with a spaced hyphen, and it also serves
            // as the chooser title.
            val subject = context.resources.getString(R.string.h) +
                    " - " +
                    context.resources.getString(R.string.A)
            val productLabel = context.resources.getString(R.string.X)
            val reasonLabel = context.resources.getString(R.string.y)
            val content = buildBody(link, productLabel, reasonLabel)

            val selectorIntent = Intent(Intent.ACTION_SENDTO)
            // The mailto selector restricts which apps the chooser offers, while the ACTION_SEND
            // intent supplies the address array, subject and body.
            selectorIntent.data = Uri.parse("mailto:$targetEmail")

            val emailIntent = Intent(Intent.ACTION_SEND)
            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(targetEmail))
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
            emailIntent.putExtra(Intent.EXTRA_TEXT, content)
            emailIntent.selector = selectorIntent

            context.startActivity(Intent.createChooser(emailIntent, subject))
            Logger.d("ReportSendEmail", "content = $content \nemail = $targetEmail")
        } catch (e: Exception) {
            Logger.e("ReportSendEmail", e)
        }
    }
}
