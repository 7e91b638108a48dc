/*
 * Collects pack info states, drops null values, and hands each remaining state to the fragment
 * through PackActionConsumer.
 */
package com.bratelio.sticker.moudle.detail.pack

import kotlinx.coroutines.flow.filterNotNull

internal class PackActionCollector(private val fragment: PackDetailFragment) {

    suspend operator fun invoke() {
        fragment.viewModel.getPackInfoState().filterNotNull().collect(PackActionConsumer(fragment))
    }
}
