/*
 * Forwards each loading event from the view model to the fragment through LoadingConsumer.
 */
package com.bratelio.sticker.moudle.detail.pack

internal class LoadingCollector(private val fragment: PackDetailFragment) {

    suspend operator fun invoke() {
        fragment.viewModel.loadingEvents.collect(LoadingConsumer(fragment))
    }
}
