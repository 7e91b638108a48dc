/*
 * Converts animated GIF bytes into animated WebP bytes in which every frame has been cropped,
 * returning null and logging if any step throws. Each frame is composited onto a full-canvas
 * bitmap, saved as PNG in a per-call cache folder, and cropped by CropTask with the given
 * ImageState and CropParameters. The result is re-saved as WebP. The collected frame paths, the
 * capped duration and the output size then go to libwebp.WebPEncodeAnim.
 */
package image2

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.util.Log
import core.AppContext
import app.crop.CropParameters
import app.crop.ImageState
import logging.Logger
import app.task.CropTask
import app.util.BitmapUtils
import app.util.UuidUtils
import com.facebook.animated.gif.GifImage
import com.facebook.imagepipeline.animated.base.AnimatedImageResult
import com.facebook.imagepipeline.animated.impl.AnimatedDrawableBackendImpl
import com.facebook.imagepipeline.animated.impl.AnimatedImageCompositor
import com.facebook.imagepipeline.animated.util.AnimatedDrawableUtil
import com.google.webp.libwebp
import java.io.File
import kotlin.math.min

object GifUtil {
    private const val tag: String = "uCrop.GifUtil"

    /**
     * Progress callback handed to WebPEncodeAnim; every hook has an empty body, so progress and
     * error codes are not acted on here.
     */
    class WebpEncodeCallback() : libwebp.Callback {
        override fun onStart() {
        }

        override fun onProcess(current: Int, total: Int) {
        }

        override fun onFinished() {
        }

        override fun onError(error: Int) {
        }

    }

    fun gifToWebpBytes(
        srcBytes: ByteArray,
        imageState: ImageState,
        cropParameters: CropParameters
    ): ByteArray? {
        // Declared outside try so finally can release them; both stay null if
        // GifImage.createFromByteArray throws, and finally then skips them.
        var frameDir: File? = null
        var image: GifImage? = null
        try {
            image = GifImage.createFromByteArray(srcBytes)
            val bounds = Rect(0, 0, image.width, image.height)
            val renderer = AnimatedImageCompositor(
                AnimatedDrawableBackendImpl(AnimatedDrawableUtil(), AnimatedImageResult.forAnimatedImage(image), bounds, false),
                null
            )
            // total duration, capped at 10 seconds
            val maxDuration = min(image.duration, 10_000)

            val baseCacheDir = "${AppContext.getContext().getCacheDir().absolutePath}/webp_anim_ucrop"
            // Each call writes into its own random UUID subfolder, so simultaneous conversions do
            // not share the numbered frame file names.
            val frameCacheDir = "${baseCacheDir}/frame/${UuidUtils.randomUuid()}"
            File(frameCacheDir).apply { if (!exists()) mkdirs() }
            frameDir = File(frameCacheDir)
            val framePaths = mutableListOf<String>()
            var width = image.width
            var height = image.height
            for (i in 0 until image.frameCount step 1) {
                val timestamp = image.getFrame(i)
                val frameBitmap =
                    Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888)
                val frameRealBitmap =
                    Bitmap.createBitmap(timestamp.width, timestamp.height, Bitmap.Config.ARGB_8888)
                // The compositor draws frame i over the earlier frames onto the whole canvas, so
                // frameBitmap holds a complete picture rather than only the changed region.
                renderer.renderFrame(i, frameBitmap)
                timestamp.renderFrame(
                    timestamp.width, timestamp.height, frameRealBitmap
                )
                timestamp.dispose()


                val imageFile = File(frameCacheDir, "${i}.png")
                imageFile.outputStream().use {
                    frameBitmap.compress(Bitmap.CompressFormat.PNG, 100, it)
                }
                val afterImageFile = File(frameCacheDir, "after_${i}.png")
                val task = CropTask(
                    frameBitmap,
                    imageFile.absolutePath,
                    afterImageFile.absolutePath,
                    imageState,
                    cropParameters
                )
                task.execute()!!
                val webpPath = File(frameCacheDir, "final_${i}.webp")
                val afterBitmap = BitmapFactory.decodeFile(afterImageFile.absolutePath)
                // These are overwritten on every pass, so the encoder receives the last frame's
                // cropped size; for example, a 400x300 GIF cropped to 200x200 passes 200 and 200.
                width = afterBitmap.width
                height = afterBitmap.height
                webpPath.outputStream().use {
                    afterBitmap.compress(Bitmap.CompressFormat.WEBP, 100, it)
                }
                framePaths.add(webpPath.absolutePath)
            }
            BitmapUtils.ensureWebpLoaded()
            val callback = WebpEncodeCallback()
            Log.d(tag, "scaleAnimWebp: $width $height")
            val encodeData = libwebp.WebPEncodeAnim(
                framePaths.toTypedArray(),
                maxDuration,
                width,
                height,
                100.0f,
                callback
            )

            return encodeData
        } catch (t: Throwable) {
            Logger.e(tag, "effectGifToWebpByteArray", t)
        } finally {
            // Runs after a successful encode as well, removing the temporary PNG and WebP frames
            // once their bytes are no longer needed.
            frameDir?.deleteRecursively()
            image?.dispose()
        }
        return null
    }
}
