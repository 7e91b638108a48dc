/*
 * Checks off the main thread whether a sticker's webp image is registered, then stores that result
 * in the bookmark state.
 */
package app.bookmark

import androidx.compose.runtime.MutableState
import app.sticker6.ImageRegistry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ApplyLoadedStateSuspend(
    stickerId: String,
    bookmarkState: MutableState<Boolean>
) {
    val exists = withContext(Dispatchers.IO) {
        ImageRegistry.exists("$stickerId.webp")
    }
    bookmarkState.value = exists
}
