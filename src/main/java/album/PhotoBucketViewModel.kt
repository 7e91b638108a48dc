/*
 * Exposes the gallery's albums as a paged flow of 20 per page, cached in the ViewModel scope so
 * collectors share the loaded pages while the ViewModel lives. It also reads one album's recent
 * photos from MediaStore on demand.
 */
package album

import android.content.ContentUris
import android.provider.MediaStore
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import core.AppContext
import imagepicker.ScannerImageData
import kotlinx.coroutines.flow.Flow

/** The albums of the gallery (AlbumPagingSource) and the newest photos of one album. */
class PhotoBucketViewModel : ViewModel() {

    val photos: Flow<PagingData<PhotoAlbum>> =
        Pager(PagingConfig(pageSize = 20)) { AlbumPagingSource() }.flow.cachedIn(viewModelScope)

    /** Up to 30 photos of the album, newest first (the ones its pack is made from). */
    fun loadPhotosForBucket(bucketId: String): List<ScannerImageData> {
        val projection = arrayOf(
            MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT
        )
        val result = mutableListOf<ScannerImageData>()
        // The query runs on the calling thread; a null cursor leaves the list empty.
        AppContext.getContext().contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
            "${MediaStore.Images.Media.BUCKET_ID} = ?", arrayOf(bucketId),
            "${MediaStore.Images.Media.DATE_MODIFIED} desc"
        )?.use {
            // Rows come newest-modified first and the loop stops at 30, so a bucket of 100 images
            // yields its 30 latest. Column indexes 0 to 3 follow the projection order, and a
            // missing DATA path becomes an empty string.
            while (it.moveToNext() && result.size < 30) {
                val id = it.getLong(0)
                result.add(
                    ScannerImageData(
                        id, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id),
                        it.getString(1) ?: "", it.getInt(2), it.getInt(3)
                    )
                )
            }
        }
        return result
    }
}
