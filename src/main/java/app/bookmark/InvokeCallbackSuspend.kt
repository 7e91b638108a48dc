/*
 * Passes the sticker id to the callback, doing nothing when the callback is null.
 */
package app.bookmark

private fun InvokeCallbackSuspend(callback: ((String) -> Unit)?, stickerId: String) = callback?.invoke(stickerId)
