package app.imageload

import android.content.Context
import android.widget.ImageView
import java.io.File

/** A request that puts its image into a view. */
interface RequestManager {
    fun into(context: Context, view: ImageView?)
}

/** An image engine of the request framework: loads its configured source into views and manages its cache. */
interface ImageLoader : RequestManager {
    fun load(targetView: ImageView)

    fun display(context: Context, view: ImageView?)

    fun getCacheSize(context: Context): Long

    fun getCacheFile(context: Context, url: String): File

    fun clearCache(context: Context): Boolean

    override fun into(context: Context, view: ImageView?) = display(context, view)
}

/** The engine's setup and cache lookups, without a request. */
interface Cancellable {
    fun initialize(context: Context) {}

    fun getCachedFile(context: Context, url: String): File? =
        (this as? ImageLoader)?.getCacheFile(context, url)?.takeIf { it.exists() }
}

/** An engine that takes a request's options (BaseImageLoader.updateConfig). */
interface LoadConfigurable
