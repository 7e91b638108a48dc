/*
 * Saves one mixed sticker to the gallery from an IO coroutine, keyed by its onlineId as the unlock
 * id and read from its path. Locked stickers, or any sticker when cachedFlag is true, are
 * watermarked first; a null watermark result leaves the original in use. The copy made by
 * CloudStorageManager must exist afterwards, or the callback receives false and an empty list.
 */
package app.model

import logging.Logger
import app.ugc.CloudStorageManager
import com.bratelio.sticker.pojo.MixSticker
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import sticker.model2.StickerWrapper

internal class MixStickerSaver(dalveRo: MixSticker) : StickerWrapper(dalveRo) {

    private val sticker: MixSticker
        get() = value as MixSticker

    private val TAG = "MixStickerSaver"

    override fun getUnlockId(): String {
        return sticker.onlineId
    }

    override fun save(callback: ((Boolean, List<File>) -> Unit)?) {
        GlobalScope.launch(Dispatchers.IO) {
            val unlockId = getUnlockId()
            val file = File(sticker.path)
            if (!file.exists()) {
                callback?.invoke(false, emptyList())
                return@launch
            }
            var waterMarkFile: File? = null
            // isUnlocked and cachedFlag come from StickerWrapper. Either condition alone is enough
            // to force the watermark.
            if (!isUnlocked() || cachedFlag == true) {
                waterMarkFile = CloudStorageManager.addWatermark(file, unlockId)
                Logger.d(TAG, "waterMarkFile1 : ${waterMarkFile?.path}")
                waterMarkFile = waterMarkFile ?: file
                Logger.d(TAG, "waterMarkFile2 : ${waterMarkFile?.path}")
            }
            var copyFile: File? = null
            if (file.exists()) {
                copyFile = CloudStorageManager.saveToGallery(waterMarkFile ?: file, unlockId)
            }
            if (copyFile != null && copyFile.exists()) {
                Logger.d(TAG, "success")
                callback?.invoke(true, listOf(copyFile))
            } else {
                Logger.d(TAG, "error")
                callback?.invoke(false, listOf())
            }
        }
    }
}
