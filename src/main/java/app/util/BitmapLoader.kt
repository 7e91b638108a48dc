package app.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import com.facebook.animated.webp.WebPImage
import com.google.webp.libwebp
import java.io.File
import java.io.FileOutputStream
import core.AppContext
import logging.Logger

/**
 * Animated WebP frame work for the makers (meme, mix tool, animated text), and stickers made
 * animated at WhatsApp's sticker size (512x512) for the sticker store.
 */
object BitmapLoader {
    private const val STICKER_SIZE = 512

    /** How long a still image shows as a one-frame animation. */
    private const val STILL_DURATION_MS = 1000

    /** A local animated sticker, re-encoded before it is stored; null on failure. */
    @JvmStatic
    fun transcode(cacheDir: String, data: ByteArray?): ByteArray? = toAnimatedSticker(cacheDir, data)

    /** An animated sticker of an imported pack; null on failure. */
    @JvmStatic
    fun convertAnimated(cacheDir: String, data: ByteArray?): ByteArray? = toAnimatedSticker(cacheDir, data)

    /** A downloaded animated sticker; null on failure. */
    @JvmStatic
    fun convertAnimatedWebp(cacheDir: String, data: ByteArray?): ByteArray? = toAnimatedSticker(cacheDir, data)

    /** A still sticker made a one-frame animation, for packs whose stickers must all be animated; null on failure. */
    @JvmStatic
    fun toAnimated(data: ByteArray?): ByteArray? = toAnimatedSticker(AppContext.get().cacheDir.absolutePath, data)

    /** Animated input keeps its frames and duration (processWebp); a still image is shown for a second. */
    private fun toAnimatedSticker(cacheDir: String, data: ByteArray?): ByteArray? {
        if (data == null || data.isEmpty()) return null
        val animated = try {
            val image = WebPImage.createFromByteArray(data, null)
            val duration = image.duration
            image.dispose()
            duration > 0
        } catch (e: Throwable) {
            false
        }
        if (animated) return processWebp(cacheDir, data, null, STICKER_SIZE, STICKER_SIZE, null)
        val workDir = File(cacheDir, "webp_still/" + UuidUtils.randomUuidNoDashes())
        try {
            workDir.mkdirs()
            val still = BitmapFactory.decodeByteArray(data, 0, data.size) ?: return null
            val frame = File(workDir, "frame.webp")
            FileOutputStream(frame).use {
                Bitmap.createScaledBitmap(still, STICKER_SIZE, STICKER_SIZE, true).compress(Bitmap.CompressFormat.WEBP, 100, it)
            }
            return libwebp.WebPEncodeAnim(arrayOf(frame.absolutePath), STILL_DURATION_MS, STICKER_SIZE, STICKER_SIZE, 100f, null)
        } catch (e: Throwable) {
            Logger.error("BitmapLoader", "toAnimatedSticker: ", e)
            return null
        } finally {
            workDir.deleteRecursively()
        }
    }

    /** Draws the overlay at the top-left corner of every frame of an animated WebP; null on failure. */
    @JvmStatic
    fun overlayAnimatedWebp(tmpPath: String, webpBytes: ByteArray, overlay: Bitmap, callback: libwebp.Callback?): ByteArray? =
        processWebp(tmpPath, webpBytes, overlay, 0, 0, callback)

    /**
     * Splits an animated WebP into frames, scales each to width x height (when both are above 0),
     * draws the overlay (if any) at its top-left corner and encodes the frames again with the
     * source's duration. Work files go under tmpPath; null on failure.
     */
    @JvmStatic
    fun processWebp(tmpPath: String, webpBytes: ByteArray, overlay: Bitmap?, targetWidth: Int, targetHeight: Int, callback: libwebp.Callback?): ByteArray? {
        val workDir = File(tmpPath, "webp_overlay/" + UuidUtils.randomUuidNoDashes())
        try {
            workDir.mkdirs()
            val image = WebPImage.createFromByteArray(webpBytes, null)
            val duration = image.duration
            image.dispose()
            val src = File(workDir, "src.webp")
            src.writeBytes(webpBytes)
            libwebp.WebPDumpAnim(src.absolutePath, workDir.absolutePath + "/", NoProgress)
            val frames = workDir.listFiles { f -> f.name.startsWith("dump_") }!!.sortedBy { it.name }
            var width = 512
            var height = 512
            val paths = frames.mapIndexed { i, f ->
                val decoded = BitmapFactory.decodeFile(f.absolutePath)
                val frame = if (targetWidth > 0 && targetHeight > 0) Bitmap.createScaledBitmap(decoded, targetWidth, targetHeight, true).copy(Bitmap.Config.ARGB_8888, true)
                else decoded.copy(Bitmap.Config.ARGB_8888, true)
                if (overlay != null) Canvas(frame).drawBitmap(overlay, 0f, 0f, null)
                width = frame.width
                height = frame.height
                val out = File(workDir, "over_$i.webp")
                FileOutputStream(out).use { frame.compress(Bitmap.CompressFormat.WEBP, 100, it) }
                out.absolutePath
            }
            return libwebp.WebPEncodeAnim(paths.toTypedArray(), duration, width, height, 100f, callback)
        } catch (e: Throwable) {
            Logger.error("BitmapLoader", "processWebp: ", e)
            return null
        } finally {
            workDir.deleteRecursively()
        }
    }

    /** The pack helpers' re-encode of a sticker WebP as a 512x512 animated WebP (work files under tmpPath). */
    @JvmStatic
    fun convertAnimated(tmpPath: String, webpBytes: ByteArray): ByteArray? = processWebp(tmpPath, webpBytes, null, 512, 512, null)

    @JvmStatic
    fun convertAnimatedWebp(tmpPath: String, webpBytes: ByteArray): ByteArray? = convertAnimated(tmpPath, webpBytes)

    @JvmStatic
    fun transcode(tmpPath: String, webpBytes: ByteArray): ByteArray? = convertAnimated(tmpPath, webpBytes)

    @JvmStatic
    fun toAnimated(webpBytes: ByteArray): ByteArray? = convertAnimated(core.AppContext.get().cacheDir.absolutePath, webpBytes)

    private object NoProgress : libwebp.Callback {
        override fun onStart() {}
        override fun onProcess(current: Int, total: Int) {}
        override fun onFinished() {}
        override fun onError(errorCode: Int) {}
    }
}
