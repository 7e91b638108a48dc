/*
 * Builds share targets and actions for the maker-result send screen from the config field keyed by
 * classification. Any type other than MAKER_RESULT_SEND uses an empty string and returns an empty
 * list. Codes are split, emptied, ban-filtered and deduplicated, then mapped in order of first
 * appearance. Finally, MineSource entries that report themselves unavailable are dropped.
 */
package app.share4

import app.pelrimex.ConfigLoader
import app.mine.source.Labeled
import app.mine.source.MineSource
import brand.DiscordShareTarget
import brand.FacebookShareTarget
import brand.InstagramShareTarget
import brand.KakaoShareTarget
import brand.LineShareTarget
import brand.MessengerShareTarget
import brand.MoreShareTarget
import brand.PackagedShareTarget
import brand.SmsShareTarget
import brand.TelegramShareTarget
import brand.WhatsAppShareTarget
import sticker.menu.actions.BlockAction
import sticker.menu.actions.DownloadAction
import sticker.menu.actions.SaveToPackAction

internal object ShareItemFactory {
    @JvmStatic
    fun createShareItems(
        classification: String,
        type: ShareListProvider.ShareType,
        functionBanList: Set<String>,
        shareCallback: (() -> Unit)?,
        saveGoTalkCallback: (() -> Unit)?,
        saveSnapShotCallback: (() -> Unit)?,
        blockCallback: (() -> Unit)?,
        snapShotShareCallback: (() -> Unit)?,
        saveAndShareSnapshotCallback: (() -> Unit)?,
        smsShareCallback: (() -> Unit)?,
        saveToPackCallback: (() -> Unit)?,
        delayDownloadCallback: (() -> Unit)?,
        downloadCallback: (() -> Unit)?,
    ): List<Labeled> {
        return ArrayList<Labeled>().apply {
            val itemList = if (type == ShareListProvider.ShareType.MAKER_RESULT_SEND) {
                // The config value is looked up per classification, so each classification can
                // have its own list.
                ConfigLoader.instance.getMakerResultField(classification)
            } else ""
            // Throws NullPointerException if no value exists for that classification. After
            // subtract, a repeated code such as "WA,WA" yields only one target.
            itemList!!.split(",").filter { it.isNotEmpty() }
                .subtract(functionBanList).forEach {
                    when (it) {
                        "INS" -> add(InstagramShareTarget())
                        "FM" -> add(MessengerShareTarget())
                        "WA" -> add(WhatsAppShareTarget())
                        "FB" -> add(FacebookShareTarget())
                        "TWT" -> add(PackagedShareTarget())
                        "TLG" -> add(TelegramShareTarget())
                        "LINE" -> add(LineShareTarget())
                        "KAKAO" -> add(KakaoShareTarget())
                        "DSC" -> add(DiscordShareTarget())
                        "MSG" -> add(SmsShareTarget())
                        "MORE" -> add(MoreShareTarget())
                        "DOWNLOAD" -> add(
                            DownloadAction().apply {
                                callback = downloadCallback
                            }
                        )
                        "STP" -> add(
                            SaveToPackAction().apply {
                                callback = saveToPackCallback
                            }
                        )
                        "BLOCK" -> add(
                            BlockAction().apply {
                                callback = blockCallback
                            }
                        )
                    }
                }
        }.filter { it !is MineSource || it.isAvailable() }
    }
}
