/*
 * Publishes flags and the whitelist result, both built from the view model's current fields.
 */
package app.packdetail

import kotlinx.coroutines.CoroutineScope

private class StateSyncSuspend(private val viewModel: PackDetailViewModel) {

    suspend fun runSuspend(scope: CoroutineScope) {
        viewModel.flagsState.emit(
            StickerTaskState.Flags(
                viewModel.isSignalAllowed,
                viewModel.isWhitelisted() || (viewModel.inCollection.value!! && viewModel.isSignalAllowed),
                viewModel.isReadOnly
            )
        )
        viewModel.dialogEvents.emit(viewModel.isWhitelisted())
    }
}
