/*
 * Loads up to 30 recent images of one gallery album, turns them into a local sticker pack, and
 * fetches online packs that are not yet downloaded. loadPackById queries MediaStore on the IO
 * dispatcher and publishes the photos in imagesState. createPackFromGallery reads that state when
 * it is collected, so it sees only what has already been loaded. refreshSecondaryPacks turns a
 * callback-based paged load into a flow through InternalPackCallback and publishes the filtered
 * list in packsState. Uploads go through UgcPackHelper with UploadPackCallback, which reacts only
 * to success.
 */
package album

import android.content.ContentResolver
import android.content.ContentUris
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.pelrimex.ConfigLoader
import app.sticker3.OnlinePackApi
import app.sticker6.LocalStickerHelper
import app.sticker6.PackHelper
import app.ugc.UgcPackHelper
import app.util.BitmapUtils
import app.util.StringUtils
import com.bumptech.glide.Glide
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.pack.StickerPackLoader
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import app.callback.PackListCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import core.AppContext
import java.io.ByteArrayOutputStream
import java.io.File
import java.security.MessageDigest

class AlbumPackViewModel : ViewModel() {

    companion object

    /**
     * Photos of the album last loaded by loadPackById, newest first; createPackFromGallery reads
     * its current value.
     */
    val imagesState = MutableStateFlow<List<GalleryPhotoData>>(emptyList())
    /**
     * Online packs with a set identifier that are not downloaded; left unchanged when a refresh
     * fails.
     */
    val packsState = MutableStateFlow<List<OnlineStickerPack>>(emptyList())
    var selectedIndex: Int = -1

    /**
     * Read from config on the first call to isFeatureEnabled and then cached for the life of this
     * ViewModel.
     */
    private val featureEnabled by lazy {
        ConfigLoader.getInstance().openGalleryPackUpload
    }

    /**
     * Returns at most 30 images of the bucket whose id is albumId, limited to four MIME types and
     * sorted by modification date, newest first. It blocks, so callers run it on Dispatchers.IO,
     * and it returns an empty list when the cursor is null.
     */
    private fun queryGalleryImages(
        albumId: String,
    ): List<GalleryPhotoData> {
        val photoList: MutableList<GalleryPhotoData> = mutableListOf()
        val projectionList: Array<String> = arrayOf(
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.WIDTH,
            MediaStore.Images.ImageColumns.HEIGHT,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
        )
        // Order matters: in both branches the first value binds the BUCKET_ID placeholder and the
        // other four bind the MIME_TYPE placeholders.
        val selectionArg = arrayOf(
            albumId,
            "image/jpeg", "image/jpg", "image/png", "image/webp"
        )
        val queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        // From API 30 on, sort, limit and offset go in Bundle query args; older versions put them
        // in the sort-order string instead.
        val cursor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val queryArgs = Bundle()
            queryArgs.putString(
                ContentResolver.QUERY_ARG_SQL_SELECTION,
                "${MediaStore.Images.ImageColumns.BUCKET_ID} = ? AND " +
                        "(${MediaStore.Images.Media.MIME_TYPE} = ? OR " +
                        "${MediaStore.Images.Media.MIME_TYPE} = ? OR " +
                        "${MediaStore.Images.Media.MIME_TYPE} = ? OR " +
                        "${MediaStore.Images.Media.MIME_TYPE} = ?)"
            )
            queryArgs.putStringArray(
                ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS,
                selectionArg
            )
            queryArgs.putStringArray(
                ContentResolver.QUERY_ARG_SORT_COLUMNS,
                arrayOf(MediaStore.Images.ImageColumns.DATE_MODIFIED)
            )
            queryArgs.putInt(
                ContentResolver.QUERY_ARG_SORT_DIRECTION,
                ContentResolver.QUERY_SORT_DIRECTION_DESCENDING
            )
            queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 30)
            queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, 0)
            AppContext.getContext().contentResolver.query(
                queryUri,
                projectionList,
                queryArgs,
                null
            )
        } else {
            AppContext.getContext().contentResolver.query(
                queryUri,
                projectionList,
                "${MediaStore.Images.ImageColumns.BUCKET_ID} = ? AND " +
                        "(${MediaStore.Images.Media.MIME_TYPE} = ? OR " +
                        "${MediaStore.Images.Media.MIME_TYPE} = ? OR " +
                        "${MediaStore.Images.Media.MIME_TYPE} = ? OR " +
                        "${MediaStore.Images.Media.MIME_TYPE} = ?)",
                selectionArg,
                "${MediaStore.Images.ImageColumns.DATE_MODIFIED} desc limit 30 offset 0"
            )
        }
        // use closes the cursor even if reading throws.
        cursor?.use {
            while (it.moveToNext()) {
                // A row whose column read throws is dropped, and the loop moves on to the next
                // row.
                runCatching {
                    val id = it.getLong(it.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID))
                    val imageUri = ContentUris.withAppendedId(queryUri, id)
                    val width = it.getInt(it.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.WIDTH))
                    val height = it.getInt(it.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.HEIGHT))
                    val albumName = it.getString(it.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME))
                    val photo = GalleryPhotoData(id, imageUri, width, height, albumName)
                    photoList.add(photo)
                }
            }
        }
        return photoList
    }

    /**
     * The export runs asynchronously, and UploadPackCallback receives its result.
     */
    fun uploadPack(uploadPack: StickerPack) {
        UgcPackHelper.exportPackAsync(uploadPack, true, UploadPackCallback())
    }

    /**
     * id is used as the bucket id. Each call launches its own query, so imagesState ends up with
     * whichever result is emitted last.
     */
    fun loadPackById(id: String) {
        viewModelScope.launch {
            val images = withContext(Dispatchers.IO) {
                queryGalleryImages(id)
            }
            imagesState.emit(images)
        }
    }

    /**
     * Takes only the first list from the callback flow. When the load fails, InternalPackCallback
     * closes the channel without sending. first() then throws NoSuchElementException, runCatching
     * turns that into null, and packsState keeps its old value.
     */
    fun refreshSecondaryPacks() {
        viewModelScope.launch {
            val packs = withContext(Dispatchers.IO) {
                kotlin.runCatching {
                    getInternalPackFlow().first()
                }.getOrNull()
            }
            if (packs != null) {
                packsState.emit(packs)
            }
        }
    }

    /**
     * Starts one paged portal load keyed by this ViewModel's hash code. InternalPackCallback sends
     * the filtered list and closes the channel, which ends awaitClose.
     */
    private fun getInternalPackFlow(): Flow<List<OnlineStickerPack>> = callbackFlow {
        Logger.d("AlbumPack", "internalPackRelated: ")
        var callback: PackListCallback<OnlineStickerPack>? = InternalPackCallback(this, this@AlbumPackViewModel)
        OnlinePackApi.loadPortalPacksPaged(
            this@AlbumPackViewModel.hashCode().toString(), "OnLoad",
            true, false, 130,
            "", "local_default", 0, false, callback
        )
        // Suspends until the channel is closed or the collector cancels; on close it only clears
        // the local reference.
        awaitClose { callback = null }
    }

    /**
     * A blank id, or a null downloaded state, both count as not existing.
     */
    internal fun isPackExists(id: String): Boolean {
        if (StringUtils.isBlank(id)) {
            return false
        }
        val downloaded: Boolean? = UgcPackHelper.getPackState(id).downloaded
        return downloaded ?: false
    }

    /**
     * Cold flow: each collection re-reads imagesState and emits either null or the saved pack.
     */
    fun createPackFromGallery(): Flow<StickerPack?> = flow {
        val images = imagesState.value
        // Example: with 2 loaded photos nothing is decoded and null is emitted at once; 3 to 30
        // photos are accepted.
        if (images.size < 3 || images.size > 30) {
            emit(null)
            return@flow
        }
        val stickers = mutableListOf<Sticker>()
        withContext(Dispatchers.IO) {
            for (image in images) {
                kotlin.runCatching {
                    // Glide's get() blocks until the image is decoded and center-cropped to 512 by
                    // 512, which is why the loop runs on IO. Any failure for one image, in
                    // decoding or writing, skips only that image.
                    val bitmap = Glide.with(AppContext.getContext())
                        .asBitmap()
                        .load(image.uri)
                        .centerCrop()
                        .submit(512, 512)
                        .get()
                    // Fully transparent images are skipped
                    if (isBlankBitmap(bitmap)) return@runCatching
                    ByteArrayOutputStream().use { os ->
                        BitmapUtils.compressBitmap(bitmap, os, 100F)
                        val bytes = os.toByteArray()
                        // The name comes from the MD5 of the compressed bytes, so identical output
                        // maps to the same file in filesDir.
                        val name = "sticker_gallery_${bytes.md5Hex()}"
                        val file = File(AppContext.getContext().filesDir, "$name.webp")
                        file.writeBytes(bytes)
                        stickers.add(Sticker("$name.webp", emptyList()).apply { size = bytes.size.toLong() })
                    }
                }
            }
        }
        // Checked again because skipped images shrink the list. Example: 5 photos with 3 fully
        // transparent leave 2 stickers, so null is emitted.
        if (stickers.size < 3 || stickers.size > 30) {
            emit(null)
            return@flow
        }
        // The pack name is the first photo's album name, or "Pack 1" when that is null. The
        // publisher is the current user's name, or empty when there is no user.
        val albumName = images.first().albumName
        val packName = albumName ?: "Pack 1"
        val packPublisher = UserCenter.getInstance().getCurrentUser()?.name ?: ""
        val pack = PackHelper.createLocalPackWithOption(packName, packPublisher, false, true)
        pack.stickers = stickers
        // The tray image is derived from the first sticker's file, which was written above.
        pack.setTrayImageFile(LocalStickerHelper.convertWebpToPng(stickers.first().imageFileName))
        // Persists the pack after its stickers and tray are set and before it is emitted.
        StickerPackLoader.updateStickerPack(AppContext.getContext(), pack)
        emit(pack)
    }.flowOn(Dispatchers.IO) // the pack is stored off the collector's (main) thread, as Room requires

    /**
     * Hex of the 16-byte MD5 digest, two lowercase digits per byte, so the result is always 32
     * characters.
     */
    private fun ByteArray.md5Hex(): String {
        return MessageDigest.getInstance("MD5").digest(this).joinToString("") { "%02x".format(it) }
    }

    /**
     * Scans pixels column by column and stops at the first one with non-zero alpha; returns true
     * only if every pixel has alpha 0.
     */
    fun isBlankBitmap(bitmap: Bitmap): Boolean {
        for (i in 0 until bitmap.width) {
            for (j in 0 until bitmap.height) {
                if (Color.alpha(bitmap.getPixel(i, j)) != 0) {
                    return false
                }
            }
        }
        return true
    }

    fun isFeatureEnabled(): Boolean = featureEnabled
}
