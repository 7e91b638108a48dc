package app.imageloader

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.widget.ImageView
import app.exception.InvalidModelException
import app.exception.NullResourceException
import app.imageload.BaseImageLoader
import app.picker.model.PickerState
import app.transform.RoundedCornersTransform
import base.CircleShape
import base.RoundShape
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.disklrucache.DiskLruCache
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.UnitTransformation
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.target.Target
import app.imagecache.DiskCache
import kotlinx.coroutines.Dispatchers
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import logging.Logger as AppLogger
import ui.common.AvatarUtils
import com.calrolin.common.utils.DensityUtils as SizeUtils
import ui.common.launchInLifecycle
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * Supports to load network images, local images, drawable, resource images, assets images,
 * uris and bytes.
 */
class GlideImageEngine : BaseImageLoader() {

    /**
     * Runs the block through the context's launchInLifecycle on the IO dispatcher; display uses it
     * for blocking Glide work.
     */
    private fun launchBackground(context: Context, block: () -> Unit) {
        context.launchInLifecycle(Dispatchers.IO) {
            block()
        }
    }

    /**
     * Same as launchBackground but on the main dispatcher, used for callbacks and for Glide calls
     * that need the main thread.
     */
    private fun launchMain(context: Context, block: () -> Unit) {
        context.launchInLifecycle(Dispatchers.Main) {
            block()
        }
    }

    /**
     * Returns a generated avatar only when the placeholder text is non-empty (TextUtils.isEmpty
     * also treats null as empty), otherwise null so the numeric resource fallbacks below apply.
     */
    private fun loadPlaceholder(context: Context, view: ImageView?, config: PickerState): Drawable? {
        val avatarText = config.placeholder.text
        return if (TextUtils.isEmpty(avatarText)) {
            null
        } else {
            // The size is the view's layout width, or 0 when the view or its layout params are
            // missing.
            val viewSize = view?.layoutParams?.width ?: 0
            AvatarUtils.getAvatarDrawable(context, avatarText, viewSize)
        }
    }

    /**
     * Builds the shared request settings for every load* method below, attaches optional
     * callbacks, shape and size handling, then starts the load into the view on the main thread;
     * the steps only change the builder, so their order decides which settings win.
     */
    private fun applyRequest(context: Context, view: ImageView?, config: PickerState, requestBuilder: RequestBuilder<Drawable>) {
        var builder = requestBuilder
        val avatarDrawable = loadPlaceholder(context, view, config)
        // When config.enabled is true the disk cache is skipped entirely; otherwise Glide picks
        // the strategy per source.
        var options = RequestOptions()
            .diskCacheStrategy(if (config.enabled) DiskCacheStrategy.NONE else DiskCacheStrategy.AUTOMATIC)
            // A non-zero placeholder.height is used as the placeholder resource id; a later
            // drawable placeholder replaces it.
            if (config.placeholder.height != 0) {
                options = options.placeholder(config.placeholder.height)
            }
                // The avatar drawable takes priority as the error image; placeholder.width is the
                // error resource id used only without an avatar.
                if (avatarDrawable != null) {
                options = options.error(avatarDrawable)
            } else if (config.placeholder.width != 0) {
                options = options.error(config.placeholder.width)
            }
            // Setting the avatar drawable here comes after the resource id, so when both exist the
            // avatar is what shows during loading.
            options = if (avatarDrawable != null) {
                options.placeholder(avatarDrawable)
            } else {
                options
            }

        val requestOptions = options

        // A no-op bitmap transformation, so animated WebP frames are wrapped but left unchanged.
        val drawableTransitionOptions = UnitTransformation.get<Bitmap>()

        builder = builder
            .apply(requestOptions)
            .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(drawableTransitionOptions))

        // Report the load result to the callback on the main thread
        if (config.sourceItem != null) {
            // Both callbacks return false, so Glide still sets the result or error image on the
            // target itself.
            val listener = object : RequestListener<Drawable> {
                override fun onResourceReady(
                    resource: Drawable,
                    model: Any,
                    target: Target<Drawable>?,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    launchMain(context) {
                        config.sourceItem?.onSuccess(resource)
                    }
                    return false
                }

                override fun onLoadFailed(
                    exception: GlideException?,
                    model: Any?,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    launchMain(context){
                        // Glide can pass a null exception, so a NullResourceException stands in to
                        // keep onFailure non-null.
                        config.sourceItem?.onFailure(exception ?: NullResourceException())
                    }
                    return false
                }
            }
            builder = builder.listener(listener)
        }

        // Circle cropping and rounded corners are chosen from config.config, and each check is
        // separate.
        if (config.config is CircleShape) {
            builder = builder.transform(CircleCrop())
        }

        if (config.config is RoundShape) {
            // The radius is converted from dp to pixels, while borderWidth is passed through
            // unconverted.
            val shape = (config.config as RoundShape)
            builder = builder.transform(
                RoundedCornersTransform(context, SizeUtils.dpToPx(shape.radius),
                shape.borderWidth, shape.borderColor, shape.topCorners, shape.bottomCorners
            ))
        }

        // -99 leaves the size unset, -999 asks for the original size
        if (config.pickerMode.width != -99 &&
            config.pickerMode.height != -99
        ) {
            // The override uses half the configured value in dp: a width of 200 becomes
            // dpToPx(100f); -999 keeps the source's original size on that axis.
            val width = config.pickerMode.width
            val height = config.pickerMode.height
            builder = builder.override(
                if (width == -999) Target.SIZE_ORIGINAL else SizeUtils.dpToPx(width / 2f),
                if (height == -999) Target.SIZE_ORIGINAL else SizeUtils.dpToPx(height / 2f)
            )
        }

        // A positive limit is passed to Glide as the timeout in milliseconds; zero or negative
        // keeps Glide's default.
        if (config.limit > 0) {
            AppLogger.info("GlideEngine", "set timeout ${config.limit}")
            builder = builder.timeout(config.limit)
        }
        AppLogger.info("GlideEngine", "start load")
        // into must run on the main thread, so the load is started there even when applyRequest is
        // called from elsewhere.
        launchMain(context){
            builder.into(view)
        }
    }

    /**
     * Reads Glide's internal disk cache directory with app version 1, one value per entry and a
     * 262144000 byte limit; the return inside runCatching leaves the method directly with the size
     * in bytes.
     */
    override fun getCacheSize(context: Context): Long {
        kotlin.runCatching {
            // Opens the default internal disk cache directory (250 MB) to read its size
            return DiskLruCache.open(
                File(context.cacheDir, "image_manager_disk_cache"),
                1, 1, 262144000L
            ).use { it.size() }
        }.onFailure {
            // On any failure the error is logged and the method falls through to return 0.
            AppLogger.error("GlideEngine", "getCacheSize error : $it")
        }
        return 0
    }

    override fun getCacheFile(context: Context, url: String): File {
        // The cast throws if DiskCache.getCacheFile does not return a File.
        return DiskCache.getCacheFile(context, url) as File
    }

    /**
     * Returns true once the memory clear is scheduled on the main thread, before it has actually
     * run; only the disk cache is left untouched.
     */
    override fun clearCache(context: Context): Boolean {
        kotlin.runCatching {
            launchMain(context){
                Glide.get(context).clearMemory()
            }
            launchMain(context){
                AppLogger.info("GlideEngine", "clearMemoryCache")
            }
            return true
        }
        return false
    }

    /**
     * Downloads the inherited config's value to a cache file on the IO dispatcher and reports the
     * file or the error to config.listener on the main thread.
     */
    override fun display(context: Context, view: ImageView?) {
        val value = config?.value
        // Any non-String value, including null, fails at once on the calling thread without
        // starting a download.
        if (value !is String) {
            config?.listener?.onFailure(InvalidModelException())
            return
        }
        launchBackground(context) {
            runCatching {
                var futureBuilder = Glide.with(context)
                    .asFile()
                    .load(value)
                    .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(CenterInside()))
                val limit = config?.limit?.toLong() ?: 0L
                val width = config?.pickerMode?.width ?: -99
                val height = config?.pickerMode?.height ?: -99
                // Unlike applyRequest, these sizes are used as raw pixels with no dp conversion or
                // halving; Int.MIN_VALUE is the value of Target.SIZE_ORIGINAL.
                if (width != -99 && height != -99) {
                    futureBuilder = futureBuilder.override(
                        if (width == -999) Int.MIN_VALUE else width,
                        if (height == -999) Int.MIN_VALUE else height
                    )
                }
                AppLogger.info("GlideEngine", "downloadImage timeout = $limit")
                // get blocks this IO coroutine until the file is ready; with a positive limit it
                // waits that many milliseconds and a timeout lands in onFailure.
                val result = futureBuilder.submit()
                val file = try { (if (limit > 0) {
                    result.get(config?.limit?.toLong() ?: 0L, TimeUnit.MILLISECONDS)
                } else {
                    result.get()
                }) as File
                } finally {
                    // The request is cleared whether get succeeded or threw, so its target is
                    // released either way.
                    Glide.with(context).clear(result)
                }
                launchMain(context) {
                    config?.listener?.onSuccess(file)
                }
            }.onFailure {
                launchMain(context) {
                    config?.listener?.onFailure(it)
                }
            }
        }
    }

    override fun loadAsset(context: Context, targetView: ImageView, originalPath: String, config: PickerState) {
        AppLogger.info("GlideEngine", "loadAssets : originalPath = $originalPath")
        val builder: RequestBuilder<Drawable> = Glide.with(context)
            .load(originalPath.replace("asset:///", "file:///android_asset/"))
        applyRequest(context, targetView, config, builder)
    }

    override fun loadBitmap(context: Context, targetView: ImageView, bitmap: Bitmap, config: PickerState) {
        AppLogger.info("GlideEngine", "loadBitmap : bitmap = $bitmap")
        // Every load* method only builds a source-specific request and hands it to applyRequest,
        // so all share the same options and callbacks.
        val builder: RequestBuilder<Drawable> = Glide.with(context).load(bitmap)
        applyRequest(context, targetView, config, builder)
    }

    override fun loadBytes(context: Context, targetView: ImageView, bytes: ByteArray, config: PickerState) {
        // The log prints the array reference, not its contents or length.
        AppLogger.info("GlideEngine", "loadBytes : bytes = $bytes")
        val builder: RequestBuilder<Drawable> = Glide.with(context).load(bytes)
        applyRequest(context, targetView, config, builder)
    }

    override fun loadDrawable(context: Context, targetView: ImageView, drawable: Drawable, config: PickerState) {
        AppLogger.info("GlideEngine", "loadDrawable : drawable = $drawable")
        val builder: RequestBuilder<Drawable> = Glide.with(context).load(drawable)
        applyRequest(context, targetView, config, builder)
    }

    override fun loadFile(context: Context, targetView: ImageView, file: File, config: PickerState) {
        AppLogger.info("GlideEngine", "loadFile : file = $file")
        val builder: RequestBuilder<Drawable> = Glide.with(context).load(file)
        applyRequest(context, targetView, config, builder)
    }

    override fun loadResource(context: Context, targetView: ImageView, resourceId: Int, config: PickerState) {
        AppLogger.info("GlideEngine", "loadResource : resourceId = $resourceId")
        val builder: RequestBuilder<Drawable> = Glide.with(context).load(resourceId)
        applyRequest(context, targetView, config, builder)
    }

    override fun loadUri(context: Context, targetView: ImageView, uri: Uri, config: PickerState) {
        AppLogger.info("GlideEngine", "loadUri : uri = $uri")
        val builder: RequestBuilder<Drawable> = Glide.with(context).load(uri)
        applyRequest(context, targetView, config, builder)
    }

    override fun loadUrl(context: Context, targetView: ImageView, url: String, config: PickerState) {
        AppLogger.info("GlideEngine", "loadUrl : url = $url")
        // A String model is resolved by Glide's registered loaders, so local paths as well as
        // network URLs reach the same request path.
        val builder = Glide.with(context).load(url)
        applyRequest(context, targetView, config, builder)
    }

    private companion object
}
