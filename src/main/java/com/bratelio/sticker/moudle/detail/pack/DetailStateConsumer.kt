/*
 * Applies each PackStickers emission to the pack detail screen.
 */
package com.bratelio.sticker.moudle.detail.pack

import android.view.View
import app.binding.HdPackDetailBinding
import kotlinx.coroutines.flow.FlowCollector
import app.packdetail.StickerTaskState

internal class DetailStateConsumer(
    private val binding: HdPackDetailBinding,
    private val fragment: PackDetailFragment
) : FlowCollector<StickerTaskState.PackStickers> {

    override suspend fun emit(resource: StickerTaskState.PackStickers) {
        // Set on every emission, so the container becomes visible once the first sticker list
        // arrives.
        binding.operationContainer.visibility = View.VISIBLE
        // The hasMore flag is passed along with the list exactly as the state delivers it.
        fragment.stickerListController
            .setData(resource.hasMore, resource.stickers)
    }
}
