/*
 * Feeds each sticker list state from the fragment's view model into a DetailStateConsumer bound to
 * the given binding, suspending while it collects.
 */
package com.bratelio.sticker.moudle.detail.pack

import app.binding.HdPackDetailBinding

internal class DetailStateCollector(
    private val fragment: PackDetailFragment,
    private val binding: HdPackDetailBinding
) {

    suspend operator fun invoke() {
        fragment.viewModel.getStickerListState().collect(DetailStateConsumer(binding, fragment))
    }
}
