/*
 * Settings view model that reports the cache size as a megabyte string and offers two clearing
 * actions, one through the user center's local user and one through the user API.
 */
package mine2

import androidx.lifecycle.ViewModel
import app.sticker3.UserApi
import config.AppConfig
import com.calrolin.uc.UserCenter
import logging.Logger

class MineSettingViewModel : ViewModel() {

    private fun formatSize(cacheFileSize: Double): String {
        // Uses the default locale, so the decimal separator can be a comma.
        return String.format("%.1f", cacheFileSize)
    }

    fun clearCache() {
        UserCenter.getInstance().clearLocalUser()
        UserCenter.getInstance().apiAuthorization
    }

    fun getCacheSizeText(): String {
        val cacheSize = AppConfig.getCacheSize()
        var cacheFileSize: Double
        cacheFileSize = cacheSize.toDouble()
        // The byte count is divided by 1024 * 1024, so 3,145,728 bytes becomes 3.0 and is shown as
        // "3.0 M"; zero or a negative size skips formatting and yields "0 M".
        cacheFileSize /= 1024.0 * 1024
        var sizeText = "0"
        Logger.log("MineSettingModel", "cache size = $cacheFileSize")
        if (cacheFileSize > 0) {
            sizeText = formatSize(cacheFileSize)
        }
        Logger.log("MineSettingModel", "cache size format = $sizeText")
        sizeText += " M"
        return sizeText
    }

    fun clearLocalCache() {
        UserApi.eraseUserData()
    }
}
