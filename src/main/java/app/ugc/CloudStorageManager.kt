/*
 * Turns sticker images into local files, exports them to the shared pictures directory, stamps a
 * watermark on still images, and sends stickers and backgrounds to the server. cacheStickerFile
 * reads a sticker from a cache hit, a content URI or HTTP, then writes it into app storage as
 * "<id>.webp", converting animated WebP or squaring and re-encoding static images first.
 * saveToGallery and addWatermark each take such a file and produce a copy elsewhere, and
 * addWatermark leaves animated WebP unmarked. uploadBackground and isStickerUploaded block the
 * calling thread on a SyncWaiter until an API callback fires or the configured request timeout
 * elapses, while uploadSticker returns at once and reports through a DownloadCallback.
 */
package app.ugc

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.net.Uri
import android.os.Build
import android.os.CancellationSignal
import android.os.Environment
import android.text.TextUtils
import config.AppConfig
import core.AppContext
import files.FileCopier
import files.StickerFile
import logging.Logger
import service.ServiceLocator
import app.settings.CacheSettings
import app.sticker3.OnlinePackApi
import app.sticker3.StickerApi
import app.util.BitmapLoader
import app.util.BitmapUtils
import app.util.CacheFileLocator
import app.util.FileUtils
import app.util.HttpClient
import app.util.ImageLoader
import app.util.NetworkUtils
import app.util.SyncWaiter
import app.util.UuidUtils
import com.calrolin.common.utils.CloseUtils as Utils
import com.calrolin.libs.stickerpackuser.R
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.util.UUID
import org.json.JSONObject

object CloudStorageManager {

    /**
     * 传入文件地址和id，并缓存到本机指定区域
     */
    @JvmStatic
    fun cacheStickerFile(id: String, filePath: String?): File? {
        // A null or empty path returns null before any cache lookup or stream is opened.
        if (TextUtils.isEmpty(filePath)) return null

        // The CacheSettings flag picks which lookup is used, ImageLoader or CacheFileLocator, and
        // a non-null hit means no network or content resolver access happens below.
        val cacheFile =
            if (CacheSettings.isUseNewCache()) ImageLoader.find(
                AppContext.get(),
                filePath
            ) else CacheFileLocator.find(AppContext.get(), filePath)

        Logger.log("CloudStorageManager", "okDownloadSticker hit cache =" + cacheFile)

        val httpInputStream: InputStream = (try {
            // The source is chosen in this order: the cached file, then a content URI with the
            // app's own authority (only on Android 10 and later, via openAssetFile), else an HTTP
            // stream; a content URI of another authority, or on an older SDK, goes to
            // HttpClient.open.
            if (cacheFile != null) FileInputStream(cacheFile) else if (filePath!!.startsWith("content://" + ServiceLocator.get(
                    AppConfig::class.java
                ).authority) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            )
                AppContext.get().contentResolver.openAssetFile(
                    Uri.parse(filePath),
                    "r",
                    CancellationSignal()
                )?.createInputStream()
            else HttpClient.open(
                filePath,
                false
            ).stream
        } catch (e: Throwable) {
            // An exception while opening, or a null asset descriptor, makes the elvis below return
            // null from the method.
            null
        }) ?: return null

        var fis: FileInputStream? = null
        var bmp: Bitmap? = null
        var os: ByteArrayOutputStream? = null
        var outputBytes: ByteArray? = null
        var tempFile: File? = null
        try {
            // The temp file is created in the default temp directory and is deleted in the finally
            // block on every path.
            tempFile = File.createTempFile(UUID.randomUUID().toString(), ".webp")
            val bufferOutputStream = ByteArrayOutputStream()
            val buffer = ByteArray(100)
            var len: Int
            while ((httpInputStream.read(buffer, 0, 100).also { len = it }) > 0) {
                bufferOutputStream.write(buffer, 0, len)
            }
            // The downloaded bytes go through the temp file and are read back in one read into a
            // buffer sized by available().
            val fos = FileOutputStream(tempFile)
            fos.write(bufferOutputStream.toByteArray())
            fos.close()
            fis = FileInputStream(tempFile)
            val available = fis.available()
            val bytes = ByteArray(available)
            // Recorded before any decoding so that the catch block can still save the raw bytes if
            // decoding or compression throws.
            outputBytes = bytes
            val ret = fis.read(bytes)
            // If the read returns no bytes, nothing is saved and the method falls through to the
            // final return null.
            if (ret > 0) {
                if (BitmapUtils.isAnimatedWebpBytes(bytes)) {
                    // When convertAnimatedWebp returns null, the original bytes are saved
                    // unchanged.
                    val converted = BitmapLoader.convertAnimatedWebp(
                        AppContext.get().cacheDir.absolutePath, bytes
                    )
                    FileUtils.saveStream(
                        id + ".webp", ByteArrayInputStream(
                            converted ?: bytes
                        )
                    )
                    // Success is judged by whether "<id>.webp" exists at getFileStreamPath, since
                    // saveStream's result is not checked.
                    val savedFile = AppContext.get().getFileStreamPath(id + ".webp")
                    return if (savedFile.exists()) savedFile else null
                } else {
                    // Static images are decoded, passed through ensureSquare512 and re-encoded
                    // with compressBitmap at quality 100 before saving.
                    bmp = BitmapFactory.decodeByteArray(bytes, 0, available)
                    bmp = BitmapUtils.ensureSquare512(bmp)
                    os = ByteArrayOutputStream()
                    BitmapUtils.compressBitmap(bmp, os, 100f)
                    val success = FileUtils.saveBytes(id + ".webp", os.toByteArray())
                    // A false result from saveBytes falls through to the final return null.
                    if (success) {
                        val savedFile = AppContext.get().getFileStreamPath(id + ".webp")
                        return if (savedFile.exists()) savedFile else null
                    }
                }
            }
        } catch (e: Throwable) {
            // 处理失败时直接保存原始数据
            if (outputBytes != null) {
                // Fallback keeps the raw bytes under the same name; if the failure came before
                // outputBytes was set (download or temp write), the method returns null instead.
                FileUtils.saveStream(
                    id + ".webp",
                    ByteArrayInputStream(outputBytes)
                )
                val savedFile = AppContext.get().getFileStreamPath(id + ".webp")
                return if (savedFile.exists()) savedFile else null
            }
        } finally {
            // Runs on the early returns too, so streams are closed, the temp file removed and the
            // bitmap recycled whichever branch returned.
            Utils.closeQuietly(httpInputStream)
            Utils.closeQuietly(os)
            Utils.closeQuietly(fis)
            tempFile?.delete()
            BitmapUtils.recycleBitmaps(bmp)
        }
        return null
    }

    /**
     * 文件存到公共目录,供用户分享。并通知系统广播。
     */
    @JvmStatic
    fun saveToGallery(
        stickerFile: File?,
        filename: String?,
        defaultDir: File? = null
    ): File? {
        if (stickerFile == null) return null
        if (TextUtils.isEmpty(filename)) return null
        val newFile: File
        try {
            var dir = defaultDir
            if (dir == null) {
                // Without a given directory the target is Pictures/<app name with all whitespace
                // removed>, so a name "My App" gives the folder "MyApp".
                val picturesDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES
                )
                val appName = AppContext.get().getString(R.string.e)
                dir =
                    File(picturesDir, appName.replace("\\s".toRegex(), ""))
            }
            // The result of mkdirs is ignored; a directory that cannot be made shows up as an
            // exception from the steps below, which returns null.
            if (!dir.exists()) {
                dir.mkdirs()
            }

            newFile = File(dir, "$filename.webp")
            // An existing file with the same name is reused rather than given a new name.
            if (!newFile.exists()) newFile.createNewFile()

            FileCopier.copy(StickerFile.of(stickerFile), StickerFile.of(newFile))
        } catch (e: Throwable) {
            // On any failure the method returns null and no scan broadcast is sent.
            return null
        }
        // The media scanner broadcast asks the system to index the new file so it appears in
        // gallery apps.
        val scanIntent =
            Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        scanIntent.data = Uri.fromFile(newFile)
        AppContext.get().sendBroadcast(scanIntent)
        return newFile
    }

    /**
     * 给贴纸加水印,返回一个临时文件
     */
    @JvmStatic
    fun addWatermark(stickerFile: File?, stickerId: String): File? {
        if (stickerFile == null) return null

        // The whole sticker is read into memory only to test whether it is animated WebP.
        var bytes: ByteArray?
        var fileInputStream: FileInputStream? = null
        try {
            fileInputStream = FileInputStream(stickerFile)
            val bufferOutputStream = ByteArrayOutputStream()
            val buffer = ByteArray(100)
            var len: Int
            while (fileInputStream.read(buffer, 0, 100).also { len = it } > 0) {
                bufferOutputStream.write(buffer, 0, len)
            }
            bytes = bufferOutputStream.toByteArray()
            try {
                fileInputStream.close()
            } catch (e: Throwable) {
            }
        } catch (throwable: Throwable) {
            try {
                fileInputStream?.close()
            } catch (e: Throwable) {
            }
            // A read failure leaves bytes null, and that null is still passed to
            // isAnimatedWebpBytes below.
            bytes = null
        }

        var resultFile: File

        try {
            // The result is a new temp file that the caller owns; every failure path below deletes
            // it before returning null.
            resultFile = File.createTempFile(UUID.randomUUID().toString(), ".webp")
        } catch (e: Throwable) {
            return null
        }

        // Animated WebP stickers are copied unchanged, without a watermark.
        if (BitmapUtils.isAnimatedWebpBytes(bytes)) {
            try {
                FileCopier.copy(StickerFile.of(stickerFile), StickerFile.of(resultFile))
            } catch (e: Throwable) {
                resultFile.delete()
                return null
            }
            return resultFile
        } else {
            var watermarkInputStream: InputStream? = null
            var stickerInputStream: FileInputStream? = null
            var fos: FileOutputStream? = null
            var os: ByteArrayOutputStream? = null
            try {
                watermarkInputStream = AppContext.get().assets.open(
                    "share_watermark.png"
                )
                var watermarkBitmap: Bitmap? = BitmapFactory.decodeStream(
                    watermarkInputStream
                )
                stickerInputStream = FileInputStream(stickerFile)
                var stickerBitmap: Bitmap? = BitmapFactory.decodeStream(stickerInputStream)
                // The output bitmap has the sticker's size and ARGB_8888 keeps its transparency;
                // if either image fails to decode, the !! throws and the catch deletes the temp
                // file and returns null.
                var resultBitmap = stickerBitmap!!.width.let {
                    Bitmap.createBitmap(
                        it,
                        stickerBitmap.height, Bitmap.Config.ARGB_8888
                    )
                }
                var canvas = Canvas(resultBitmap)
                canvas.drawBitmap(stickerBitmap, 0f, 0f, Paint())
                // The watermark is drawn unscaled at offset (10, 20) over the sticker, and any
                // part past the bitmap edges is clipped.
                canvas.drawBitmap(
                    watermarkBitmap!!, 10f,
                    20f, Paint()
                )
                fos = FileOutputStream(resultFile)
                os = ByteArrayOutputStream()
                // The composed bitmap is encoded into memory first, then written to the temp file
                // in one write.
                BitmapUtils.compressBitmap(resultBitmap, os, 100f)
                fos.write(os.toByteArray())
                fos.flush()
                return resultFile
            } catch (e: Throwable) {
                resultFile.delete()
                return null
            } finally {
                // Each stream is closed only if it was opened before the return or exception.
                watermarkInputStream?.also { Utils.closeQuietly(watermarkInputStream) }
                stickerInputStream?.also { Utils.closeQuietly(stickerInputStream) }
                fos?.also { Utils.closeQuietly(fos) }
                os?.also { Utils.closeQuietly(os) }
            }
        }
    }

    /**
     * 上传背景并返回其在云端的id
     */
    @JvmStatic
    fun uploadBackground(
        bgUploadData: PackInfo,
        callbackKey: String?
    ): String {
        // A one-count waiter released by whichever callback fires first lets this method return
        // the asynchronous result synchronously.
        val lock = SyncWaiter.create(1)
        val uploadResult = SyncWaiter.ResultHolder<Any?>()
        // The same configured timeout bounds both the request and the wait below.
        val timeout = ServiceLocator.get(AppConfig::class.java).requestTimeout
        StickerApi.createBackgroundSticker(
            bgUploadData,
            timeout,
            callbackKey,
            object : ResultCallback {
                override fun onError(result: Result?) {
                    // Errors produce an empty string, so callers get "" for failure rather than
                    // null.
                    uploadResult.set("")
                    lock.release()
                }

                override fun onSuccess(result: Result?) {
                    var id: String? = null
                    val content = result?.content
                    if (!TextUtils.isEmpty(content)) {
                        try {
                            // The id is read from the JSON "id" field, so a body {"id":"abc"}
                            // yields "abc" and a missing field or bad JSON yields "".
                            id = JSONObject(content).getString("id")
                        } catch (e: Throwable) {
                        }
                    }
                    uploadResult.set(id ?: "")
                    lock.release()
                }
            })
        // If the wait ends before either callback runs, a null holder value becomes "" through the
        // elvis below.
        lock.await(timeout)
        return uploadResult.get() as String? ?: ""
    }

    /**
     * 将贴纸上传到云端, 成功后回调下载地址.
     */
    @JvmStatic
    fun uploadSticker(
        origFilePath: String?,
        callbackKey: String?,
        downloadCallback: PackDownloader.DownloadCallback?
    ) {
        Logger.log("CloudStorageManager", "upload: $origFilePath")

        // A blank path, a blank key and no network all report the same code 4 with the message "no
        // network".
        if (origFilePath == null || origFilePath.isBlank() || callbackKey == null || callbackKey.isBlank() ||
            !NetworkUtils.isNetworkAvailable(AppContext.get())
        ) {
            downloadCallback?.onFailed(4, "no network")
            return
        }

        // The upload is asynchronous, so this method returns at once and the outcome arrives only
        // through downloadCallback.
        OnlinePackApi.createPackFromFile(
            File(origFilePath),
            callbackKey,
            ServiceLocator.get(AppConfig::class.java).requestTimeout,
            object : ResultCallback {
                override fun onError(result: Result?) {
                    // Every API error is reported as code 400 with a null message.
                    downloadCallback?.onFailed(400, null)
                }

                /**
                 * 获取文件的真实下载地址
                 */
                override fun onSuccess(result: Result?) {
                    Logger.log("CloudStorageManager", "result:" + result)
                    var downloadUrl: String? = null
                    try {
                        // A null result, invalid JSON or a missing "downloadUrl" field is caught
                        // and leaves downloadUrl null, which is reported below as "url blank".
                        val content: String? = result!!.content
                        val jo = JSONObject(content)
                        downloadUrl = jo.getString("downloadUrl")
                    } catch (e: Throwable) {
                    }
                    if (downloadUrl == null || downloadUrl.isBlank()) {
                        downloadCallback?.onFailed(400, "url blank")
                    } else {
                        downloadCallback?.onDownloaded(downloadUrl)
                    }
                }
            })
    }

    /**
     * 上传贴纸文件并等待结果, 返回是否上传成功
     */
    @JvmStatic
    fun isStickerUploaded(file: StickerFile, stickerId: String): Boolean {
        // Same blocking pattern as uploadBackground, but the holder carries a Boolean.
        val lock = SyncWaiter.create(1)
        val ret = SyncWaiter.ResultHolder<Any?>()
        val timeout = ServiceLocator.get(AppConfig::class.java).requestTimeout
        StickerApi.createStickerFromFile(
            file.file,
            stickerId,
            timeout,
            object : ResultCallback {
                override fun onError(result: Result?) {
                    ret.set(false)
                    lock.release()
                }

                override fun onSuccess(result: Result?) {
                    // Any success callback counts as uploaded, whatever the response content.
                    ret.set(true)
                    lock.release()
                }
            })
        lock.await(timeout)
        // A timeout with neither callback run leaves the holder null, so the method returns false.
        return ret.get() as Boolean? ?: false
    }
}
