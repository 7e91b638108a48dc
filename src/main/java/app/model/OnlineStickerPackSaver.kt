/*
 * Exports every sticker of an online pack from cached webp files in app storage into a per-pack
 * folder under the public Pictures directory. save checks each cache file and then hands off to
 * exportStickers, which runs on an IO coroutine. It builds a parent folder from the app name, asks
 * resolveFolder for a folder this pack owns, watermarks each sticker if needed and copies it
 * there. A hidden subfolder named after the pack identifier marks which pack owns a folder, and
 * this is how name clashes between packs are detected.
 */
package app.model

import android.os.Environment
import android.text.TextUtils
import core.AppContext
import logging.Logger
import app.ugc.CloudStorageManager
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.pojo.OnlineStickerPack
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import sticker.model2.StickerWrapper

class OnlineStickerPackSaver(onlineStickerPack: OnlineStickerPack) : StickerWrapper(onlineStickerPack) {

    private val pack: OnlineStickerPack
        get() = value as OnlineStickerPack

    private val TAG = "Saver.OnlineSticker"

    override fun save(callback: ((Boolean, List<File>) -> Unit)?) {
        val stickers = pack.stickers
        // If any sticker's cached webp is missing, this reports failure and saves nothing.
        // An empty sticker list passes and ends in a failure callback.
        for (sticker in stickers) {
            val cacheFile = AppContext.getContext().getFileStreamPath("${sticker.id}.webp")
            if (!cacheFile.exists()) {
                // This failure callback runs synchronously on the caller's thread, while
                // exportStickers reports from an IO coroutine.
                callback?.invoke(false, listOf())
                return
            }
        }
        // The watermark is requested only for a locked pack, but exportStickers also adds it
        // whenever cachedFlag is true.
        exportStickers(!isUnlocked(), callback)
    }

    companion object {
        // Returns the folder for the pack; if the name is already taken by another pack,
        // a numbered name like "name (1)" is tried instead.
        private fun resolveFolder(
            parentFolder: File,
            name: String,
            packIdentifier: String,
            firstTry: Boolean
        ): File? {
            try {
                val folder = File(parentFolder, name)
                // A pack name such as "../x" resolves outside parentFolder after canonicalisation,
                // so resolveFolder returns null.
                if (!isInsideFolder(parentFolder, folder)) {
                    Logger.d("ONLINE_PACK_SAVE", "folder outside of parent: $name")
                    return null
                }
                // Hidden marker subfolder that records which pack owns the folder.
                val dotFolder = File(folder, ".$packIdentifier")
                if (folder.exists()) {
                    // This matches every dot-named subfolder except this pack's own marker.
                    val files = folder.list { dir, filename ->
                        isDuplicateFolder(packIdentifier, dir, filename)
                    }

                    // list returns null on an I/O error; the !! then throws, the outer catch
                    // handles it, and null is returned. An empty result means no other pack's
                    // marker is here, so the folder is reused and this pack's marker is added.
                    if (files!!.isEmpty()) {
                        try {
                            dotFolder.mkdirs()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    } else {
                        // The first clash tries "Stickers (1)". Later clashes increment the
                        // trailing number: "Stickers (1)" becomes "Stickers (2)", and so on, one
                        // recursion level per taken name.
                        return if (firstTry) {
                            resolveFolder(parentFolder, "$name (1)", packIdentifier, false)
                        } else {
                            val regex = Regex("\\(([0-9]+)\\)$")
                            val find = regex.find(name)
                            if (find != null) {
                                val cur = find.groupValues[1]
                                val index = cur.toInt() + 1
                                val newPackName = name.replace(
                                    regex, "($index)"
                                )
                                val tmp = OnlineStickerPackSaver.resolveFolder(
                                    parentFolder, newPackName, packIdentifier, false
                                )
                                if (tmp != null) {
                                    return tmp
                                }
                            }
                            // Reached when the numbered retry returned null. The current name then
                            // gets another suffix, for example "Stickers (2) (1)".
                            resolveFolder(parentFolder, "$name (1)", packIdentifier, false)
                        }
                    }
                } else {
                    // A new folder is created together with its marker, so later exports of the
                    // same pack land in it again.
                    folder.mkdirs()
                    dotFolder.mkdirs()
                }
                return folder
            } catch (e: Throwable) {
                Logger.d("ONLINE_PACK_SAVE", e.message)
                return null
            }
        }

        private fun isInsideFolder(parentFolder: File, folder: File): Boolean {
            val parentPath = parentFolder.canonicalPath
            val folderPath = folder.canonicalPath
            // Adding the separator rejects a sibling such as "Pictures/AppX" for parent
            // "Pictures/App". It also rejects the parent itself, for example when the name is ".".
            return folderPath.startsWith(parentPath + File.separator)
        }

        private fun isDuplicateFolder(
            packIdentifier: String,
            dir: File,
            filename: String
        ): Boolean {
            // Only directories count. Hidden plain files do not mark ownership.
            return File(dir, filename).isDirectory && filename.startsWith(".") &&
                    !TextUtils.equals(filename, ".$packIdentifier")
        }
    }

    private fun exportStickers(
        isNeedWatermark: Boolean,
        callback: ((Boolean, List<File>) -> Unit)?
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            val shareImageFileUris = ArrayList<File>()
            val externalStorageDirectory =
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
            // The app name with all whitespace removed, for example "My App" becomes "MyApp".
            val folderName = AppContext.getContext().getString(R.string.app_name).replace("\\s".toRegex(), "")
            val parentFolder = File(externalStorageDirectory, folderName)
            try {
                if (!parentFolder.exists()) {
                    parentFolder.mkdirs()
                }
            } catch (e: Exception) {
            }
            // May be null; it is passed on to saveToGallery as is.
            val saveFolder = resolveFolder(
                parentFolder, pack.name, pack.identifier, true
            )
            val stickers = pack.stickers
            for (sticker in stickers) {
                val id = sticker.id
                var cacheFile: File? = AppContext.getContext().getFileStreamPath("$id.webp")
                Logger.d(TAG, "cacheFile : ${cacheFile?.path}")
                var waterMarkFile: File? = null
                if (isNeedWatermark || cachedFlag == true) {
                    waterMarkFile = if (cacheFile != null && cacheFile.exists()) {
                        CloudStorageManager.addWatermark(cacheFile, id)
                    } else {
                        cacheFile
                    }
                    Logger.d(TAG, "waterMarkFile1 : ${waterMarkFile?.path}")
                    // A null watermark result leaves the unwatermarked cache file to be saved.
                    if (waterMarkFile != null) {
                        cacheFile = waterMarkFile
                    }
                    Logger.d(TAG, "waterMarkFile2 : ${cacheFile?.path}")
                }
                val saveFile: File? = if (cacheFile != null) {
                    CloudStorageManager.saveToGallery(cacheFile, id, saveFolder)
                } else {
                    null
                }
                Logger.d(TAG, "saveFile : ${saveFile?.path}")
                // A sticker that fails to save is skipped. With 3 stickers and 1 failure, the
                // callback gets true and 2 files.
                if (saveFile != null) {
                    shareImageFileUris.add(saveFile)
                }
            }
            if (shareImageFileUris.isNotEmpty()) {
                callback?.invoke(true, shareImageFileUris)
            } else {
                callback?.invoke(false, listOf())
            }
        }
    }

    override fun getUnlockId(): String {
        return pack.identifier
    }
}
