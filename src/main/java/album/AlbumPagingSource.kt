/*
 * Loads the device's image folders from MediaStore as one page. Images are grouped by bucket, and
 * only buckets with 3 to 30 images are kept, newest modified first. Each row becomes a PhotoAlbum
 * of bucket id and display name. From Android 11 (R) the grouping goes through ContentResolver
 * query arguments; on older releases it goes inside the selection string. Errors are logged and
 * returned as LoadResult.Error.
 */
package album

import android.content.ContentResolver
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import androidx.paging.PagingSource
import androidx.paging.PagingState
import core.AppContext
import logging.Logger

class AlbumPagingSource : PagingSource<Int, PhotoAlbum>() {

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PhotoAlbum> {
        return try {
            val bucketList = mutableListOf<PhotoAlbum>()
            val projection = arrayOf(
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.BUCKET_ID
            )
            val cursor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val bundle = Bundle()
                // Grouping by bucket_id collapses all images of a folder into one row.
                bundle.putString(ContentResolver.QUERY_ARG_SQL_GROUP_BY, "bucket_id")
                // Both bounds are inclusive: a folder of 2 or 31 images is dropped, while a folder
                // of 3 or 30 images is kept.
                bundle.putString(
                    ContentResolver.QUERY_ARG_SQL_HAVING, "COUNT(*) >= 3 AND COUNT(*) <= 30"
                )
                bundle.putStringArray(
                    ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf(MediaStore.Images.Media.DATE_MODIFIED)
                )
                bundle.putInt(
                    ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING
                )
                AppContext.getContext().contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, bundle, null
                )
            } else {
                // Older releases have no query arguments, so the grouping is passed in the selection clause
                AppContext.getContext().contentResolver.query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projection,
                    "group by ${MediaStore.Images.Media.BUCKET_ID} HAVING COUNT(*) >= 3 AND COUNT(*) <= 30",
                    null,
                    "${MediaStore.Images.Media.DATE_MODIFIED} desc"
                )
            }
            // A null cursor yields an empty page rather than an error, and use closes the cursor
            // when reading ends.
            cursor?.use {
                while (it.moveToNext()) {
                    // Each row is caught on its own, so a row with a missing column or a null id
                    // or name is skipped while the other rows still load.
                    runCatching {
                        val bucketName = it.getString(it.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME))
                        val bucketId = it.getString(it.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID))
                        bucketList.add(PhotoAlbum(bucketId!!, bucketName!!))
                    }
                }
            }
            // Null keys on both sides mean every album comes in this single page and Paging never
            // asks for more.
            LoadResult.Page(data = bucketList, prevKey = null, nextKey = null)
        } catch (t: Throwable) {
            Logger.e("AlbumPagingSource", "load error", t)
            LoadResult.Error(t)
        }
    }

    /**
     * A refresh always reloads from the start with a null key.
     */
    override fun getRefreshKey(state: PagingState<Int, PhotoAlbum>): Int? = null

    /**
     * Tells Paging not to treat a repeated load with the same key as an error.
     */
    override val keyReuseSupported: Boolean
        get() = true
}
