/*
 * Dispatches an image load by the kind of source held in a PickerState. updateConfig stores the
 * state, and load, called afterwards, reads its sourceType. It checks that the value has the
 * matching runtime type and hands it to one of the abstract per-source hooks that subclasses
 * implement. A type mismatch is reported to the state's sourceItem through onError. Without a
 * stored config, load does nothing.
 */
package app.imageload

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.widget.ImageView
import app.asset.AssetPath
import app.asset.SourceType
import app.picker.model.PickerState
import java.io.File

abstract class BaseImageLoader : ImageLoader, LoadConfigurable, Cancellable {

    /**
     * Written only through updateConfig. It stays null until that is called, and load is a no-op
     * while it is null.
     */
    protected var config: PickerState? = null
        private set

    fun updateConfig(config: PickerState) {
        this.config = config
    }

    protected abstract fun loadUrl(context: Context, targetView: ImageView, url: String, param: PickerState)

    protected abstract fun loadUri(context: Context, targetView: ImageView, uri: Uri, param: PickerState)

    protected abstract fun loadFile(context: Context, targetView: ImageView, file: File, param: PickerState)

    protected abstract fun loadBytes(context: Context, targetView: ImageView, buffer: ByteArray, param: PickerState)

    protected abstract fun loadResource(context: Context, targetView: ImageView, res: Int, param: PickerState)

    protected abstract fun loadDrawable(context: Context, targetView: ImageView, drawable: Drawable, param: PickerState)

    protected abstract fun loadBitmap(context: Context, targetView: ImageView, bitmap: Bitmap, param: PickerState)

    protected abstract fun loadAsset(context: Context, targetView: ImageView, path: String, param: PickerState)

    /**
     * Builds an error that names both the source type and the value. If the state has no
     * sourceItem, the mismatch is dropped silently.
     */
    private fun reportUnsupported(param: PickerState) {
        val listener = param.sourceItem
        if (listener != null) {
            val type = param.sourceType
            val source = param.value
            listener.onError(Exception("Request source is not permitted ! Request type is $type , source is $source"))
        }
    }

    override fun load(targetView: ImageView) {

        // Copied to a local so the null check smart-casts, and so a later updateConfig cannot
        // switch the state partway through one load.
        val param = config

        if (param != null) {

            val type = param.sourceType
            val source = param.value

            when (type) {
                SourceType.ASSETS -> {
                    // Asset sources need an AssetPath with a non-empty path. An empty path is
                    // reported the same way as a wrong type.
                    if (source is AssetPath) {
                        if (!TextUtils.isEmpty(source.path)) {
                            loadAsset(targetView.context, targetView, source.path, param)
                        } else {
                            reportUnsupported(param)
                        }
                    } else {
                        reportUnsupported(param)
                    }
                }

                SourceType.URL -> {
                    // Unlike assets, an empty URL string is not checked here and goes straight to
                    // loadUrl.
                    if (source is String) {
                        loadUrl(targetView.context, targetView, source, param)
                    } else {
                        reportUnsupported(param)
                    }
                }

                SourceType.URI -> {

                    if (source is Uri) {

                        val file = File(source.toString())

                        if (file.exists() && file.isFile()) {
                            loadFile(targetView.context, targetView, file, param)
                        } else {
                            loadUri(targetView.context, targetView, source, param)
                        }
                    } else {
                        reportUnsupported(param)
                    }
                }

                SourceType.DRAWABLE -> {
                    if (source is Drawable) {
                        loadDrawable(targetView.context, targetView, source, param)
                    } else {
                        reportUnsupported(param)
                    }
                }

                SourceType.BITMAP -> {
                    if (source is Bitmap) {
                        loadBitmap(targetView.context, targetView, source, param)
                    } else {
                        reportUnsupported(param)
                    }
                }

                SourceType.BYTES -> {
                    if (source is ByteArray) {
                        loadBytes(targetView.context, targetView, source, param)
                    } else {
                        reportUnsupported(param)
                    }
                }

                SourceType.FILE -> {
                    if (source is File) {
                        loadFile(targetView.context, targetView, source, param)
                    } else {
                        reportUnsupported(param)
                    }
                }

                SourceType.RESOURCE -> {
                    // Resource ids must arrive as an Int; any other number type, such as a Long,
                    // is reported.
                    if (source is Int) {
                        loadResource(targetView.context, targetView, source, param)
                    } else {
                        reportUnsupported(param)
                    }
                }

                else -> {
                    // Source types with no branch get a fixed message that, unlike
                    // reportUnsupported, omits the type and the value.
                    val listener = param.sourceItem

                    if (listener != null) {
                        listener.onError(Exception("LoadImageEngine : 不支持的加载类型"))
                    }
                }
            }
        }
    }
}
