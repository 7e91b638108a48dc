/*
 * Loads an image from a Uri held in a Bundle into a bitmap, finds subjects in it with ML Kit
 * subject segmentation, and saves the chosen subject bitmap as a WebP file. The Bundle carries the
 * media Uri, a process Parcelable, portal and classification strings, and a gallery flag, and the
 * companion create builds such a Bundle with the same keys. loadBitmap decodes the image according
 * to the Uri scheme and the platform level, and reloadBitmap or updateMediaUri store its result in
 * bitmap. segmentSubjects reads that field, so one of those loaders must run first or the flow
 * emits only null. On success, saveSubjectImages hands back the saved file Uri and a bitmap, which
 * become pendingUri and segmentedBitmap.
 */
package com.bratelio.sticker.maker.crop.simple

import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import core.AppContext
import app.util.BitmapUtils
import app.util.FileUtils
import com.bumptech.glide.Glide
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.segmentation.subject.Subject
import com.google.mlkit.vision.segmentation.subject.SubjectSegmentation
import com.google.mlkit.vision.segmentation.subject.SubjectSegmenterOptions
import io.sortByArea
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.withContext
import router.ShareRouter
import service.ServiceLocator

/**
 * Holds crop state built from a Bundle; the keys must match the ones create writes.
 */
class CropSimpleRepository(bundle: Bundle) {
    /**
     * Null when the Bundle lacks the key, in which case loadBitmap returns null at once.
     */
    private var mediaUri: Uri? = bundle.getParcelable("intent_media_uri")
    /**
     * Set from the segmentation callback to the Uri of the saved subject file, or to null when
     * nothing was saved.
     */
    private var pendingUri: Uri? = null
    /**
     * A fresh process from ShareRouter.createProcess is used when the Bundle has none, so this is
     * never null.
     */
    val process: Parcelable =
        bundle.getParcelable("bundle_process") ?: ServiceLocator.get(ShareRouter::class.java).createProcess()
    /**
     * The key comes from ShareRouter.portalKey, the same key create writes; a missing value
     * becomes an empty string.
     */
    val portal: String =
        bundle.getString(ServiceLocator.get(ShareRouter::class.java).portalKey()) ?: ""
    val classification: String =
        bundle.getString(ServiceLocator.get(ShareRouter::class.java).classificationKey()) ?: ""
    var bitmap: Bitmap? = null
    var segmentedBitmap: Bitmap? = null
    /**
     * The key spelled "openNGalleryWhenCreate" must stay identical to the one create writes, or
     * this always reads false.
     */
    var openGalleryWhenCreate: Boolean = bundle.getBoolean("openNGalleryWhenCreate", false)
    /**
     * Passed to ShareRouter.limitSize for every non-null-Uri result of loadBitmap.
     */
    private val maxSize = 800
    fun hasMediaUri() = mediaUri != null

    /**
     * Runs after the property initializers above, so process is already resolved when it is bound
     * to the current category.
     */
    init {
        ServiceLocator.get(ShareRouter::class.java)
            .bindProcess(process, ServiceLocator.get(ShareRouter::class.java).currentCategory())
    }

    /**
     * Returns null only when mediaUri is null; otherwise the result goes through limitSize.
     * Network Uris go through Glide, and local ones use MediaStore below API 28 and ImageDecoder
     * from 28 on, with the EXIF degree applied only on the older path.
     */
    private suspend fun loadBitmap(): Bitmap? {
        val uri = mediaUri ?: return null
        val degree =
            ServiceLocator.get(ShareRouter::class.java).readExifDegree(AppContext.get(), uri)
        val nDegree = ServiceLocator.get(ShareRouter::class.java).normalizeDegree(degree)
        Log.w("CropSimpleRepository", "degree = $nDegree")
        var bitmap: Bitmap? = null
        // Glide's submit().get() blocks the calling thread until the download finishes.
        if (TextUtils.equals(uri.scheme, "http") || TextUtils.equals(uri.scheme, "https")) {
            // 如果是网络图片则需要使用Glide下载
            bitmap = try {
                // Copying to a mutable ARGB_8888 bitmap gives a fixed, editable config whatever
                // Glide returned.
                Glide.with(AppContext.get()).asBitmap().load(uri).submit().get()
                    .copy(Bitmap.Config.ARGB_8888, true)
            } catch (e: Exception) {
                null
            }
        } else {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                bitmap =
                    MediaStore.Images.Media.getBitmap(AppContext.get().contentResolver, uri)
                // Only a non-zero normalized degree triggers a rotation.
                if (nDegree != 0) {
                    bitmap = BitmapUtils.rotateBitmap(nDegree, bitmap)
                }
            } else {
                bitmap = try {
                    val source = ImageDecoder.createSource(AppContext.get().contentResolver, uri)
                    // ImageDecoder can return an immutable or hardware bitmap, so the copy yields
                    // a mutable software ARGB_8888 one.
                    ImageDecoder.decodeBitmap(source).copy(Bitmap.Config.ARGB_8888, true)
                } catch (e: Exception) {
                    null
                }
            }
        }

        // A successful decode returns here; the Glide retry below runs only when every path above
        // yielded null.
        bitmap?.let {
            return ServiceLocator.get(ShareRouter::class.java).limitSize(it, maxSize)
        }
        // 解码失败时在IO线程用Glide重新加载
        val reloaded =try {
            withContext(Dispatchers.IO) {
                    Glide.with(AppContext.get()).asBitmap().load(mediaUri).submit()
                        .get()
                        .copy(Bitmap.Config.ARGB_8888, true)
            }
        }catch (e:Exception){
            return ServiceLocator.get(ShareRouter::class.java).limitSize(bitmap, maxSize)
        }

        return ServiceLocator.get(ShareRouter::class.java).limitSize(reloaded, maxSize)

    }

    /**
     * Moves the blocking decode onto Dispatchers.IO and replaces bitmap with the new result, which
     * may be null.
     */
    suspend fun reloadBitmap() {
        withContext(Dispatchers.IO) {
            bitmap = loadBitmap()
        }
    }

    /**
     * Unlike reloadBitmap, this decodes on the caller's own dispatcher.
     */
    suspend fun updateMediaUri(uri: Uri?) {
        mediaUri = uri
        bitmap = loadBitmap()
    }

    /**
     * Cold flow: each collection starts a new segmenter on the current bitmap and emits the saved
     * subject bitmap, or null when there is no bitmap, segmentation fails or nothing is saved,
     * then closes.
     */
    fun segmentSubjects(): Flow<Bitmap?> {
        val subjectSegmenter = callbackFlow<Bitmap?> {
            // A local snapshot of the field, so a reload during processing does not change the
            // image being segmented.
            val bitmap = bitmap
            if (bitmap == null) {
                trySend(null)
                channel.close()
                return@callbackFlow
            }
            // Rotation 0 tells ML Kit the bitmap is already upright.
            val inputImage = InputImage.fromBitmap(bitmap, 0)
            val segmenter = SubjectSegmentation.getClient(
                SubjectSegmenterOptions.Builder()
                    .enableMultipleSubjects(
                        SubjectSegmenterOptions.SubjectResultOptions.Builder().enableSubjectBitmap().build()
                    ).build()
            )
            // saveSubjectImages runs synchronously inside this listener, so its callback's trySend
            // happens before channel.close.
            segmenter.process(inputImage).addOnSuccessListener {
                Log.w("CropSimpleRepository", "subjectSegmenter success ")
                saveSubjectImages(it.subjects) { uri, bitmap ->
                    pendingUri = uri
                    segmentedBitmap = bitmap
                    trySend(this@CropSimpleRepository.segmentedBitmap)
                }
                channel.close()
            }.addOnFailureListener {
                Log.e("CropSimpleRepository", "subjectSegmenter fail error = ", it)
                trySend(null)
                channel.close()
            }
            // Keeps the flow open until a listener closes the channel or the collector cancels,
            // and then releases the segmenter.
            awaitClose { segmenter.close() }
        }
        return subjectSegmenter
    }

    companion object {

        /**
         * A null uri is left out, so the rebuilt repository reports hasMediaUri() as false.
         */
        fun create(
            uri: Uri?,
            process: Parcelable,
            classification: String,
            portal: String,
            openGalleryWhenCreate: Boolean
        ): Bundle {
            val bundle = Bundle()
            if (uri != null) {
                bundle.putParcelable("intent_media_uri", uri)
            }
            bundle.putParcelable("bundle_process", process)
            bundle.putString(ServiceLocator.get(ShareRouter::class.java).classificationKey(), classification)
            bundle.putString(ServiceLocator.get(ShareRouter::class.java).portalKey(), portal)
            bundle.putBoolean("openNGalleryWhenCreate", openGalleryWhenCreate)
            return bundle
        }

        /**
         * Takes the first subject with a bitmap in the order left by sortByArea, so that order
         * decides which subject is saved. The callback gets (null, null) when no subject has a
         * bitmap or saving fails.
         */
        fun saveSubjectImages(
            dataList: List<Subject>,
            callback: (Uri?, Bitmap?) -> Unit
        ) {
            dataList.sortByArea()

            // 1. 安全校验
            val bitmap = dataList.firstOrNull{
                it.bitmap != null
            }?.bitmap
            if (bitmap==null) {
               callback(null,null)
                return
            }
            // 2. 准备保存路径
            val targetDir = File(FileUtils.rootDir, "free_crop")

            // 如果目录不为空，先清空旧文件
            if (targetDir.exists()) {
                val files = targetDir.listFiles()
                if (!files.isNullOrEmpty()) {
                    files.forEach { file ->
                        file.delete()
                    }
                }
            }
            if (!targetDir.exists()) {
                targetDir.mkdirs()
            }

            // 3. 处理图片并保存文件
            try {
                // 生成唯一文件名
                val fileName = "${System.currentTimeMillis()}.webp"
                val file = File(targetDir, fileName)

                // --- 核心：写入文件 (IO操作) ---
                val out = FileOutputStream(file)
                // 参数1: 格式, 参数2: 质量, 参数3: 输出流
                bitmap.compress(Bitmap.CompressFormat.WEBP, 100, out)
                out.close()

                // 4. 文件保存成功后回调 Uri 与 Bitmap
                if (file.exists()) {
                    val savedUri = Uri.fromFile(file)
                   // The bitmap handed back is decoded again from the saved file rather than being
                   // the subject bitmap itself.
                   callback(savedUri,MediaStore.Images.Media.getBitmap(
                       AppContext.get().contentResolver, savedUri
                   ))
                    return
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Reached when the write throws or the file does not exist afterwards.
            callback(null,null)

        }
    }
}
