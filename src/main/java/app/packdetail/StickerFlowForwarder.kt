/*
 * Passes each PackSource from upstream straight into the view model's relatedState.
 */
package app.packdetail

import kotlinx.coroutines.flow.FlowCollector

private class StickerFlowForwarder(private val viewModel: PackDetailViewModel) :
    FlowCollector<PackSource> {

    override suspend fun emit(value: PackSource) {
        viewModel.relatedState.emit(value)
    }
}
