/*
 * Turns one result of the paged pack load into a single list for AlbumPackViewModel's callback
 * flow and then closes that flow. onLoaded keeps packs that have a non-blank identifier and that
 * the view model does not report as downloaded. onFailed closes without sending a list, and
 * onPreview does nothing.
 */
package album

import app.util.CollectionUtils
import com.bratelio.sticker.pojo.OnlineStickerPack
import app.callback.PackListCallback
import kotlinx.coroutines.channels.ProducerScope
import logging.Logger

internal class InternalPackCallback(
    private val scope: ProducerScope<List<OnlineStickerPack>>,
    private val viewModel: AlbumPackViewModel
) : PackListCallback<OnlineStickerPack> {
    override fun onLoaded(isRefresh: Boolean, hasMore: Boolean, items: MutableList<OnlineStickerPack>) {
        val remotePacks = mutableListOf<OnlineStickerPack>()
        for (pack in items) {
            val packId = pack.getIdentifier()
            if (packId != null && !packId.isBlank() && !viewModel.isPackExists(packId)) {
                remotePacks.add(pack)
            }
        }
        scope.trySend(remotePacks)
        Logger.d(
            "AlbumPack",
            "internalPackRelated: dataSucceed  remoteSize = ${CollectionUtils.size(remotePacks)}"
        )
        // Closing after the send ends the flow, so first() in the view model returns this list.
        scope.channel.close()
    }

    override fun onFailed(packs: MutableList<OnlineStickerPack>?, message: String?) {
        Logger.d("AlbumPack", "internalPackRelated: onFailed ")
        scope.channel.close()
    }

    override fun onPreview(items: MutableList<OnlineStickerPack>) {

    }
}
