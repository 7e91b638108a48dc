/*
 * Pages image entries out of MediaStore, newest modified first, with a camera placeholder at the
 * front of the first page. load turns the Int key into a row offset, runs queryMediaPage on the IO
 * dispatcher, and sets the next key to offset plus pageSize while a full page of rows came back.
 * queryMediaPage matches five image MIME types and drops rows whose file is missing. It pages with
 * Bundle arguments on API 30 and later, or with a LIMIT/OFFSET suffix on the sort order before
 * that. Keys only move forward: prevKey and the refresh key are always null.
 */
package app.gallery

import android.content.ContentResolver
import android.content.ContentUris
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import androidx.paging.PagingState
import core.AppContext
import logging.Logger
import app.util.StringUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class MediaFilePageSource(private val pageSize: Int, private val fromPosition: Int) : BaseUiState() {
    companion object {
        private const val TAG = "MediaFilePageSource"
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, MediaFile> {
        // A null key marks the initial load and maps to row offset 0.
        val position = params.key ?: 0
        val isFirst = StringUtils.isFirstPage(params.key)
        // The camera placeholder is built only for the page that StringUtils.isFirstPage reports
        // as first.
        val cameraMediaFile = if (isFirst) createCameraItem() else null
        try {
            // A failed query is rethrown as is, and the outer catch turns it into
            // LoadResult.Error.
            val result = withContext(Dispatchers.IO) {
                try {
                    queryMediaPage(pageSize, position, fromPosition)
                } catch (exception: Throwable) {
                    throw exception
                }
            }
            val data = result!!.first
            val hasMore = result!!.second
            // MediaFile is a data class, so contains compares field values; the placeholder goes
            // to index 0 unless an equal item is already in the list.
            if (cameraMediaFile != null && !data.contains(cameraMediaFile)) {
                data.add(0, cameraMediaFile)
            }
            // Example: with pageSize 20 at position 40, a cursor of 20 rows gives nextKey 60,
            // while 13 rows give null and loading stops. The offset advances by pageSize no matter
            // how many items were kept.
            val nextKey = if (hasMore) {
                position + pageSize
            } else null
            Logger.d(TAG, "position $position data=${data.map { it.uri }}")
            Logger.d(TAG, "data size = ${data.size} fromPosition = $fromPosition")
            return LoadResult.Page(
                data = data,
                prevKey = null,
                nextKey = nextKey
            )
        } catch (exception: Throwable) {
            // Any throwable from the query or from the steps above is returned as LoadResult.Error
            // instead of being thrown.
            Logger.e(TAG, "load error", exception)
            return LoadResult.Error(exception)
        }
    }

    /**
     * Every field is fixed, so any two calls give equal items under data-class equality.
     */
    private fun createCameraItem(): MediaFile {
        return MediaFile(
            uri = Uri.EMPTY,
            name = "TakePhoto",
            id = -1,
            path = "TakePhoto",
            width = -1,
            height = -1,
            size = -1,
            mimeType = "TakePhoto"
        )
    }

    override fun getRefreshKey(state: PagingState<Int, MediaFile>): Int? = null

    /**
     * Returns the items kept from one page plus whether the cursor held at least limit rows, which
     * load uses as its has-more flag.
     */
    fun queryMediaPage(limit: Int = 20, offset: Int = 0, fromPosition: Int): Pair<MutableList<MediaFile>, Boolean> {
        val resultData = mutableListOf<MediaFile>()
        val projection = arrayOf(
            MediaStore.Files.FileColumns._ID,
            MediaStore.Files.FileColumns.DISPLAY_NAME,
            MediaStore.Files.FileColumns.DATA,
            MediaStore.MediaColumns.WIDTH,
            MediaStore.MediaColumns.HEIGHT,
            MediaStore.MediaColumns.SIZE,
            MediaStore.MediaColumns.MIME_TYPE
        )

        // Selection arguments for the pre-R query, bound in order to the five ? placeholders.
        val queryArgs = arrayOf(
            "image/jpeg",
            "image/jpg",
            "image/png",
            "image/webp",
            "image/gif"
        )

        // The external Files table covers all media kinds, so the MIME type selection is what
        // limits results to images.
        val queryVolumeUri = MediaStore.Files.getContentUri("external")

        // API 30 and later pass the selection, the sort, the limit and the offset as Bundle query
        // arguments.
        val cursor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val selection = "(${MediaStore.MediaColumns.MIME_TYPE} = ? OR " +
                    "${MediaStore.MediaColumns.MIME_TYPE} = ? OR " +
                    "${MediaStore.MediaColumns.MIME_TYPE} = ? OR " +
                    "${MediaStore.MediaColumns.MIME_TYPE} = ? OR " +
                    "${MediaStore.MediaColumns.MIME_TYPE} = ?)"
            val sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED

            val queryArgs = Bundle().apply {
                putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection)
                putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, arrayOf(
                    "image/jpeg",
                    "image/jpg",
                    "image/png",
                    "image/webp",
                    "image/gif"
                ))
                putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, arrayOf(sortOrder))
                // Descending DATE_MODIFIED puts the newest modified images first, so offsets count
                // from the newest.
                putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING)
                putInt(ContentResolver.QUERY_ARG_LIMIT, limit)
                putInt(ContentResolver.QUERY_ARG_OFFSET, offset)
            }
            AppContext.context.contentResolver.query(
                queryVolumeUri,
                projection,
                queryArgs,
                null
            )
        } else {
            val selection = "(${MediaStore.MediaColumns.MIME_TYPE} = ? OR " +
                    "${MediaStore.MediaColumns.MIME_TYPE} = ? OR " +
                    "${MediaStore.MediaColumns.MIME_TYPE} = ? OR " +
                    "${MediaStore.MediaColumns.MIME_TYPE} = ? OR " +
                    "${MediaStore.MediaColumns.MIME_TYPE} = ?)"
            // Older releases append paging to the sort order; for example, limit 20 and offset 40
            // give "date_modified desc limit 20 offset 40".
            val sortOrder = "${MediaStore.Files.FileColumns.DATE_MODIFIED} desc limit $limit offset $offset"

            AppContext.context.contentResolver.query(
                queryVolumeUri,
                projection,
                selection,
                queryArgs,
                sortOrder
            )
        }

        // Counts every row the cursor returns, including rows dropped below, so has-more depends
        // on MediaStore rows rather than on kept items.
        var totalSize = 0

        // use closes the cursor even if an exception escapes; a null cursor leaves the list empty
        // and has-more false for any positive limit.
        cursor?.use {
                while (it.moveToNext()) {
                    totalSize++
                    try {
                        val idColumn = it.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)
                        val nameColumn = it.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)
                        val id = it.getLong(idColumn)
                        val name = it.getString(nameColumn)
                        val uri = ContentUris.withAppendedId(queryVolumeUri, id)
                        val dataPathColumn = it.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA)
                        val widthColumn = it.getColumnIndexOrThrow(MediaStore.MediaColumns.WIDTH)
                        val heightColumn = it.getColumnIndexOrThrow(MediaStore.MediaColumns.HEIGHT)
                        val sizeColumn = it.getColumnIndexOrThrow(MediaStore.MediaColumns.SIZE)
                        val mimeTypeColumn = it.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE)
                        // A null DATA value makes File throw below, and the catch then skips that
                        // row.
                        val dataPath = it.getString(dataPathColumn)
                        val width = it.getInt(widthColumn)
                        val height = it.getInt(heightColumn)
                        val size = it.getLong(sizeColumn)
                        val mimeType = it.getString(mimeTypeColumn)
                        val file = File(dataPath)
                        // Rows whose file is gone from disk are dropped, so a page can hold fewer
                        // than limit items.
                        if (file.exists()) {
                            resultData.add(
                                MediaFile(
                                    uri = uri,
                                    name = name,
                                    id = id,
                                    path = dataPath,
                                    width = width,
                                    height = height,
                                    size = size,
                                    mimeType = mimeType,
                                    duration = 0L
                                )
                            )
                        }
                    } catch (exception: Throwable) {
                        // 跳过读取失败的条目
                    }
                }
            }
        // Example: limit 20, 20 rows read and 3 files missing gives 17 items with has-more true.
        return Pair(resultData.toMutableList(), totalSize >= limit)
    }
}
