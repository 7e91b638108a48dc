/*
 * Composable sticker image loaders built on Glide's GlideImage. The Uri overload converts its
 * arguments to strings and delegates to the String overload. The String overload clips the box and
 * gives GlideImage a request transform built by buildGlideRequest. That transform adds the
 * fallback as an error request and sets caching. It also disables animation, applies an identity
 * transform to animated WebP drawables, and attaches a StickerImageListener that calls onReady.
 */
package sticker.widgets

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.collection.LruCache
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import com.bumptech.glide.integration.compose.placeholder
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.UnitTransformation
import android.graphics.Bitmap

/**
 * Loads [url] with Glide, clipped to a circle or to rounded corners.
 * An empty box is shown when [url] is null.
 */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
fun StickerImage(
    url: String?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit,
    skipMemoryCache: Boolean = false,
    diskCache: Boolean = false,
    cornerRadius: Dp = Dp(0f),
    circle: Boolean = false,
    fallback: String? = null,
    placeholder: Drawable? = null,
    animate: Boolean = true,
    onReady: (() -> Unit)? = null,
) {
    if (url == null) {
        Box(modifier = modifier)
        return
    }
    // circle takes priority over cornerRadius; with the default radius of 0 the clip is a plain
    // rectangle.
    val imgModifier = if (circle) {
        modifier.clip(CircleShape)
    } else {
        modifier.clip(RoundedCornerShape(cornerRadius))
    }
    Box(modifier = imgModifier) {
        val localContext = LocalContext.current
        GlideImage(
            url,
            "",
            contentScale = contentScale,
            loading = placeholder(placeholder),
            requestBuilderTransform = remember(
                localContext, fallback, diskCache, skipMemoryCache, onReady
            ) {
                {
                    buildGlideRequest(
                        context = localContext,
                        url = fallback,
                        diskCache = diskCache,
                        skipMemoryCache = skipMemoryCache,
                        onReady = onReady,
                        request = it
                    )
                }
            })
    }
}

@Composable
fun StickerImage(
    uri: Uri?,
    modifier: Modifier = Modifier,
    contentScale: ContentScale = ContentScale.Fit,
    skipMemoryCache: Boolean = false,
    diskCache: Boolean = false,
    cornerRadius: Dp = Dp(0f),
    circle: Boolean = false,
    fallback: Uri? = null,
    placeholder: Drawable? = null,
    animate: Boolean = true,
    onReady: (() -> Unit)? = null
) {
    // A null uri becomes a null url, which produces the empty box in the String overload.
    StickerImage(
        url = uri?.toString(),
        modifier = modifier,
        contentScale = contentScale,
        skipMemoryCache = skipMemoryCache,
        diskCache = diskCache,
        cornerRadius = cornerRadius,
        circle = circle,
        fallback = fallback?.toString(),
        placeholder = placeholder,
        animate = animate,
        onReady = onReady
    )
}

private fun buildGlideRequest(
    context: Context,
    url: String?,
    diskCache: Boolean,
    skipMemoryCache: Boolean,
    onReady: (() -> Unit)?,
    request: RequestBuilder<Drawable>
): RequestBuilder<Drawable> {
    // url here is the fallback, not the main model; Glide switches to this request when the
    // primary load fails.
    return request
        .error(Glide.with(context).load(url))
        .diskCacheStrategy(if (diskCache) DiskCacheStrategy.AUTOMATIC else DiskCacheStrategy.NONE)
        .skipMemoryCache(skipMemoryCache)
        .dontAnimate()
        .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(UnitTransformation.get<Bitmap>()))
        .listener(StickerImageListener(onReady))
}

private val imageCache = LruCache<String, String>(50)
