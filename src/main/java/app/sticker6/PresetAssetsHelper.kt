/*
 * Detects which regional asset folder, if any, sits at the asset root and resolves asset paths
 * into it. findInstalledAssetLang lists the root and picks the first entry that is a key of
 * langIndexByAsset. getInstallLang maps that folder to its number and caches the result.
 * getAssetPath and openAsset prefix file names with the folder.
 */
package app.sticker6

import core.AppContext
import logging.Logger

object PresetAssetsHelper {

    private val langIndexByAsset = mapOf(
        "assets_ar" to 21,
        "assets_br" to 3,
        "assets_co" to 17,
        "assets_de" to 26,
        "assets_eg" to 8,
        "assets_es" to 24,
        "assets_fr" to 25,
        "assets_gb" to 27,
        "assets_hk" to 18,
        "assets_id" to 4,
        "assets_it" to 30,
        "assets_jp" to 20,
        "assets_kr" to 34,
        "assets_mx" to 12,
        "assets_pt" to 23,
        "assets_ru" to 22,
        "assets_th" to 11,
        "assets_tw" to 14,
        "assets_us" to 9,
        "assets_za" to 10,
        "assets_sg" to 15
    )

    /**
     * 默认返回null, 如果assets根目录下有满足条件的目录，返回该目录名
     * @return 例如，assets_gb
     */
    private fun findInstalledAssetLang(): String? {
        val sets: Set<String> = langIndexByAsset.keys
        Logger.d("PresetAssetsHelper", "keys : $sets")
        return try {
            (AppContext.getContext().assets.list("") ?: arrayOf()).find {
                sets.contains(it)
            }
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * 获取当前语言，默认返回-1
     */
    @JvmStatic
    fun getInstallLang(): Int {
        Logger.d("PresetAssetsHelper", "getInstallLang before : $installLangIndex")
        // -1 also serves as the not-yet-computed marker, so when no folder exists the asset root
        // is listed again on every call.
        if (installLangIndex != -1) return installLangIndex
        installLangIndex = langIndexByAsset[findInstalledAssetLang()] ?: -1
        Logger.d("PresetAssetsHelper", "getInstallLang after  : $installLangIndex")
        return installLangIndex
    }

    private var installLangIndex = -1

    /**
     * 返回当前语言目录下的路径, 如果没有找到，则返回原始路径。
     * @param fileName 相对路径
     */
    @JvmStatic
    fun getAssetPath(fileName: String): String {
        // Unlike getInstallLang, this lists the asset root on every call. With an "assets_gb"
        // folder present, "a.png" becomes "assets_gb/a.png".
        val lang = findInstalledAssetLang()
        return if (lang != null) "$lang/$fileName" else fileName
    }

    @JvmStatic
    fun openAsset(fileName: String): java.io.InputStream = core.AppContext.get().assets.open(getAssetPath(fileName))

}
