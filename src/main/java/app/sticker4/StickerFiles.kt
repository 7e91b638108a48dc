/*
 * Helpers for local stickers: look a sticker up by id or build a new one, and check whether its
 * file exists.
 */
package app.sticker4

import app.mine.local.LocalMineRepository
import app.ugc.CloudStorageManager
import com.bratelio.sticker.moudle.main.mine.v3.data.sticker.MineLocalSticker
import java.io.File

object StickerFiles {
    @JvmStatic
    fun getOrCreateSticker(id: String, name: String): MineLocalSticker =
        LocalMineRepository.getStickerById(id) ?: MineLocalSticker(id, name)

    @JvmStatic
    fun isStickerDownloaded(mineLocalSticker: MineLocalSticker): Boolean {
        // Checks the stored path exactly as given, and a directory at that path also counts.
        val stickerFile = File(mineLocalSticker.path)
        return stickerFile.exists()
    }
}
