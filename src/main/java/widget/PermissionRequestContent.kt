package widget

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.sticker.renrizo.GalleryPermissionPage

/** The gallery-permission prompt shown by [portal]'s screen; its button calls [onRequest]. */
@Composable
fun PermissionRequestContent(modifier: Modifier = Modifier, portal: String, onRequest: () -> Unit) {
    Box(modifier) {
        GalleryPermissionPage(onClick = onRequest)
    }
}
