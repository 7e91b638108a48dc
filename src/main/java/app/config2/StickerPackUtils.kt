/*
 * Helpers for local sticker packs: counting the user's own stickers by leaving out placeholder
 * files, and publishing a pack in the background. updatePackInBackground reloads the stored copy
 * of the pack and removes its presets. If three or more stickers remain, it exports the pack when
 * online info is found for its id. Otherwise, for ids in the created-pack set, it uploads the pack
 * through UgcPackHelper, and PublishListener logs a successful upload to analytics.
 */
package app.config2

import tracking.EventParamsBuilder
import android.text.TextUtils
import app.mine.local.LocalPackTracker
import app.sticker3.OnlinePackApi
import app.sticker6.PackHelper
import app.ugc.UgcPackHelper
import core.AppContext
import com.bratelio.sticker.pack.PackStore
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import events.Analytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import logging.Logger
import prefs.Prefs

private fun isPresetSticker(sticker: Sticker): Boolean {
    // True when the file name is in either the static or the animated placeholder list.
    return PackHelper.emptyStickerFiles.contains(sticker.imageFileName) or PackHelper.animEmptyStickerFiles.contains(sticker.imageFileName)
}

fun StickerPack.countUserStickers(): Int {
    return stickers
        .toMutableList()
        .filter {
            (if (isAnimatedStickerPack) {
                // Animated packs leave out only the animated placeholders and
                // brand_preset_hd.webp. Static packs leave out only the static list.
                !PackHelper.animEmptyStickerFiles.contains(it.imageFileName) && !TextUtils.equals("brand_preset_hd.webp", it.imageFileName)
            } else {
                !PackHelper.emptyStickerFiles.contains(it.imageFileName)
            })
        }
        .size
}

fun updatePackInBackground(selectedPack: StickerPack, portal: String) {
    LocalPackTracker.Action.CreatePack.record()
    MainScope().launch(Dispatchers.IO) {
        // When the store has no copy, the caller's pack is used. The removeAll below then edits
        // that object's sticker list in place.
        val mutablePack = PackStore.getStickerPack(AppContext.get(), selectedPack.identifier)
            ?: selectedPack
        Logger.debug("Utils", "updatePack: local pack ${mutablePack.stickers}")
        mutablePack.stickers.removeAll { isPresetSticker(it) }
        Logger.debug("Utils", "updatePack: local pack remove ${mutablePack.stickers}")
        if (mutablePack.stickers.size >= 3) {
            val packInfo = OnlinePackApi.loadPackInfo(mutablePack.identifier, 2000)
            // When online info comes back for the id, the pack is exported rather than uploaded as
            // new.
            if (packInfo != null) {
                OnlinePackApi.exportPack(mutablePack, portal)
            } else {
                val savedPackSet = Prefs.getInstance().getArray("key_created_new_pack_set")
                val packIds = LinkedHashSet(savedPackSet.toList())
                // Only ids recorded in the created-pack set are uploaded. The count is taken again
                // because animated packs also drop brand_preset_hd.webp, which the preset filter
                // above keeps.
                if (packIds.contains(mutablePack.identifier)) {
                    val userStickersCount = mutablePack.countUserStickers()
                    if (userStickersCount >= 3) {
                        Logger.debug("Utils", "updatePack: begin publish pack")
                        UgcPackHelper.exportPackAsync(mutablePack, false, PublishListener(portal))
                    }
                }
            }
        }
    }
}

class PublishListener(val portal: String) : UgcPackHelper.UploadListener {
    /**
     * Failures are not reported. Only a successful upload is logged.
     */
    override fun onFailed(code: Int) {
    }

    override fun onSuccess(pack: OnlineStickerPack) {
        val param = EventParamsBuilder().withPortal(portal)
        Analytics.logEvent("Pack_Upload_Succ", param)
    }
}

/** Pack helpers called by name from the Mine lists and SaveToPackActivity. */
object StickerPackUtils {
    /** The user's own stickers in the pack (presets left out). */
    @JvmStatic
    fun getStickerCount(pack: StickerPack): Int = pack.countUserStickers()

    @JvmStatic
    fun createLocalPack(packName: String, publisher: String, isAnimatedPack: Boolean): StickerPack =
        PackHelper.createLocalPack(packName, publisher, isAnimatedPack)
}
