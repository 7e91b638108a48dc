/*
 * Checks ImageRegistry for the sticker id's .webp file name.
 */
package app.bookmark

import app.sticker6.ImageRegistry

private suspend fun ResolveWebpSuspend(stickerId: String): Boolean =
    ImageRegistry.exists("$stickerId.webp")
