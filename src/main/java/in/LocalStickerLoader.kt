/*
 * Builds the list of sticker files kept in the app's files directory. It combines built-in sticker
 * names not found among the reported ids with "<id>.webp" names from LocalMineRepository, drops
 * duplicate names, checks each file for animated WebP, then filters by animated state and an
 * exclude list. All of this runs on the IO dispatcher.
 */
package `in`

import android.net.Uri
import com.bratelio.sticker.lib_renrizo.model.LocalStickerEntity
import app.util.BitmapUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.mine.local.LocalMineRepository
import core.AppContext
import app.sticker6.LocalStickerHelper
import java.io.File

class LocalStickerLoader {
    /**
     * With checkAnimated false the animated argument is ignored; exclude is matched against the
     * last path segment of each file's URI.
     */
    suspend fun loadLocalStickers(checkAnimated: Boolean, animated: Boolean, exclude: List<String>): List<LocalStickerEntity> = withContext(Dispatchers.IO) {
        // The reported-id check compares each whole built-in name string against the reported set.
        val builtInStickers: MutableList<String> = LocalStickerHelper.loadAllLocalStickers().filter {
            !(LocalStickerHelper.getReportedStickerIds().contains(it))
        }.toMutableList()

        val localMineStickers = LocalMineRepository.getAllStickers().map { "${it.id}.webp" }

        // distinct keeps the first occurrence, so a name present in both sources appears once.
        val stickers = (builtInStickers + localMineStickers).distinct()
        val list = mutableListOf<LocalStickerEntity>()
        stickers.forEach { filename ->
            val file = File(AppContext.getContext().filesDir, filename)
            // Computed for every file, even when not filtering, because the entity stores it.
            val animatedStatus = BitmapUtils.isAnimatedWebpFile(file)
            if (checkAnimated) {
                if (animated == animatedStatus) {
                    val fileSegement = Uri.fromFile(file).pathSegments.last()
                    // For example, a file "abc.webp" is skipped when exclude contains "abc.webp".
                    if (!exclude.contains(fileSegement))
                        list.add(
                            LocalStickerEntity(
                                Uri.fromFile(file),
                                filename,
                                animatedStatus
                            )
                        )
                }
            } else {
                val fileSegement = Uri.fromFile(file).pathSegments.last()
                if (!exclude.contains(fileSegement))
                    list.add(LocalStickerEntity(Uri.fromFile(file), filename, animatedStatus))
            }
        }
        // Returns a read-only copy of the collected list.
        list.toList()
    }


}
