/*
 * A Glide request listener whose only effect is calling an optional callback when a drawable is
 * ready.
 */
package sticker.widgets

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

// Runs the callback once the image is ready; failures are left to Glide's default handling.
internal class StickerImageListener(private val onReady: (() -> Unit)?) : RequestListener<Drawable> {
    override fun onLoadFailed(
        exception: GlideException?,
        model: Any?,
        target: Target<Drawable>,
        isFirstResource: Boolean
    ): Boolean {
        // Returning false lets Glide continue its normal failure handling, including any error
        // request and the target's error state.
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        onReady?.invoke()
        // Returning false lets Glide still deliver the drawable to the target after the callback
        // has run.
        return false
    }
}
