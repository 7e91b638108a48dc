/*
 * Finds the file that an image disk cache holds for a URL. The key comes from the URL with an
 * empty signature, and the cache is opened just for one lookup. Any failure yields null.
 */
package app.imagecache

import android.content.Context
import android.text.TextUtils
import com.bumptech.glide.disklrucache.DiskLruCache
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.signature.EmptySignature
import java.io.File

object DiskCache {

    /**
     * Returns the file stored in the image disk cache for [url], or null if there is none.
     */
    fun getCacheFile(context: Context, url: String): File? {
        // An empty URL returns at once, before any cache is opened.
        if (TextUtils.isEmpty(url)) {
            return null
        }

        val request = ImageRequest(GlideUrl(url), EmptySignature.obtain())

        val cacheKey = SafeKeyGenerator().getSafeKey(request)

        try {

            // The cache is opened with version 1, one value per entry and a 100000000-byte cap. It
            // is closed in the finally block, so it is also closed before the early return.
            val down = DiskLruCache.open(
                File(context.getCacheDir(), "image_manager_disk_cache"), 1, 1, 100000000
            )
            try {
                val value = down.get(cacheKey)

                if (value != null) {
                    return value.getFile(0)
                }
            } finally {
                down.close()
            }

        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        return null
    }
}
