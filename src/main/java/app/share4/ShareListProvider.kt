/*
 * Chooses a config string of share-target codes for each share type and turns it into a list of
 * available targets. getSendItems and getShareItems each pick the config field for the given type,
 * split it into non-empty codes, and pass them to filterItems. filterItems maps each known code to
 * a target and drops the unavailable ones. A type that has no field in a getter yields an empty
 * list.
 */
package app.share4

import app.pelrimex.ConfigLoader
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

class ShareListProvider {

    enum class ShareType(
    ) {
        SD_SEND,
        SP_SEND,
        SD_SHARE,
        PD_SHARE,
        MAKER_RESULT_SEND,
        SIMPLE_MAKER,
        VIDEO_MAKER,
        ANIM_MAKER_SHARE,
        UCROP_SEND;
    }

    /**
     * 根据配置项列表，返回对应的分享目标列表
     */
    private fun filterItems(
        items: List<String>?,
        shareType: ShareType,
    ): List<MineSource> {
        // Unlike the factories, this has no ban list and no deduplication. "WA,WA" yields two
        // WhatsApp targets, and unknown codes are skipped.
        val list = mutableListOf<MineSource>()
        items?.forEach { item ->
            when (item) {
                "MSG" -> {
                    list.add(SmsShareTarget())
                }    // 短信
                "INS" -> {
                    list.add(InstagramShareTarget())
                }   // Instagram
                "FM" -> {
                    list.add(MessengerShareTarget())
                }    // Facebook Messenger
                "WA" -> {
                    list.add(WhatsAppShareTarget())
                }    // WhatsApp
                "FB" -> {
                    list.add(FacebookShareTarget())
                }    // Facebook
                "TWT" -> {
                    list.add(PackagedShareTarget  ())
                }   // Twitter
                "TLG" -> {
                    list.add(TelegramShareTarget())
                }   // Telegram
                "LINE" -> {
                    list.add(LineShareTarget())
                }   // LINE
                "KAKAO" -> {
                    list.add(KakaoShareTarget())
                }   // KAKAO
                "DSC" -> {
                    list.add(DiscordShareTarget())
                }   // Discord
                "MORE" -> {
                    // MORE is accepted only for these six types. For example, "WA,MORE" under
                    // SD_SEND yields only the WhatsApp target, because SD_SEND, SP_SEND and
                    // MAKER_RESULT_SEND are excluded.
                    if(shareType in setOf(
                            ShareType.PD_SHARE,
                            ShareType.SD_SHARE,
                            ShareType.UCROP_SEND,
                            ShareType.SIMPLE_MAKER,
                            ShareType.VIDEO_MAKER,
                            ShareType.ANIM_MAKER_SHARE
                        )) {
                        list.add(MoreShareTarget())
                    }
                }
            }
        }
        // isAvailable is called on every constructed target, so the order of the remaining targets
        // follows the config string.
        return list.filter { it.isAvailable() }
    }

    fun getSendItems(
        shareType: ShareType,
    ): List<MineSource> {
        // The !! throws if the selected config property is null. SD_SHARE, PD_SHARE and
        // MAKER_RESULT_SEND fall into the else branch and return an empty list.
        val itemList = when (shareType) {
            ShareType.SD_SEND -> ConfigLoader.instance.sdSendQueue
            ShareType.SP_SEND -> ConfigLoader.instance.spdSendQueue
            ShareType.UCROP_SEND -> ConfigLoader.instance.ucropSendQueue
            // All three maker types share one config list. They differ only in the type passed on,
            // which does not change the outcome here because all three accept MORE.
            ShareType.SIMPLE_MAKER,
            ShareType.VIDEO_MAKER,
            ShareType.ANIM_MAKER_SHARE -> ConfigLoader.instance.makerResultShareList

            else -> ""
        }!!.split(",").filter { it.isNotEmpty() }
        return filterItems(itemList, shareType)
    }

    fun getShareItems(shareType: ShareType): List<MineSource> {
        // Only SD_SHARE and PD_SHARE have sources here. Every send type gets an empty list from
        // this method.
        val itemList = when (shareType) {
            ShareType.SD_SHARE -> ConfigLoader.instance.sdRightShareListOrDefault
            ShareType.PD_SHARE -> ConfigLoader.instance.pdRightShareList
            else -> ""
        }!!.split(",").filter { it.isNotEmpty() }
        return filterItems(itemList, shareType)
    }
}
