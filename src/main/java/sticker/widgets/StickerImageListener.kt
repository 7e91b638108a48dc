package sticker.widgets

import android.graphics.drawable.Drawable
import e6.a_2
import app.imagecache.r_2
import v6.g_2
import w6.h_2

// Runs the callback once the image is ready; failures are left to Glide's default handling.
internal class StickerImageListener(private val onReady: (() -> Unit)?) : g_2<Drawable> {
    override fun e(
        exception: r_2?,
        model: Any?,
        target: h_2<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        return false
    }

    override fun b(
        resource: Drawable,
        model: Any,
        target: h_2<Drawable>?,
        dataSource: a_2,
        isFirstResource: Boolean
    ): Boolean {
        // Runs on every ready resource, whatever isFirstResource is.
        onReady?.invoke()
        return false
    }
}
