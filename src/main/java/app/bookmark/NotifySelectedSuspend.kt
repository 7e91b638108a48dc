/*
 * Forwards the sticker id to the bookmark click callback, if one is set.
 */
package app.bookmark

internal fun NotifySelectedSuspend(onBookmarkClick: ((String) -> Unit)?, stickerId: String) {
    onBookmarkClick?.invoke(stickerId)
}
