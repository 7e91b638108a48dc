/*
 * Builds and saves a local sticker pack from online sticker ids. Each id is resolved to
 * filesDir/<id>.webp in one of three ways: an existing file is reused, the image loader's cached
 * copy is copied, or the sticker's original URL is downloaded. The results are checked for count
 * and kind, wrapped in a pack from PackHelper and saved through StickerPackLoader.
 */
package app.sticker6

import core.AppContext
import logging.Logger
import app.sticker3.StickerApi
import app.util.BitmapUtils
import app.util.ImageLoader
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import okhttp3.Request
import okio.buffer
import okio.sink
import java.io.File

object StickerPackCreator {

    @JvmStatic
    fun createStickerPack(name: String, ids: List<String>): StickerPack? {
        return try {
            val stickers = mutableListOf<Sticker>()
            var animated = 0
            var static = 0

            val httpClient = HttpApiHelper.buildClient().build()
            // An id is skipped without failing the pack when its sticker or original URL can't be
            // found, or when its download answers with a non-success status.
            ids.forEach {
                val target = File(AppContext.getContext().filesDir, "$it.webp")

                if (!target.exists()) {
                    val sticker = StickerApi.getOnlineSticker(it, 8000L) ?: return@forEach
                    val original = sticker.original ?: return@forEach
                    val cache = ImageLoader.getCacheFile(AppContext.getContext(), original)
                    if (cache != null) {
                        cache.copyTo(target, true)
                    } else {
                        try {
                            httpClient.newCall(
                                Request.Builder().url(original).get().build()
                            ).execute().use { response ->
                                if (!response.isSuccessful) return@forEach
                                response.body?.use { body ->
                                    target.sink().buffer().use { sink -> sink.writeAll(body.source()) }
                                }
                            }
                        } catch (e: Throwable) {
                            // A failed download removes the partly written file so it is not
                            // reused later, then rethrows; the outer catch turns that into a null
                            // pack.
                            target.delete()
                            throw e
                        }
                    }
                }

                if (BitmapUtils.isAnimatedWebpFile(target)) animated++ else static++
                val item = Sticker(target.name, emptyList())
                item.size = target.length()
                stickers.add(item)
            }

            // At least three stickers are needed, and animated and static ones can't be mixed. For
            // example, two animated and two static gives null, while three static passes.
            if (stickers.size < 3 || animated > 0 && static > 0) return null

            val pack = PackHelper.createLocalPack(
                name, AppContext.getContext().resources.getString(R.string.app_name), animated > 0
            )
            pack.stickers = stickers
            // The first sticker's image is converted to a PNG for the tray icon.
            pack.trayImageFile = LocalStickerHelper.convertWebpToPng(stickers.first().imageFileName)
            StickerPackLoader.updateStickerPack(AppContext.getContext(), pack)
            pack
        } catch (e: Throwable) {
            Logger.error("BookmarkHelper", e)
            null
        }
    }
}
