/*
 * Collects the view model's signalState and applies each value to the fragment's ad visibility.
 */
package com.bratelio.sticker.moudle.detail.pack

internal class ViewModelFlowCollector(private val fragment: PackDetailFragment) {

    suspend operator fun invoke() {
        fragment.viewModel.signalState.collect { fragment.applyAdVisibility(it) }
    }
}
