// Stand-in for Glide's compose integration (com.github.bumptech.glide:compose, not served): an Image
// whose picture Glide loads; a placeholder shows meanwhile.
@file:JvmName("GlideImageKt")

package com.bumptech.glide.integration.compose

import android.graphics.drawable.Drawable
import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.geometry.isSpecified
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.DefaultAlpha
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.layout
import androidx.compose.ui.layout.times
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import kotlin.math.roundToInt
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.accompanist.drawablepainter.DrawablePainter
import com.google.accompanist.drawablepainter.rememberDrawablePainter

@RequiresOptIn(level = RequiresOptIn.Level.WARNING)
annotation class ExperimentalGlideComposeApi

typealias RequestBuilderTransform<T> = (RequestBuilder<T>) -> RequestBuilder<T>

/** What shows while the picture loads or when it fails. */
sealed class Placeholder {
    internal class OfDrawable(val drawable: Drawable?) : Placeholder()
    internal class OfResourceId(val resourceId: Int) : Placeholder()
    internal class OfPainter(val painter: Painter) : Placeholder()
}

@ExperimentalGlideComposeApi
fun placeholder(drawable: Drawable?): Placeholder = Placeholder.OfDrawable(drawable)

@ExperimentalGlideComposeApi
fun placeholder(resourceId: Int): Placeholder = Placeholder.OfResourceId(resourceId)

@ExperimentalGlideComposeApi
fun placeholder(painter: Painter): Placeholder = Placeholder.OfPainter(painter)

@Composable
private fun Placeholder?.painter(): Painter? = when (this) {
    null -> null
    is Placeholder.OfDrawable -> rememberDrawablePainter(drawable)
    is Placeholder.OfResourceId -> painterResource(resourceId)
    is Placeholder.OfPainter -> painter
}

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
    val transform by rememberUpdatedState(requestBuilderTransform)
    var loaded by remember(model) { mutableStateOf<DrawablePainter?>(null) }
    var failed by remember(model) { mutableStateOf(false) }
    DisposableEffect(model) {
        var active = true
        val target = object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                if (!active) return
                loaded?.onForgotten()
                loaded = DrawablePainter(resource).also { it.onRemembered() }
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                if (active) failed = true
            }

            override fun onLoadCleared(placeholder: Drawable?) {
            }
        }
        // Neither a size nor a transformation goes into the request, so the drawable loads at its
        // original size, while Glide's GlideImage sizes the request from the layout constraints
        // and picks centerCrop, centerInside or fitCenter from contentScale.
        transform(Glide.with(context).load(model)).into(target)
        onDispose {
            active = false
            loaded?.onForgotten()
        }
    }
    val painter = loaded ?: (if (failed) failure.painter() ?: loading.painter() else loading.painter())
        ?: ColorPainter(Color.Transparent)
    // Glide loads the picture at the layout's bounded size, scaled by the transformation contentScale names
    // (centerCrop, fitCenter, centerInside): the image takes the size that picture has.
    Image(painter, contentDescription, modifier.layout { measurable, constraints ->
        val src = painter.intrinsicSize
        val sized = if (constraints.hasBoundedWidth && constraints.hasBoundedHeight && src.isSpecified && src.minDimension > 0) {
            val size = src * contentScale.computeScaleFactor(src, Size(constraints.maxWidth.toFloat(), constraints.maxHeight.toFloat()))
            Constraints.fixed(constraints.constrainWidth(size.width.roundToInt()), constraints.constrainHeight(size.height.roundToInt()))
        } else constraints
        val placeable = measurable.measure(sized)
        layout(placeable.width, placeable.height) { placeable.place(0, 0) }
    }, alignment, contentScale, alpha, colorFilter)
}
