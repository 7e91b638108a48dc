/*
 * Pages device images out of MediaStore for the picker, newest modified first, optionally limited
 * to one bucket. Each load takes a row offset as key, runs a limited, offset query on the IO
 * dispatcher and turns the rows into ScannerImageData. The page at offset 0 gets a take-photo
 * placeholder at its head. Keys step forward by pageSize, there is no previous key, and any
 * refresh restarts at offset 0. A query that returns fewer than pageSize rows ends the list.
 */
package imagepicker

import android.content.ContentResolver
import android.content.ContentUris
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import androidx.paging.PagingSource
import androidx.paging.PagingState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import core.AppContext

/**
 * pageSize is both the query limit and the step between keys.
 */
internal class ImagePagingSource(
    private val pageSize: Int,
    val bucketDisplayName: String?,
) : PagingSource<Int, ScannerImageData>() {

    private val wideRatios by lazy {
        doubleArrayOf(1.0, 0.7)
    }
    private val tallRatios by lazy {
        doubleArrayOf(1.0, 1.3)
    }

    /**
     * A jump reloads through getRefreshKey, so it lands back on the first page.
     */
    override val jumpingSupported: Boolean
        get() = true

    /**
     * Ignores the anchor position, so every refresh or jump reloads from offset 0, including the
     * take-photo entry.
     */
    override fun getRefreshKey(state: PagingState<Int, ScannerImageData>): Int? {
        return 0
    }


    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ScannerImageData> {
        // The initial load has a null key and starts at offset 0.
        val position = params.key ?: 0

        // The first page starts with the "take photo" entry
        val markerItem = if (position == 0) takePhotoItem() else null
        return try {
            // The content resolver query blocks, so it runs on the IO dispatcher.
            val (data, isEndOfList) = withContext(Dispatchers.IO) {
                queryImages(
                    pageSize,
                    position,
                    bucketDisplayName
                )
            }.also {
                // Inserted at index 0 so the placeholder precedes the newest image; with pageSize
                // 30 and 30 rows the first page holds 31 items, while isEndOfList was already
                // fixed from the 30 rows.
                if (markerItem != null && !it.first.contains(markerItem)) {
                    it.first.add(0, markerItem)
                }
            }
            // Example: pageSize 30, position 60 and 30 rows give nextKey 90; 12 rows give null and
            // appending stops.
            val nextKey = if (isEndOfList) null else position + pageSize
            val uris = data.map { it.uri }
            Logger.log(TAG, "position $position data=$uris")
            // prevKey is null because pages only load forward from offset 0.
            LoadResult.Page(data, null, nextKey)
        } catch (e: Exception) {
            // Query failures become a load error instead of an exception, leaving retry to the
            // Paging UI.
            LoadResult.Error(e)
        }
    }

    /**
     * Returns this page's images and whether fewer than pageSize rows came back.
     */
    private fun queryImages(
        pageSize: Int,
        position: Int,
        bucketDisplayName: String?
    ): Pair<ArrayList<ScannerImageData>, Boolean> {
        val resultData = ArrayList<ScannerImageData>()
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.WIDTH,
            MediaStore.Images.Media.HEIGHT,
            MediaStore.Images.Media.DATA,
        )
        // A non-blank bucket name goes first because its placeholder comes first in the selection;
        // the five MIME types follow, matching the five MIME placeholders in order. A blank name
        // is treated like null.
        val args =
            if (bucketDisplayName.isNullOrBlank()) {
                arrayOf(
                    "image/jpeg",
                    "image/jpg",
                    "image/png",
                    "image/webp",
                    "image/gif"
                )
            } else {
                arrayOf(
                    bucketDisplayName,
                    "image/jpeg",
                    "image/jpg",
                    "image/png",
                    "image/webp",
                    "image/gif"
                )
            }
        // With a bucket this reads "bucket_display_name = ? AND (mime_type = ? OR … OR mime_type =
        // ?)"; without one, only the bracketed MIME test remains.
        val selection = buildString {
            if (!bucketDisplayName.isNullOrBlank()) {
                append(MediaStore.Images.Media.BUCKET_DISPLAY_NAME).append(" = ? AND ")
            }
            append("(")
            append(MediaStore.Images.Media.MIME_TYPE).append(" = ? OR ")
            append(MediaStore.Images.Media.MIME_TYPE).append(" = ? OR ")
            append(MediaStore.Images.Media.MIME_TYPE).append(" = ? OR ")
            append(MediaStore.Images.Media.MIME_TYPE).append(" = ? OR ")
            append(MediaStore.Images.Media.MIME_TYPE).append(" = ?")
            append(")")
        }
        val collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val cursor =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // From Android R on, selection, sort, limit and offset travel as query arguments
                // in a Bundle.
                val queryArgs = Bundle()
                queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection)
                queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, args)

                queryArgs.putStringArray(
                    ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf(
                        MediaStore.Images.Media.DATE_MODIFIED
                    )
                )

                queryArgs.putInt(
                    ContentResolver.QUERY_ARG_SORT_DIRECTION,
                    ContentResolver.QUERY_SORT_DIRECTION_DESCENDING
                )

                queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, pageSize)
                // This key holds the same string as ContentResolver.QUERY_ARG_OFFSET.
                queryArgs.putInt(
                    "android:query-arg-offset",
                    position
                )
                AppContext.get().contentResolver.query(
                    collection,
                    projection,
                    queryArgs,
                    null
                )
            } else {
                // Older releases take limit and offset through the sort order
                val sortField = MediaStore.Images.Media.DATE_MODIFIED + " desc".plus(
                    " limit $pageSize"
                ).plus(" offset $position")
                // With pageSize 30 and position 60 the sort order reads "date_modified desc limit
                // 30 offset 60".
                AppContext.get()
                    .contentResolver
                    .query(collection, projection, selection, args, sortField)
            }
        // Counts every row the cursor yields, even rows that fail conversion below.
        var count = 0
        cursor?.use {
            while (it.moveToNext()) {
                count++
                runCatching {
                    // Inside runCatching, a row that throws, such as a null DATA value hitting !!,
                    // is skipped without stopping the loop.
                    val idColumn = it.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                    val id = it.getLong(idColumn)
                    val contentUri = ContentUris.withAppendedId(
                        collection,
                        id
                    )
                    val widthColumn = it.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH)
                    val heightColumn = it.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT)
                    val dataColumn = it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                    val width = it.getInt(widthColumn)
                    val height = it.getInt(heightColumn)
                    val data = it.getString(dataColumn)!!
                    resultData.add(ScannerImageData(id, contentUri, data, width, height))
                }
            }
        }
        // Compares the raw row count, so skipped rows do not end the list early.
        val isLastPage = count < pageSize

        return Pair(ArrayList<ScannerImageData>(resultData), isLastPage)
    }

    /**
     * The placeholder uses id -1, an empty Uri and a fixed path; its uniqueId still comes from
     * nanoTime, so two calls give unequal items.
     */
    private fun takePhotoItem() = ScannerImageData(-1, Uri.EMPTY, "TakePhoto", -1, -1)

    private companion object {
        private const val TAG = "ImageScanner"
    }
}
