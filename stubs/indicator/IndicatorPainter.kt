// Stand-in for the Compose helper of the app's renamed AVLoadingIndicatorView (indicator.rememberIndicatorPainter,
// not in the sources): paints a loading Indicator, kept across recompositions and running while shown.
@file:JvmName("IndicatorPainterKt")

package indicator

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.painter.Painter
import com.calrolin.uikit.widget.Indicator
import com.google.accompanist.drawablepainter.rememberDrawablePainter

@Composable
fun rememberIndicatorPainter(indicator: Indicator): Painter {
    val kept = remember(indicator::class) { indicator }
    return rememberDrawablePainter(kept)
}
