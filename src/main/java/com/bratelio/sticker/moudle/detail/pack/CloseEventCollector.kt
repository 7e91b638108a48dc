/*
 * Collects the view model's reportPack flow and, for each emission, finishes the sheet's activity
 * through FinishOnCloseConsumer when that activity is still valid.
 */
package com.bratelio.sticker.moudle.detail.pack

import kotlinx.coroutines.CoroutineScope
import app.mine.source.SendShareDialog

internal class CloseEventCollector(
    private val fragment: PackDetailFragment,
    private val sheet: SendShareDialog
) {

    suspend operator fun invoke(s: CoroutineScope) {
        fragment.viewModel.reportPack().collect(FinishOnCloseConsumer(sheet))
    }
}
