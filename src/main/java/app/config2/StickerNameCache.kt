/*
 * Keeps the list of sticker file names found in a sticker folder (a custom folder, a SAF cache
 * folder or one of two WhatsApp folders) and serves it page by page as DalveRo objects. Names come
 * from memory first, then from the array saved in Prefs, and only then from a folder scan. A scan
 * saves up to 900 names in the background and sets an expiring "wa_had_refresh" flag; once that
 * flag has expired, the next read starts a background rescan. Changing the scan path bumps
 * namesVersion, and background saves and rescans started before the bump then drop their result.
 */
package app.config2

import android.os.Environment
import android.util.Pair
import config.AppConfig
import prefs.Prefs
import service.ServiceLocator
import app.sticker.actions2.StickerActions
import app.sticker6.PermissionUtils
import app.sticker6.WhatsAppHelper
import app.util.BitmapUtils
import app.util.CollectionUtils
import app.util.SafHelper
import app.util.StringUtils
import com.calrolin.common.utils.ThreadUtils
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.pojo.DalveRo
import files.StickerFile
import java.io.File
import java.util.ArrayList
import java.util.LinkedList

object StickerNameCache {

    private val whatsappDir: String = Environment.getExternalStorageDirectory().toString() + File.separator + "WhatsApp/Media/WhatsApp Stickers"
    private val mediaDir: String = Environment.getExternalStorageDirectory().absolutePath + File.separator + "Android/media/com.whatsapp/WhatsApp/Media/WhatsApp Stickers"

    private const val WA_SCAN_PATH_KEY = "wa_scan_path"

    /**
     * Read without a lock by stickerNames and written from background rescans, hence volatile.
     * Null or empty means the next read goes to Prefs and then to the folder.
     */
    @Volatile
    private var cachedNames: List<String>? = null
    /**
     * Background saves and rescans capture this value and compare it under the lock before
     * writing, so a path change in between makes them discard their names.
     */
    @Volatile
    private var namesVersion = 0
    /** The folder set on the debug screen, scanned instead of WhatsApp's when the custom folder is enabled. */
    private val cachedDir: String?
        get() = getWaScanPath().ifEmpty { null }

    @JvmStatic
    fun getWaScanPath(): String = Prefs.getInstance().getString(WA_SCAN_PATH_KEY, "")

    /** Stores the folder to scan; the names are read again from it on the next page load. */
    @JvmStatic
    fun setWaScanPath(path: String) {
        // Locks the object as the scan does (@Synchronized here would lock the class).
        synchronized(this) {
            Prefs.getInstance().putString(WA_SCAN_PATH_KEY, path)
            namesVersion++
            cachedNames = null
            // Clearing the saved array as well makes the next read fall through to a scan of the
            // new folder instead of reloading the old names.
            Prefs.getInstance().putStringArray("dalvero_cache_names", emptyArray<String>())
        }
    }

    private fun saveNamesAsync(names: List<String>) {
        // Captured at call time rather than inside the task, so a path change made before the task
        // runs is detected.
        val version = namesVersion
        ThreadUtils.runInBackground({ synchronized(this) { if (version == namesVersion) persistNames(names) } })
    }

    private fun persistNames(names: List<String>) {
        // For example, 1,200 scanned names keep only the first 900 in descending name order. An
        // empty list writes nothing, so the previously saved array stays.
        val maxSize = 900
        val size = minOf(maxSize.toDouble(), CollectionUtils.size(names).toDouble()).toInt()
        if (size == 0) {
            return
        }
        val truncatedNames = names.subList(0, size)
        Prefs.getInstance().putStringArray("dalvero_cache_names", truncatedNames.toTypedArray())
    }

    private fun loadSavedNames(): MutableList<String> {
        val saved = Prefs.getInstance().getStringArray("dalvero_cache_names")
        return ArrayList(saved.toList())
    }

    @Synchronized
    private fun scanStickerNames(): MutableList<String> {
        // A missing or unreadable folder gives an empty list; nothing is saved and no flag is set,
        // so the next read scans again.
        val files = File(stickerDir).list() ?: return ArrayList()
        // Sorting and then reversing gives descending order, e.g. a.webp, c.webp, b.webp becomes
        // c, b, a.
        files.sort()
        val list = ArrayList(files.toList())
        list.reverse()
        // While this expiring flag reads true, stickerNames returns the cached names without
        // starting a background rescan.
        Prefs.getInstance().putWithExpiry("wa_had_refresh", 60L, true)
        saveNamesAsync(list)
        return list
    }


    private val stickerDir: String
        get() {
            val appConfig = ServiceLocator.get(AppConfig::class.java)
            // The custom folder wins only when it is enabled and a non-empty path is stored;
            // otherwise the SAF cache and then the two WhatsApp folders are tried in order.
            if (appConfig.isCustomDirEnabled()) {
                val localDir = cachedDir
                if (localDir != null) {
                    return localDir
                }
            }
            return if (SafHelper.requiresSaf()) {
                SafHelper.getLocalCacheDir().absolutePath
            } else if (WhatsAppHelper.checkWhatsAppStickerDir(false)) {
                mediaDir
            } else {
                whatsappDir
            }
        }

    // 0 keeps every sticker, 1 skips animated ones, 2 skips static ones
    private fun toFilterMode(viewType: Int): Byte {
        // For example, viewType 1 or 5 maps to 1.
        val mode = when (viewType) {
            0 -> 0
            2 -> 2
            else -> 1
        }
        return mode.toByte()
    }

    @JvmOverloads
    fun loadPage(afterName: String?, limit: Int, filterMode: Byte = toFilterMode(ServiceLocator.get(StickerActions::class.java).getViewType())): Pair<String, List<DalveRo>> {
        // Without storage permission the result is the cursor "end" with no stickers, the same as
        // an empty folder.
        if (!PermissionUtils.hasWriteStoragePermission()) {
            return Pair("end", emptyList<DalveRo>())
        }
        val allNames = stickerNames ?: return Pair("end", emptyList<DalveRo>())
        if (CollectionUtils.isNullOrEmpty(allNames)) {
            return Pair("end", emptyList<DalveRo>())
        }
        // A null or unknown afterName gives indexOf -1 and so starts at 0; afterName at index 9
        // starts at 10.
        val startIndex = maxOf(0, allNames.indexOf(afterName) + 1)
        // With limit 20 the window holds up to 320 names. The extra 300 leave room for names that
        // are not .webp, are filtered out or fail to read.
        val endIndex = minOf(startIndex + limit + 300, allNames.size)
        val pageNames = allNames.subList(startIndex, endIndex)
        if (CollectionUtils.isNullOrEmpty(pageNames)) {
            return Pair("end", emptyList<DalveRo>())
        }
        val stickers = LinkedList<DalveRo>()
        var newAfterName = "end"
        for (name in pageNames) {
            try {
                val path = "${stickerDir}${File.separator}${name}"
                if (!StringUtils.endsWith(path, ".webp")) {
                    continue
                }
                val stickerFile = StickerFile.fromPath(path)
                val isAnim = BitmapUtils.isAnimatedWebpPath(stickerFile.getPath())
                // Mode 0 keeps every sticker; a file is only opened as animated or static to apply
                // modes 1 and 2.
                if (filterMode != 0.toByte()) {
                    if (isAnim && filterMode == 1.toByte()) {
                        continue
                    }
                    if (!isAnim && filterMode == 2.toByte()) {
                        continue
                    }
                }
                val sticker = DalveRo()
                sticker.setPath(stickerFile.getPath())
                sticker.setAuthor(UserCenter.randomPublisherName())
                sticker.setAnim(isAnim)
                sticker.setCreateTime(stickerFile.getCreateTime())
                sticker.setSize(stickerFile.getSize())
                stickers.add(sticker)
            } catch (throwable: Throwable) {
                // A file that throws is skipped, and the cursor is not moved to its name.
                continue
            }
            // The cursor is only the last name that produced a sticker. It stays "end" when no
            // name in the window yields one; more names past the window are then read below.
            try {
                // For example, with limit 20 the 20th sticker's name becomes the cursor and the
                // loop stops there.
                if (CollectionUtils.size(stickers) >= limit) {
                    newAfterName = name
                    break
                }
            } catch (throwable: Throwable) {
            }
            newAfterName = name
        }
        if (stickers.isEmpty() && endIndex < allNames.size) {
            // An empty window with names left after it moves on past the window's last name,
            // repeating until a sticker is found or the list ends.
            return loadPage(pageNames[pageNames.size - 1], limit, filterMode)
        }
        return Pair(newAfterName, stickers)
    }

    private val stickerNames: List<String>?
        get() {
            if (!CollectionUtils.isNullOrEmpty(cachedNames)) {
                // Cached names are returned at once; an expired flag only starts a background
                // refresh whose result later replaces the cache.
                if (!Prefs.getInstance().getBoolean("wa_had_refresh", false)) {
                    ThreadUtils.runInBackground({ refreshNames() })
                }
                return cachedNames
            }
            // Saved names are cached before the emptiness check, so an empty saved array is
            // replaced by the scan result on the same call.
            var names = loadSavedNames()
            cachedNames = names
            if (CollectionUtils.isNullOrEmpty(names)) {
                names = scanStickerNames()
                cachedNames = names
            }
            return cachedNames
        }

    /**
     * Warms the name list: the saved names, or a scan of the folder when none are saved; a background rescan
     * when the last scan's "wa_had_refresh" flag has expired. (Called as DalveRoScanner.scanIfNeeded and
     * DalveRoManager.init.)
     */
    @JvmStatic
    fun scanIfNeeded() {
        // Reading the property does all of the work; the list it returns is not needed here.
        stickerNames
    }

    private fun refreshNames() {
        val version = namesVersion
        // scanStickerNames holds the object lock while it runs. The version check afterwards keeps
        // a scan of the old folder from replacing names cleared by setWaScanPath.
        val names = scanStickerNames()
        synchronized(this) {
            if (version == namesVersion) {
                cachedNames = names
            }
        }
    }
}
