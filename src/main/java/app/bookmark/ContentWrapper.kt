/*
 * Runs a wrapped composable lambda unless Compose can skip it. When `changed and 3` equals 2 and
 * the composer is skipping, it jumps to the group end. For example, `changed = 6` gives 2.
 * Otherwise it calls content with a changed value of 0, inside trace start and end events.
 */
package app.bookmark

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

internal class ContentWrapper(private val content: (Composer, Int) -> Unit) :
    Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    376974615,
                    changed,
                    -1,
                    "com.bratelio.sticker.moudle.main.bookmark.BookmarkEditSheet.<anonymous>.<anonymous> (BookmarkEditSheet.kt:413)"
                )
            }
            // Trace events bracket this call only while tracing is in progress.
            content.invoke(composer, 0)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
