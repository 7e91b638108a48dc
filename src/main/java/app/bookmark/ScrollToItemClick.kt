/*
 * Click handler that animates the pager to a fixed page in a coroutine, then logs a selection
 * event.
 */
package app.bookmark

import androidx.compose.foundation.pager.PagerState
import events.Analytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ScrollToItemClick(
    val scope: CoroutineScope,
    val pagerState: PagerState,
    val page: Int,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            pagerState.animateScrollToPage(page)
            // Logged only once the scroll animation finishes; skipped if it is cancelled.
            Analytics.logEvent("Bookmark_Sheet_SelectItem")
        }
    }

}
