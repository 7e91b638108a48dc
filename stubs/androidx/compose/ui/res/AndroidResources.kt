// Stand-in for androidx.compose.ui:ui's Android resource readers (not served): painterResource,
// stringResource, colorResource and dimensionResource read the app's Android resources through
// LocalContext. A drawable is drawn by Accompanist's DrawablePainter stand-in.
@file:JvmName("AndroidResourcesKt")

package androidx.compose.ui.res

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.google.accompanist.drawablepainter.DrawablePainter

@Composable
fun painterResource(id: Int): Painter {
    val context = LocalContext.current
    LocalConfiguration.current
    // Any drawable type is drawn through DrawablePainter, whereas the library turns vectors into
    // an ImageVector painter and rasters into a BitmapPainter, and rejects other types.
    return remember(id, context) { DrawablePainter(context.resources.getDrawable(id, context.theme).mutate()) }
}

@Composable
fun stringResource(id: Int): String {
    LocalConfiguration.current
    return LocalContext.current.resources.getString(id)
}

@Composable
fun stringResource(id: Int, vararg formatArgs: Any): String {
    LocalConfiguration.current
    return LocalContext.current.resources.getString(id, *formatArgs)
}

@Composable
fun colorResource(id: Int): Color {
    val context = LocalContext.current
    return Color(context.resources.getColor(id, context.theme))
}

@Composable
fun dimensionResource(id: Int): Dp {
    val resources = LocalContext.current.resources
    return (resources.getDimension(id) / resources.displayMetrics.density).dp
}
