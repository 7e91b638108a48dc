/*
 * Resolves which pack the detail screen shows and stores it on the view model. It looks up the
 * cached pack by id, falls back to the view model's saved data, then sets onlinePack and localPack
 * according to the pack's type.
 */
package app.packdetail

import core.AppContext
import app.ugc.PackManagerHolder
import app.ugc.UgcPackHelper
import com.bratelio.sticker.pack.PackStore
import com.bratelio.sticker.pojo.OnlineStickerPack
import com.bratelio.sticker.pojo.StickerPack
import kotlinx.coroutines.CoroutineScope

/**
 * 加载包数据，补全本地包的发布者信息，并刷新云端管理器。
 */
internal class LoadPackSuspend(
    private val packId: String,
    private val viewModel: PackDetailViewModel,
) {

    suspend fun runSuspend(
        scope: CoroutineScope,
    ) {
        var cachedPack = AppContext.getCachedPack(packId)
        if (cachedPack == null) {
            cachedPack =
                viewModel.getSavedData()
        }

        // A pack of neither type leaves both view model fields as they were.
        if (cachedPack is OnlineStickerPack) {
            viewModel.onlinePack = cachedPack
            viewModel.localPack =
                PackStore.getStickerPack(
                    AppContext.context,
                    cachedPack.identifier,
                )
        } else if (cachedPack is StickerPack) {
            // Packs whose from extra is wa (local when absent) are saved to storage before they
            // become localPack.
            if (cachedPack.extras.getExtra("from", "local") == "wa") {
                viewModel.savePackToStorageFor(cachedPack)
            }
            viewModel.localPack = cachedPack
        }

        // Copied into a local val so the null check holds for the assignment.
        val localPack = viewModel.localPack
        if (localPack != null) {
            localPack.publisher =
                UgcPackHelper.getOnlineUserInfo(localPack.identifier).name
        }
        // Runs whether or not a pack was resolved.
        PackManagerHolder.getInstance().cloudManager.notifyCurrentProgress()

    }
}
