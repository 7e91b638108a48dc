package com.bratelio.sticker.moudle.detail.pack

import kotlinx.coroutines.flow.FlowCollector
import app.mine.source.SendShareDialog
import app.util.isContextInvalid

/**
 * Each Unit emission finishes the dialog's activity unless isContextInvalid rejects it.
 */
internal class FinishOnCloseConsumer(private val sheet: SendShareDialog) : FlowCollector<Unit> {

    override suspend fun emit(resource: Unit) {
        // Close the hosting activity once the dialog reports it is done
        if (!isContextInvalid(sheet.activity)) {
            sheet.activity?.finish()
        }
    }
}
