/*
 * Passes each emitted Boolean loading flag straight to the fragment's showLoading, unchanged.
 */
package com.bratelio.sticker.moudle.detail.pack

import kotlinx.coroutines.flow.FlowCollector

internal class LoadingConsumer(private val fragment: PackDetailFragment) : FlowCollector<Boolean> {

    override suspend fun emit(resource: Boolean) {
        fragment.showLoading(resource)
    }
}
