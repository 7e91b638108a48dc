package sticker.widgets

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * A sticker image that fills [modifier]: [url] (a web address, a content Uri or a file path)
 * loaded by [StickerImage]; [animate] false shows animated stickers still.
 */
@Composable
fun StickerImageContent(
    url: String?,
    modifier: Modifier = Modifier,
    animate: Boolean = true,
) {
    StickerImage(url = url, modifier = modifier, animate = animate)
}
