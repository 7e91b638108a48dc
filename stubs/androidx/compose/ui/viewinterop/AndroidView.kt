// Stand-in for androidx.compose.ui:ui's Android AndroidView (not served): places a real Android view
// inside a composable. The view is a child of the hosting ComposeView, measured by the composable's
// constraints and laid out where the composable is placed; it is drawn over the Compose picture and
// gets the touches inside its bounds. AndroidViewBinding (ui-viewbinding) does the same for a binding.
@file:JvmName("AndroidView_androidKt")

package androidx.compose.ui.viewinterop

import android.content.Context
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.Constraints

@Composable
fun <T : View> AndroidView(
    factory: (Context) -> T,
    modifier: Modifier = Modifier,
    update: (T) -> Unit = {}
) {
    val context = LocalContext.current
    val host = LocalView.current as ComposeView
    val view = remember { factory(context) }
    DisposableEffect(view) {
        host.addHostedView(view)
        onDispose { host.removeHostedView(view) }
    }
    SideEffect { update(view) }
    Layout(
        modifier = modifier.onGloballyPositioned { coordinates ->
            val p = coordinates.positionInRoot()
            host.placeHostedView(view, p.x.toInt(), p.y.toInt(), coordinates.size.width, coordinates.size.height)
        }
    ) { _, constraints ->
        val lp = view.layoutParams
        view.measure(
            measureSpec(constraints.minWidth, constraints.maxWidth, constraints.hasBoundedWidth, lp?.width),
            measureSpec(constraints.minHeight, constraints.maxHeight, constraints.hasBoundedHeight, lp?.height)
        )
        val w = view.measuredWidth.coerceIn(constraints.minWidth, if (constraints.hasBoundedWidth) constraints.maxWidth else Constraints.Infinity)
        val h = view.measuredHeight.coerceIn(constraints.minHeight, if (constraints.hasBoundedHeight) constraints.maxHeight else Constraints.Infinity)
        layout(w, h) {}
    }
}

private fun measureSpec(min: Int, max: Int, bounded: Boolean, param: Int?): Int = when {
    bounded && min == max -> MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY)
    bounded && param == ViewGroup.LayoutParams.MATCH_PARENT -> MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY)
    param != null && param >= 0 -> MeasureSpec.makeMeasureSpec(if (bounded) minOf(param, max) else param, MeasureSpec.EXACTLY)
    bounded -> MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST)
    else -> MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
}

/** Places the root of a view binding inflated by [factory]; [update] runs on the binding. */
@Composable
fun <T : androidx.viewbinding.ViewBinding> AndroidViewBinding(
    factory: (inflater: android.view.LayoutInflater, parent: ViewGroup, attachToParent: Boolean) -> T,
    modifier: Modifier = Modifier,
    onReset: (T.() -> Unit)? = null,
    onRelease: T.() -> Unit = {},
    update: T.() -> Unit = {}
) {
    val host = LocalView.current as ComposeView
    val binding = remember { factory(android.view.LayoutInflater.from(host.context), host, false) }
    DisposableEffect(binding) {
        onDispose { binding.onRelease() }
    }
    AndroidView(factory = { binding.root }, modifier = modifier, update = { binding.update() })
}
