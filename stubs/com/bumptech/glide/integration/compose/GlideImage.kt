// Stand-in for Glide's Compose integration (com.bumptech.glide:compose, served only as an AAR): GlideImage
// loads its model through the Glide stand-in (after the caller's requestBuilderTransform) and draws the
// resulting drawable with Image; the loading placeholder shows meanwhile, the failure one (or nothing) after
// a failed load.
@file:JvmName("GlideImageKt")

package com.bumptech.glide.integration.compose

import android.graphics.drawable.Drawable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.DefaultAlpha
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.accompanist.drawablepainter.rememberDrawablePainter

@RequiresOptIn(level = RequiresOptIn.Level.WARNING, message = "Glide's Compose integration is experimental")
@Retention(AnnotationRetention.BINARY)
annotation class ExperimentalGlideComposeApi

typealias RequestBuilderTransform<T> = (RequestBuilder<T>) -> RequestBuilder<T>

/** What to show while loading or after a failure: a drawable, a drawable resource or a composable. */
@ExperimentalGlideComposeApi
class Placeholder internal constructor(
    internal val drawable: Drawable?,
    internal val resourceId: Int,
    internal val composable: (@Composable () -> Unit)?,
)

@ExperimentalGlideComposeApi
fun placeholder(drawable: Drawable?): Placeholder = Placeholder(drawable, 0, null)

@ExperimentalGlideComposeApi
fun placeholder(resourceId: Int): Placeholder = Placeholder(null, resourceId, null)

@ExperimentalGlideComposeApi
fun placeholder(composable: @Composable () -> Unit): Placeholder = Placeholder(null, 0, composable)

@ExperimentalGlideComposeApi
@Composable
fun GlideImage(
    model: Any?,
    contentDescription: String?,
    modifier: Modifier = Modifier,
    alignment: Alignment = Alignment.Center,
    contentScale: ContentScale = ContentScale.Fit,
    alpha: Float = DefaultAlpha,
    colorFilter: ColorFilter? = null,
    loading: Placeholder? = null,
    failure: Placeholder? = null,
    requestBuilderTransform: RequestBuilderTransform<Drawable> = { it },
) {
    val context = LocalContext.current
    var loaded by remember(model) { mutableStateOf<Drawable?>(null) }
    var failed by remember(model) { mutableStateOf(false) }
    DisposableEffect(model, requestBuilderTransform) {
        val target = object : CustomTarget<Drawable>() {
            var active = true

            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                if (active) loaded = resource
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                if (active) failed = true
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        }
        requestBuilderTransform(Glide.with(context).load(model)).into(target)
        onDispose { target.active = false }
    }
    val shown = loaded
    val placeholder = if (shown == null) (if (failed) failure else loading) else null
    val drawable = shown ?: placeholder?.drawable
        ?: placeholder?.resourceId?.takeIf { it != 0 }?.let { context.getDrawable(it) }
    when {
        drawable != null -> Image(
            painter = rememberDrawablePainter(drawable),
            contentDescription = contentDescription,
            modifier = modifier,
            alignment = alignment,
            contentScale = contentScale,
            alpha = alpha,
            colorFilter = colorFilter,
        )
        placeholder?.composable != null -> Box(modifier) { placeholder.composable.invoke() }
        else -> Box(modifier)
    }
}
