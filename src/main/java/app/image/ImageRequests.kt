/*
 * Builds image request builders. Each from method logs the source kind under the "ImageWorker"
 * tag, creates a new ImageRequestConfig, and stores the source as the value in its options. It
 * then returns a builder that wraps that config. fromUrl sets no source type and returns a
 * SimpleRequestBuilder; every other from method sets the SourceType matching its argument and
 * returns a ThumbnailRequestBuilder. createRequest skips the builders and creates a request from a
 * default config that holds no source.
 */
package app.image

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import app.asset.AssetPath
import app.asset.SourceType
import app.image.request.SimpleRequestBuilder
import app.image.request.ThumbnailRequestBuilder
import app.imageload.Cancellable
import app.picker.model.ImageRequestConfig
import logging.Logger as AppLogger
import java.io.File

object ImageRequests {

    @JvmStatic
    fun createRequest(): Cancellable {
        return ImageRequestConfig().create()
    }

    @JvmStatic
    fun fromUrl(source: String): SimpleRequestBuilder {
        AppLogger.log("ImageWorker", "source(string)")
        val config = ImageRequestConfig()
        // sourceType is left at whatever ImageRequestConfig starts with; the string alone
        // identifies the source.
        config.options().value = source
        return SimpleRequestBuilder(config)
    }

    @JvmStatic
    fun fromResource(resourceId: Int): ThumbnailRequestBuilder {
        AppLogger.log("ImageWorker", "source(resourceId)")
        val config = ImageRequestConfig()
        // The resource id is stored as a plain Int, so RESOURCE is what marks it as an id rather
        // than another kind of value.
        config.options().value = resourceId
        config.options().sourceType = SourceType.RESOURCE
        return ThumbnailRequestBuilder(config)
    }

    @JvmStatic
    fun fromBitmap(source: Bitmap): ThumbnailRequestBuilder {
        AppLogger.log("ImageWorker", "source(bitmap)")
        val config = ImageRequestConfig()
        config.options().value = source
        config.options().sourceType = SourceType.BITMAP
        return ThumbnailRequestBuilder(config)
    }

    @JvmStatic
    fun fromDrawable(source: Drawable): ThumbnailRequestBuilder {
        AppLogger.log("ImageWorker", "source(drawable)")
        val config = ImageRequestConfig()
        config.options().value = source
        config.options().sourceType = SourceType.DRAWABLE
        return ThumbnailRequestBuilder(config)
    }

    @JvmStatic
    fun fromUri(source: Uri): ThumbnailRequestBuilder {
        AppLogger.log("ImageWorker", "source(uri)")
        val config = ImageRequestConfig()
        config.options().value = source
        config.options().sourceType = SourceType.URI
        return ThumbnailRequestBuilder(config)
    }

    @JvmStatic
    fun fromFile(source: File): ThumbnailRequestBuilder {
        AppLogger.log("ImageWorker", "source(file)")
        val config = ImageRequestConfig()
        // FILE is set without checking that the file exists; ImageLoader.loadRequest checks before
        // choosing this method for strings.
        config.options().value = source
        config.options().sourceType = SourceType.FILE
        return ThumbnailRequestBuilder(config)
    }

    @JvmStatic
    fun fromAssets(source: AssetPath): ThumbnailRequestBuilder {
        AppLogger.log("ImageWorker", "source(assetsSource)")
        val config = ImageRequestConfig()
        config.options().value = source
        // The AssetPath object itself is stored, not its path string.
        config.options().sourceType = SourceType.ASSETS
        return ThumbnailRequestBuilder(config)
    }
}
