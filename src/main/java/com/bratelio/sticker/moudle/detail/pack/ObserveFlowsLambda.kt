/*
 * Starts three child coroutines in the given scope: one for sticker list state, one for pack info
 * and one for loading events.
 */
package com.bratelio.sticker.moudle.detail.pack

import app.binding.HdPackDetailBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ObserveFlowsLambda(
    private val fragment: PackDetailFragment,
    private val binding: HdPackDetailBinding
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // Separate launches let each collector suspend on its own, and invoke returns right after
        // starting them.
        scope.launch { DetailStateCollector(fragment, binding)() }
        scope.launch { PackActionCollector(fragment)() }
        scope.launch { LoadingCollector(fragment)() }
    }
}
