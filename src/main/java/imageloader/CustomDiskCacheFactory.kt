package imageloader

import com.bumptech.glide.disklrucache.DiskLruCache
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.cache.DiskCache
import com.bumptech.glide.load.engine.cache.SafeKeyGenerator
import core.AppContext
import java.io.File

/**
 * Glide's disk cache in the app's cache dir (image_manager_disk_cache, 250 MB), the directory that
 * app.imagecache.DiskCache and the image engine's cache size read.
 */
class CustomDiskCacheFactory : DiskCache.Factory {
    override fun build(): DiskCache {
        val dir = File(AppContext.get().cacheDir, DiskCache.DEFAULT_DISK_CACHE_DIR)
        val cache = DiskLruCache.open(dir, 1, 1, DiskCache.DEFAULT_DISK_CACHE_SIZE.toLong())
        val keys = SafeKeyGenerator()
        return object : DiskCache {
            override fun get(key: Key): File? = cache.get(keys.getSafeKey(key))?.getFile(0)

            override fun clear() {
                dir.listFiles()?.forEach { it.deleteRecursively() }
            }
        }
    }
}
