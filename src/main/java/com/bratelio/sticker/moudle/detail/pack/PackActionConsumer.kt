/*
 * Binds each PackInfo emission to the fragment through bridgeBindPackInfo, with no filtering or
 * transformation done here.
 */
package com.bratelio.sticker.moudle.detail.pack

import kotlinx.coroutines.flow.FlowCollector
import app.packdetail.StickerTaskState

internal class PackActionConsumer(
    private val fragment: PackDetailFragment
) : FlowCollector<StickerTaskState.PackInfo> {

    override suspend fun emit(resource: StickerTaskState.PackInfo) {
        fragment.bridgeBindPackInfo(resource)
    }
}
