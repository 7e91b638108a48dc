/*
 * Builds a StickerPack from a local pack, gives it a per-user identifier and opens its detail
 * screen. It refuses packs with missing stickers or fewer than three.
 */
package com.bratelio.sticker.moudle.detail.pack

import core.AppContext
import com.calrolin.common.utils.DensityUtils
import com.calrolin.uc.UserCenter
import com.bratelio.sticker.pojo.Sticker
import com.bratelio.sticker.pojo.StickerPack
import kotlinx.coroutines.CoroutineScope
import local.LocalPack
import app.activity.ContentOpener
import app.util.BitmapUtils
import app.util.CollectionUtils
import app.util.ToastUtils

internal class CreateWaPackLambda(
    private val localPack: LocalPack,
    private val fragment: PackDetailFragment
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        val stickers = localPack.stickers
        // Rejects a null list, any null entry, or fewer than three stickers. For example, two
        // valid stickers plus one null fail on the null check before the count is reached.
        if (stickers == null || stickers.any { it == null } || stickers.filterNotNull().size < 3) {
            ToastUtils.showShortToast(
                AppContext.get(),
                "sticker count less then 3 or pack stickers not found"
            )
            return
        }
        // Identifier derived from the local pack id and the current user id
        val packId = "wa_" + DensityUtils.hash(localPack.id + UserCenter.getInstance().userId)
        val waStickers = java.util.ArrayList<Sticker>()
        stickers.filterNotNull().forEach {
            // Each copy keeps the source uri and stores the local file path under the src_path
            // extra.
            waStickers.add(Sticker(it.uri, emptyList()).apply {
                extras.putExtra("src_path", it.path)
            })
        }
        val stickerPack = StickerPack(localPack.name, "", waStickers).apply {
            this.identifier = packId
            this.publisher = localPack.publisher
            // Animation is judged only from the first sticker's path. The emptiness check always
            // passes here because the guard above ensures at least three non-null stickers.
            this.isAnimatedStickerPack = !CollectionUtils.isNullOrEmpty(stickers) &&
                    BitmapUtils.isAnimatedWebpPath(stickers[0].path)
            extras.putExtra("from", "wa")
        }
        // The local pack id and the wa_pack_list tag are passed along with the built pack.
        ContentOpener.openPackDetail(
            fragment.requireActivity(),
            stickerPack,
            localPack.id,
            "wa_pack_list"
        )
    }
}
