/*
 * Re-crops every frame of an animated WebP and re-encodes the frames as a new animation. The
 * source bytes go to a temp file, and the native dumper splits it into per-frame WebP files. Each
 * frame is saved as PNG, cropped by CropTask with the shared ImageState and CropParameters, then
 * written back as WebP. The encoder gets the frame paths, the source's total duration and the last
 * cropped frame's size. All intermediates live in a per-call UUID folder under the cache, which is
 * deleted at the end.
 */
package app.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.crop.CropParameters
import app.crop.ImageState
import com.facebook.animated.webp.WebPImage
import com.google.webp.libwebp
import core.AppContext
import app.task.CropTask
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import logging.Logger

object AnimWebpScaler {
    @Throws(IOException::class)
    fun scaleAnimWebp(srcBytes: ByteArray, imageState: ImageState, cropParameters: CropParameters): ByteArray? {
        val cacheDir = AppContext.context().cacheDir.absolutePath + "/webp_anim_ucrop"
        var frameDir: File? = null
        try {
            val webPImage = WebPImage.createFromByteArray(srcBytes, null)
            // Only the duration is needed from the decoded image, so it is disposed at once to
            // free its native memory.
            val duration = webPImage.duration
            webPImage.dispose()

            val tmpFrameDir = File(cacheDir + "/frame/" + UuidUtils.randomUuid())
            // Held in the outer variable so the finally clause deletes the folder even when a
            // later step throws.
            frameDir = tmpFrameDir
            if (!tmpFrameDir.exists()) {
                tmpFrameDir.mkdirs()
            }

            val srcWebPTmpPath = File.createTempFile(UuidUtils.randomUuidNoDashes(), ".webp")
            try {
                srcWebPTmpPath.writeBytes(srcBytes)

                BitmapUtils.ensureWebpLoaded()

                val frameNo = intArrayOf(0)
                libwebp.WebPDumpAnim(srcWebPTmpPath.absolutePath, tmpFrameDir.absolutePath + "/", DumpProgressCallback(frameNo))
            } finally {
                srcWebPTmpPath.delete()
            }

            // The listing happens before any output is written, so the PNG files and the after
            // folder created below are not picked up; !! throws if the folder cannot be read.
            val frames = tmpFrameDir.listFiles { pathname -> pathname.name.contains("webp") }!!
            if (frames.size > 1) {
                frames.sortWith(FrameNameComparator())
            }

            // These defaults last only when there are no frames; otherwise they end as the last
            // cropped frame's size.
            var encodeWidth = 512
            var encodeHeight = 512
            val arrPng = ArrayList<String>()
            val tmpAfterDir = File(tmpFrameDir.absolutePath + "/after")
            if (!tmpAfterDir.exists()) {
                tmpAfterDir.mkdirs()
            }


            for (idx in frames.indices) {
                val frameTempPng = File(tmpFrameDir, UuidUtils.randomUuidNoDashes() + "_" + idx + ".png")

                val frameTmpAfterPng = File(tmpFrameDir, UuidUtils.randomUuidNoDashes() + "_after_" + idx + ".png")
                val frameBitmap = BitmapFactory.decodeFile(frames[idx].absolutePath)
                FileOutputStream(frameTempPng).use { out ->
                    frameBitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
                }
                val cropTask = CropTask(
                    frameBitmap,
                    frameTempPng.absolutePath,
                    frameTmpAfterPng.absolutePath, imageState, cropParameters
                )
                // A null result throws here, and the catch turns that into a logged null return.
                cropTask.execute()!!

                val afterBitmap = BitmapFactory.decodeFile(frameTmpAfterPng.absolutePath)
                encodeWidth = afterBitmap.width
                encodeHeight = afterBitmap.height
                val afterFrame = File(tmpAfterDir.absolutePath, UuidUtils.randomUuidNoDashes() + "_after_" + idx + ".webp")

                FileOutputStream(afterFrame).use { out ->
                    afterBitmap.compress(Bitmap.CompressFormat.WEBP, 100, out)
                }

                BitmapUtils.recycleBitmaps(frameBitmap)
                arrPng += afterFrame.absolutePath
            }

            BitmapUtils.ensureWebpLoaded()

            val res = libwebp.WebPEncodeAnim(arrPng.toTypedArray(), duration, encodeWidth, encodeHeight, 100f, NoOpEncodeCallback())
            Logger.info("WebpAnimUtils", "total WebPEncodeAnim size:" + res.size)
            return res
        } catch (e: Throwable) {
            // Frame-duration failures reach the caller; every other error is logged and the method
            // returns null.
            if (e is StickerValidator.FrameDurationException) {
                throw e
            }
            Logger.error("WebpAnimUtils", "scaleAnimWebp: ", e)
        } finally {
            // runCatching keeps a failed delete from replacing the return value or the rethrown
            // exception.
            frameDir?.runCatching {
                deleteRecursively()
            }
        }
        return null
    }

}
