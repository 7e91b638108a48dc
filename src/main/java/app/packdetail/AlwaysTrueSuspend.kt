/*
 * Returns WhatsAppHelper.isWaToDownloadEnabled, called with true, as a suspend result.
 */
package app.packdetail

import app.sticker6.WhatsAppHelper
import kotlinx.coroutines.CoroutineScope

private class AlwaysTrueSuspend {

    suspend fun runSuspend(scope: CoroutineScope): Boolean =
        WhatsAppHelper.isWaToDownloadEnabled(true)
}
