/*
 * Scans the device's MediaStore images into per-album buckets and exposes a paged image stream
 * filtered by the chosen album name. loadAlbums runs the scan on the IO dispatcher and publishes
 * the result to albums. selectAlbum writes query, which the paging source factory reads each time
 * the Pager builds a new source.
 */
package imagepicker

import android.content.ContentUris
import android.provider.MediaStore
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import core.AppContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AlbumViewModel : ViewModel() {

    private val pageSize = 21

    val albums = MutableStateFlow<List<ScannerImageBucket>>(mutableListOf())
    val query = MutableStateFlow<String?>(null)

    /**
     * Reads query.value only when the Pager calls the factory, so a new album choice reaches
     * paging through the next source created, not the one already loading.
     */
    private fun createPagingSource(): ImagePagingSource {
        return ImagePagingSource(pageSize, query.value)
    }

    /**
     * The empty catch swallows upstream errors, and cachedIn shares loaded pages among collectors
     * while viewModelScope lives.
     */
    val pagingFlow = Pager(
        config = PagingConfig(
            pageSize = pageSize,
            prefetchDistance = 3
        ),
        initialKey = null,
        pagingSourceFactory = { createPagingSource() }
    ).flow.catch { }.cachedIn(viewModelScope)

    /**
     * Groups rows by display name, not by BUCKET_ID. The first row seen for a name supplies the
     * cover URI, and later rows only raise its count. For example, rows A, B, A give A with count
     * 2 and the first A row's URI, then B with count 1.
     */
    private fun queryAlbums(): List<ScannerImageBucket> {
        val resultItems = mutableListOf<ScannerImageBucket>()
        // Any failure while querying or closing the cursor keeps the buckets collected so far
        runCatching {
            val distinctBuckets = HashSet<String>()
            val Img = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val Columns = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID)
            // A null cursor yields an empty list.
            val cursor = AppContext.get().contentResolver.query(Img, Columns, null, null, null) ?: return resultItems
            cursor.use {
                while (it.moveToNext()) {
                    // A row that throws is skipped on its own, so one bad row does not end the
                    // scan.
                    runCatching {
                        val tmpID = it.getLong(it.getColumnIndex(MediaStore.Images.Media._ID))
                        val tmpBucketName = it.getString(it.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))
                        if (distinctBuckets.contains(tmpBucketName)) {
                            resultItems.firstOrNull { item -> item.name == tmpBucketName }?.let { bucket ->
                                bucket.count++
                            }
                        } else {
                            distinctBuckets.add(tmpBucketName)
                            val item = ContentUris.withAppendedId(Img, tmpID)
                            resultItems.add(ScannerImageBucket(item, tmpBucketName, 1))
                        }
                    }
                }
            }
        }
        return resultItems
    }

    suspend fun selectAlbum(albumName: String?) {
        query.emit(albumName)
    }

    fun loadAlbums() {
        viewModelScope.launch {
            val items = withContext(Dispatchers.IO) { queryAlbums() }
            albums.emit(items)
        }
    }


}
