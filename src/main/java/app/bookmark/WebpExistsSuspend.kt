/*
 * Checks ImageRegistry for an entry named by the id plus .webp.
 */
package app.bookmark

import app.sticker6.ImageRegistry

private suspend fun WebpExistsSuspend(id: String): Boolean {
    return ImageRegistry.exists("$id.webp")
}
