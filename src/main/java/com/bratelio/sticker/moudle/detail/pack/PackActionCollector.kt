package com.bratelio.sticker.moudle.detail.pack

internal class PackActionCollector(private val fragment: PackDetailFragment) {

    /**
     * Suspends for as long as uiState emits; cancelling the caller stops it.
     */
    suspend operator fun invoke() {
        fragment.viewModel.uiState.collect(PackActionConsumer(fragment))
    }
}
