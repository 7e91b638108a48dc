/*
 * Entry points for image loading that turn a source and display options into a request built
 * through ImageRequests. URL loads go through loadInto, which sets callback, priority and size,
 * then hands the built request a context and an optional ImageView. loadRequest picks a builder
 * from the runtime type of the source, applies shape, priority, size, placeholder, animation and
 * listener, and loads into the view only when the built request is a view-target request. init and
 * getCachedFile work on a bare request from createRequest.
 */
package app.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import app.asset.AssetPath
import app.image.request.BaseRequestBuilder
import app.imageload.ImageLoader as ViewTargetRequest
import app.picker.model.Bounds
import app.picker.model.TextPlaceholder
import base.BaseObject
import base.ImageShapes
import app.imageload.RequestListener
import app.imageload.LoadCallback
import ui.common.AssetResolver
import java.io.File

object ImageLoader {

    @JvmStatic
    fun init(context: Context) {
        ImageRequests.createRequest().initialize(context)
    }

    @JvmStatic
    fun load(context: Context, url: String, callback: LoadCallback) {
        loadInto(context, url, callback, null)
    }

    @JvmStatic
    fun loadInto(context: Context, url: String, callback: LoadCallback, view: ImageView?, width: Int = -99, height: Int = -99, priority: Int = 0) {
        ImageRequests.fromUrl(url)
            .withCallback(callback)
            .withPriority(priority)
            .withSize(Bounds.of(width, height))
            .build()
            .into(context, view)
    }

    @JvmStatic
    fun getCachedFile(context: Context, url: String): File? {
        return ImageRequests.createRequest().getCachedFile(context, url)
    }

    @JvmStatic
    fun loadWithListener(source: Any, view: ImageView, priority: Int, listener: RequestListener?) {
        loadRequest(source, view, priority, listener, animate = false)
    }

    @JvmStatic
    fun loadRequest(source: Any, view: ImageView, priority: Int = 0, listener: RequestListener? = null, imageShape: BaseObject = ImageShapes.default(), size: Bounds = Bounds.default, animate: Boolean = false, placeHolder: TextPlaceholder = TextPlaceholder.empty) {
        var builder: BaseRequestBuilder? = null
        // A String is tried as an asset first, then as an existing regular file, and otherwise
        // treated as a URL; a path whose file is missing falls through to fromUrl.
        if (source is String) {
            builder = if (AssetResolver.isAsset(view.context, source)) {
                ImageRequests.fromAssets(AssetPath.create(source))
            } else {
                val sourceFile = File(source)
                if (sourceFile.exists() && sourceFile.isFile) ImageRequests.fromFile(sourceFile) else ImageRequests.fromUrl(source)
            }
        } else if (source is Uri) {
            builder = if (AssetResolver.isAsset(view.context, source.toString())) {
                ImageRequests.fromAssets(AssetPath.create(source.toString()))
            } else {
                ImageRequests.fromUri(source)
            }
        } else if (source is File) {
            builder = ImageRequests.fromFile(source)
        } else if (source is AssetPath) {
            // An AssetPath goes through fromUrl with its path rather than through fromAssets.
            builder = ImageRequests.fromUrl(source.path)
        } else if (source is Int) {
            builder = ImageRequests.fromResource(source)
        } else if (source is Bitmap) {
            builder = ImageRequests.fromBitmap(source)
        } else if (source is Drawable) {
            builder = ImageRequests.fromDrawable(source)
        }
        // A source of any other type, such as a Long, leaves builder null, so nothing is loaded
        // and no error is raised.
        builder?.let {
            val request = it
                .withShape(imageShape)
                .withPriority(priority)
                .withSize(size)
                .withPlaceholder(placeHolder)
                .withAnimation(animate)
                .withTransformation(listener)
                .build()
            // Only requests that can target a view are loaded into it
            (request as? ViewTargetRequest)?.load(view)
        }
    }
}
