/*
 * Copies a pack's sticker images into a folder for that pack under the public Pictures directory,
 * putting each image through a watermark step first. saveStickers runs on the IO dispatcher. It
 * creates the root folder, picks a folder for the pack with uniqueDirectory, then finds each
 * sticker's cached .webp in the app's files and hands the result to the gallery save. The callback
 * runs on that IO coroutine. It gets the saved files, or false and an empty list when no file was
 * saved.
 */
package app.config2

import android.os.Environment
import android.text.TextUtils
import app.ugc.CloudStorageManager
import core.AppContext
import com.bratelio.sticker.lib_renrizo.R
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import logging.Logger
import java.io.File

class StickerPackSaver(private val stickerPack: StickerPack) {

    /**
     * A directory is reused only if it holds no hidden directory other than ".markerName", the marker
     * this pack leaves. Any other hidden directory gives it to another pack, so a numbered name is
     * tried instead. An existing non-directory makes list return null and the !! throw. That is
     * caught below and gives null.
     */
    private fun uniqueDirectory(parent: File, dir: String, markerName: String, allowCount: Boolean): File? {
        try {
            val file = File(parent, dir)
            val markerDir = File(file, ".$markerName")
            if (file.exists()) {
                if (file.list { parentDir, name -> isOtherHiddenDir(markerName, parentDir, name) }!!.isNotEmpty()) {
                    // On the first clash allowCount is true, so " (1)" is appended. Later calls
                    // pass false and bump a trailing number instead: "Pack (1)" becomes "Pack
                    // (2)". If that attempt returns null, "Pack (1) (1)" is tried next.
                    return if (allowCount) {
                        uniqueDirectory(parent, "$dir (1)", markerName, false)
                    } else {
                        val pattern = Regex("\\(([0-9]+)\\)$")
                        val match = pattern.find(dir)
                        if (match != null) {
                            val count = match.groupValues[1].toInt()
                            val countStr = dir.replace(pattern, "(${count + 1})")
                            uniqueDirectory(parent, countStr, markerName, false)
                                ?: uniqueDirectory(parent, "$dir (1)", markerName, false)
                        } else {
                            uniqueDirectory(parent, "$dir (1)", markerName, false)
                        }
                    }
                } else {
                    // A reused folder gets this pack's marker, so the folder stays claimed for the
                    // pack on later saves.
                    try {
                        markerDir.mkdirs()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                // A new folder gets its marker straight away.
                file.mkdirs()
                markerDir.mkdirs()
            }
            return file
        } catch (e: Throwable) {
            Logger.debug("PackSaver", e.message)
            return null
        }
    }

    /**
     * Only hidden directories count here. A plain file whose name starts with "." never blocks
     * reuse.
     */
    private fun isOtherHiddenDir(markerName: String, dir: File, dirName: String): Boolean {
        return File(dir, dirName).isDirectory && dirName.startsWith(".") && !TextUtils.equals(dirName, ".$markerName")
    }

    private fun getStickerBaseName(sticker: Sticker): String {
        // Removes every ".webp" in the name, so "cat.webp" becomes "cat".
        return sticker.imageFileName.replace(".webp", "")
    }

    fun saveStickers(callback: ((saved: Boolean, saveFiles: List<File>) -> Unit)?) {
        MainScope().launch(Dispatchers.IO) {

            val saveFiles = ArrayList<File>()
            val imgDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            val rootPath = AppContext.get().getString(R.string.save_dir_name)
                .replace("\\s".toRegex(), "")
            val rootDir = File(imgDir, rootPath)

            try {
                if (!rootDir.exists()) {
                    rootDir.mkdirs()
                }
            } catch (e: Exception) {
                //ignore
            }

            // subDir is null when the folder check threw. It is passed on to saveToGallery as it
            // is.
            val subDir = uniqueDirectory(rootDir, stickerPack.name, stickerPack.identifier, true)

            val stickers = stickerPack.stickers

            for (sticker in stickers) {

                val basename = getStickerBaseName(sticker)
                // The file is resolved in the app's private files directory and may not exist.
                val caches = AppContext.get().getFileStreamPath("$basename.webp")
                Logger.debug("PackSaver", "cacheFile : ${caches?.path}")
                var watermarkImage = caches
                // A watermark is added only when the cached file exists. A null result from that
                // step falls back to the unmarked cache file.
                if (watermarkImage != null && watermarkImage.exists()) {
                    watermarkImage = CloudStorageManager.addWatermark(watermarkImage, basename)
                }
                Logger.debug("PackSaver", "waterMarkFile1 : ${watermarkImage?.path}")
                if (watermarkImage == null) {
                    watermarkImage = caches
                }
                Logger.debug("PackSaver", "waterMarkFile2 : ${watermarkImage?.path}")
                var saved: File? = null
                if (watermarkImage != null) {
                    saved = CloudStorageManager.saveToGallery(watermarkImage, basename, subDir)
                }
                Logger.debug("PackSaver", "saveFile : ${saved?.path}")
                saved?.let {
                    saveFiles.add(it)
                }
            }

            // The result is true as soon as at least one sticker was saved, even if others failed.
            if (saveFiles.isNotEmpty()) {
                callback?.invoke(true, saveFiles)
            } else {
                callback?.invoke(false, emptyList())
            }

        }

    }

    companion object

}
