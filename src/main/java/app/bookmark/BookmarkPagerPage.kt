/*
 * Shows the sticker for one pager page when its id has a non-blank local path, otherwise reports
 * the id through the callback.
 */
package app.bookmark

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import sticker.widgets.StickerImageContent

@Composable
internal fun PagerScope.BookmarkPagerPage(
    drawPage: List<String>,
    pathMap: Map<String, String>,
    onPageShown: ((String) -> Unit)?,
    page: Int,
) {
    // drawPage[page] throws when page is outside drawPage's indices.
    val drawId = drawPage[page]
    val localPath = pathMap[drawId]
    // Runs during composition, so the callback can fire again on each recomposition while the path
    // stays missing.
    if (!localPath.isNullOrBlank()) {
        StickerImageContent(
            url = localPath,
            modifier = Modifier.fillMaxSize()
        )
    } else {
        // No local file yet: request it and keep the page empty meanwhile
        onPageShown?.invoke(drawId)
        Box(modifier = Modifier.fillMaxSize()) {
        }
    }
}
