/*
 * Reports the saved status of a non-blank path; blank or null paths report nothing.
 */
package app.bookmark

import app.ugc.StickerHelper

private fun NotBlankCheckSuspend(path: String?, setBookmarkState: ((Boolean) -> Unit)?) {
    if (!path.isNullOrBlank()) {
        setBookmarkState?.invoke(StickerHelper.isStickerSaved(path))
    }
}
