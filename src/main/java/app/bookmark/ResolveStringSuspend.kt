/*
 * Tells whether the sticker with this id is saved, via StickerHelper.
 */
package app.bookmark

import app.ugc.StickerHelper

private suspend fun ResolveStringSuspend(id: String): Boolean =
    StickerHelper.isStickerSaved(id)
