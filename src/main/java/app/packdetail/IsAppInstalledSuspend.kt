/*
 * Returns true when StickerWhitelistChecker reports any of the three WhatsApp variants enabled;
 * the || chain stops at the first true, so later checks may not run.
 */
package app.packdetail

import android.content.pm.PackageManager
import app.sticker6.StickerWhitelistChecker
import kotlinx.coroutines.CoroutineScope

private class IsAppInstalledSuspend(private val packageManager: PackageManager) {

    suspend fun runSuspend(scope: CoroutineScope): Boolean =
        StickerWhitelistChecker.isWhatsAppEnabled(packageManager)
                || StickerWhitelistChecker.isW4bEnabled(packageManager)
                || StickerWhitelistChecker.isGbWhatsAppEnabled(packageManager)


}
