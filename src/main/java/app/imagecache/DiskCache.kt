package app.imagecache

import android.content.Context
import android.text.TextUtils
import java.io.File

object DiskCache {

    /**
     * Returns the file stored in the image disk cache for [url], or null if there is none.
     */
    fun getCacheFile(context: Context, url: String): File? {
        // An empty URL returns null before any cache or disk work is done.
        if (TextUtils.isEmpty(url)) {
            return null
        }

        val request = ImageRequest(k6.h_2(url), y6.c_2.c())

        val cacheKey = i6.j_2().b(request)

        try {

            // The lookup only finds entries written under this same directory name inside the app
            // cache dir.
            val down = y5.b_2.j0(
                File(context.getCacheDir(), "image_manager_disk_cache"), 1, 1, 100000000
            )
            val value = down.L(cacheKey)

            if (value != null) {
                val file = value.a(0)
                return file
            }

        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
        return null
    }
}
