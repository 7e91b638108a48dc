package app.bookmark

/**
 * Does nothing when no click callback is supplied.
 */
private fun NotifySelectedSuspend(onBookmarkClick: ((String) -> Unit)?, stickerId: String) {
    onBookmarkClick?.invoke(stickerId)
}
