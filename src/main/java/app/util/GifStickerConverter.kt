/*
 * Turns GIF bytes into an animated WebP sticker. Some frames are kept, chosen by frame timing and
 * file size. Each kept frame is drawn onto a 512x512 canvas between an optional back and front
 * bitmap and written as a WebP file. The total size of those files sets the starting quality. The
 * encoder is rerun at lower quality while the result is too large, and a caller's callback
 * receives the encoder's progress. Temp frames and the native GIF are released on every exit, and
 * any failure yields null.
 */
package app.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import com.facebook.animated.gif.GifImage
import com.google.webp.libwebp
import core.AppContext
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStreamReader
import kotlin.math.max
import kotlin.math.min
import logging.Logger

object GifStickerConverter {
    @JvmStatic
    fun gifToWebpBytes(
        frontBitmap: Bitmap?,
        backBitmap: Bitmap?,
        srcBytes: ByteArray,
        callback: libwebp.Callback?
    ): ByteArray? {
        var frameDir: File? = null
        var gifImage: GifImage? = null
        try {
            gifImage = GifImage.createFromByteArray(srcBytes)
            Logger.info("GifUtil", "effectGifToWebpSticker: " + gifImage.sizeInBytes)
            // The capped value is also the duration handed to the encoder.
            val duration = min(gifImage.duration, 10000)
            val average = duration / 8
            // Skip frames when they last less than 8ms on average
            val frameRate = if ((duration.toFloat() / gifImage.frameCount.toFloat()) < 8.0f && gifImage.frameCount > average) {
                // Example: 1000 ms over 200 frames averages 5 ms and average is 125, so rate is
                // 200 / 125 + 1 = 2, the 2 * 2 > 200 check passes, and every second frame is kept.
                val rate = gifImage.frameCount / average + 1
                // Rejects when keeping every rate-th frame would leave fewer than two frames; this
                // method's own catch takes the throw, so callers see null, not the exception.
                if (rate * 2 > gifImage.frameCount) {
                    Logger.warning("GifUtil", "Animated stickers must have frames with minimum duration of 8ms")
                    throw StickerValidator.FrameDurationException("Animated stickers must have frames with minimum duration of 8ms")
                }
                rate
            } else {
                1
            }
            // Integer division by 4,096,000: a 9,000,000-byte GIF gives 2, forcing a step of at
            // least 3 even when frameRate is 1.
            val sscale = gifImage.sizeInBytes / (1000 * 1024 * 4)
            var step = max(frameRate, sscale + 1)
            val cacheDir: String = AppContext.context().cacheDir.toString() + "/frame/" + UuidUtils.randomUuid()
            val file = File(cacheDir)
            if (!file.exists()) {
                file.mkdirs()
            }
            frameDir = file
            var totalFrameFileSize: Long = 0
            val arrPng = ArrayList<String>()
            val paint = Paint()

            // Visits indices 0, step, 2 * step and so on; frame files are named by source index.
            for (frameNo in 0 until gifImage.frameCount step step) {
                val frame = gifImage.getFrame(frameNo)

                // Layers are drawn in order: back, scaled GIF frame, front, so the front bitmap
                // covers the frame.
                val compositedBitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(compositedBitmap)
                if (backBitmap != null) {
                    // The background is copied and rescaled again for every frame.
                    val bgMap = BitmapUtils.scaleBitmap(backBitmap.copy(Bitmap.Config.ARGB_8888, true), compositedBitmap.width, compositedBitmap.height)
                    canvas.drawBitmap(bgMap, 0f, 0f, paint)
                }

                val bitmap = Bitmap.createBitmap(gifImage.width, gifImage.height, Bitmap.Config.ARGB_8888)
                // Rendered onto a bitmap of the GIF's full canvas size; the frame is disposed
                // right after, as only the bitmap is used.
                frame.renderFrame(frame.width, frame.height, bitmap)
                frame.dispose()
                val scaleBgBmp = BitmapUtils.scaleAndCenter(bitmap, 512, 512)
                canvas.drawBitmap(scaleBgBmp, 0f, 0f, paint)

                BitmapUtils.recycleBitmaps(bitmap)
                BitmapUtils.recycleBitmaps(scaleBgBmp)

                if (frontBitmap != null) {
                    val frontBmp = BitmapUtils.scaleBitmap(frontBitmap.copy(Bitmap.Config.ARGB_8888, true), compositedBitmap.width, compositedBitmap.height)
                    canvas.drawBitmap(frontBmp, 0f, 0f, paint)
                }

                // A frame that fails to be written is logged and skipped
                try {
                    val frameFile = File(file.absoluteFile, "$frameNo.webp")
                    FileOutputStream(frameFile).use { out ->
                        ByteArrayOutputStream().use { stream ->
                            BitmapUtils.compressBitmap(compositedBitmap, stream, 100f)
                            out.write(stream.toByteArray())
                            // Read while the stream is still open; it counts the bytes out.write
                            // has already passed to the file.
                            totalFrameFileSize += frameFile.length()
                            val absPath = frameFile.absolutePath
                            arrPng.add(absPath)
                        }
                    }
                } catch (e: Throwable) {
                    Logger.exception("GifUtil", e)
                }
            }

            // Estimate the encoding quality from the total size of the frame files
            var quality: Int = (460800f / (totalFrameFileSize.toFloat() / 100)).toInt()
            // Quality reaches 0 once the frames exceed 46,080,000 bytes in total.
            if (quality <= 0) {
                Logger.warning("GifUtil", "failed to adjust quality num")
                return null
            }
            quality = min(quality, 100)
            Logger.info("GifUtil", "quality:$quality totalFrameFileSize:$totalFrameFileSize step:$step")

            BitmapUtils.ensureWebpLoaded()
            // Forwards each event so a null caller callback is simply skipped.
            val forwardingCallback = object : libwebp.Callback {
                override fun onError(errorCode: Int) {
                    callback?.onError(errorCode)
                }

                override fun onFinished() {
                    callback?.onFinished()
                }

                override fun onProcess(noframe: Int, frame: Int) {
                    callback?.onProcess(noframe, frame)
                }

                override fun onStart() {
                    callback?.onStart()
                }

            }
            var res = libwebp.WebPEncodeAnim(arrPng.toTypedArray(), duration, 512, 512, quality.toFloat(), forwardingCallback)
            Logger.info("GifUtil", "total WebPEncodeAnim size:" + res.size)

            // Lower the quality while the result is over 512000 bytes, at most three times
            var loopCount = 0
            // Example: starting at 50, up to three more encodes run at 45, 40 and 35; the last
            // result is kept even if still over 512000 bytes.
            while (res.size > 512000 && loopCount < 3) {
                quality -= 5
                Logger.info("GifUtil", "next quality:" + quality)
                if (quality <= 0) {
                    Logger.warning("GifUtil", "failed to adjust quality num")
                    return null
                }
                res = libwebp.WebPEncodeAnim(arrPng.toTypedArray(), duration, 512, 512, quality.toFloat(), forwardingCallback)
                Logger.info("GifUtil", "total WebPEncodeAnim size:" + res.size + "; loopCount:"+loopCount)
                loopCount++
            }

            // Any exception from validate is caught below, so it also yields null.
            StickerValidator.validate(res)
            return res
        } catch (e: Throwable) {
            Logger.error("GifUtil", "effectGifToWebpByteArray", e)
        } finally {
            // Runs on every exit, including the early null returns.
            frameDir?.deleteRecursively()
            gifImage?.dispose()
        }
        return null
    }

    @JvmStatic
    fun gifToWebpBytesNoOverlay(bitmap: Bitmap?, srcBytes: ByteArray, callback: libwebp.Callback?): ByteArray? {
        // Same conversion with only a front overlay and no background.
        return gifToWebpBytes(bitmap, null, srcBytes, callback)
    }

    @JvmStatic
    fun isGifBytes(bytes: ByteArray?): Boolean {
        return runCatching {
            ByteArrayInputStream(bytes).use { bytesIs ->
                InputStreamReader(bytesIs).use { reader ->
                    BufferedReader(reader).use { bufferedReader ->
                        StringUtils.isEqual(bufferedReader.readLine()?.take(6), "GIF89a")
                    }
                }
            }
        }.getOrElse { false }
    }
}
