/*
 * Queries the device's MediaStore for image files of five MIME types, newest modified first, one
 * page at a time by limit and offset. The single method builds the query in one of two ways. On
 * Android R and later it passes a Bundle of query arguments; on earlier versions it passes a SQL
 * selection and a sort string that carries the limit and offset. It then walks the cursor and
 * skips rows whose file path no longer exists on disk. Each remaining row becomes a MediaFile
 * wrapped in a MediaStickerEntity with an animated-WebP flag, and the method returns these with a
 * flag telling whether the page was full.
 */
package `in`

import android.content.ContentResolver
import android.content.ContentUris
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import com.bratelio.sticker.lib_renrizo.model.MediaFile
import com.bratelio.sticker.lib_renrizo.model.MediaStickerEntity
import app.util.BitmapUtils
import logging.Logger
import core.AppContext
import java.io.File

/**
 * Queries gallery media via [queryGalleryStickers].
 *
 */
class GalleryStickerRepository {

    /**
     * Log tag used by both debug lines written after the query.
     */
    private val tag = "GalleryStickerRepositor"
    /**
     * Query local images
     */
    fun queryGalleryStickers(limit: Int, offset: Int): Pair<MutableList<MediaStickerEntity>, Boolean> {
        // Holds only rows that pass the file-existence check, so it can be shorter than the number
        // of rows the cursor returned.
        val list = mutableListOf<MediaStickerEntity>()
        // Fields to retrieve
        val projection = arrayOf(
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Files.FileColumns.WIDTH,
            MediaStore.Files.FileColumns.HEIGHT,
            MediaStore.Files.FileColumns.SIZE,
            MediaStore.Files.FileColumns.MIME_TYPE,
        )

        // These values are bound in order to the five "?" placeholders in the selection, so the
        // two counts must match: adding a type means adding an entry here and another "MIME_TYPE =
        // ? OR" clause in both query branches.
        val selectionArgs = arrayOf(
            "image/jpeg",
            "image/jpg",
            "image/png",
            "image/webp",
            "image/gif"
        )
        // Both the query and each row's content URI use the Files collection on the external
        // volume, so the URIs point into the Files table rather than the Images table.
        val collection: Uri = MediaStore.Files.getContentUri("external")
        // Perform a query on the MediaStore
        val cursor = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            // On Android R and later, paging goes through QUERY_ARG_LIMIT and QUERY_ARG_OFFSET
            // rather than being appended to the sort order text.
            val queryArgs =  Bundle().apply {
                putString(
                    ContentResolver.QUERY_ARG_SQL_SELECTION,
                    "(${MediaStore.Files.FileColumns.MIME_TYPE} = ? OR " +
                            "${MediaStore.Files.FileColumns.MIME_TYPE} = ? OR " +
                            "${MediaStore.Files.FileColumns.MIME_TYPE} = ? OR " +
                            "${MediaStore.Files.FileColumns.MIME_TYPE} = ? OR " +
                            "${MediaStore.Files.FileColumns.MIME_TYPE} = ?)"
                )

                putStringArray(
                    ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS,
                    selectionArgs
                )
                // Sorting by modification date descending lets offset n plus limit continue where
                // the previous page ended, as long as the media set does not change between calls.
                putStringArray(
                    ContentResolver.QUERY_ARG_SORT_COLUMNS,
                    arrayOf(MediaStore.Files.FileColumns.DATE_MODIFIED)
                )
                putInt(
                    ContentResolver.QUERY_ARG_SORT_DIRECTION,
                    ContentResolver.QUERY_SORT_DIRECTION_DESCENDING
                )
                putInt(
                    ContentResolver.QUERY_ARG_LIMIT,
                    limit
                )
                putInt(ContentResolver.QUERY_ARG_OFFSET, offset)
            }
            AppContext.getContext().contentResolver.query(collection, projection, queryArgs, null)
        }else {
            // Before Android R, limit and offset ride inside the sort order string; for example,
            // limit 30 and offset 60 give "... desc limit 30 offset 60".
            AppContext.getContext().contentResolver.query(
                collection,
                projection,
                "(${MediaStore.Files.FileColumns.MIME_TYPE} = ? OR " +
                        "${MediaStore.Files.FileColumns.MIME_TYPE} = ? OR " +
                        "${MediaStore.Files.FileColumns.MIME_TYPE} = ? OR " +
                        "${MediaStore.Files.FileColumns.MIME_TYPE} = ? OR " +
                        "${MediaStore.Files.FileColumns.MIME_TYPE} = ?)",
                selectionArgs,
                "${MediaStore.Files.FileColumns.DATE_MODIFIED} desc limit $limit offset $offset",
            )
        }

        // Counts every row read from the cursor, including rows later skipped or failing, so the
        // has-more flag reflects rows returned by MediaStore rather than entities kept.
        var interatedCount = 0
        // use closes the cursor after the loop; a null cursor leaves the list empty and the count
        // at 0, so the flag comes out false.
        cursor?.use { cursor ->
            while (cursor.moveToNext()) {
                // Incremented before runCatching, so a row whose parsing throws is still counted.
                interatedCount++
                runCatching {
                    // Get values of columns for a given image.
                    val id = cursor.getLong(
                        cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                    )
                    val name = cursor.getString(
                        cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME)
                    )
                    // The content URI is the Files collection URI with the row id appended.
                    val contentUri: Uri = ContentUris.withAppendedId(
                        collection,
                        id
                    )
                    // A null path makes the File constructor below throw, and runCatching swallows
                    // that, so the row is dropped.
                    val data = cursor.getString(
                        cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
                    )
                    val width = cursor.getInt(
                        cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.WIDTH)
                    )
                    val height = cursor.getInt(
                        cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.HEIGHT)
                    )
                    val size = cursor.getLong(
                        cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.SIZE)
                    )
                    val type = cursor.getString(
                        cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MIME_TYPE)
                    )
                    val file = File(data)
                    // return@runCatching ends only this row's block; the while loop goes on to the
                    // next row.
                    if (!file.exists()) return@runCatching

                    // The animated check inspects the file at the path itself, not the MIME type
                    // column.
                    val isAnimatedWebp = BitmapUtils.isAnimatedWebpPath(data)
                    val media = MediaFile(
                        contentUri,
                        name,
                        id,
                        data,
                        width,
                        height,
                        size,
                        type,
                        0L
                    )
                    list.add(MediaStickerEntity(media, isAnimatedWebp))
                }

            }
        }
        Logger.d(tag, "getGalleryStickers: $list")
        Logger.d(tag, "getGalleryStickers: ${interatedCount >= limit}")
        // With limit 30, reading 30 rows of which 2 have missing files gives 28 entities and true;
        // reading 12 rows gives false, marking the last page.
        return Pair(list, interatedCount >= limit)
    }
}
