/*
 * Handles a loaded reward ad. It dismisses the loading dialog with a delay of 500, then renders
 * the wrapped ad in the fragment's activity under the pdr1 tag.
 */
package com.bratelio.sticker.moudle.detail.pack

import admodel.AdWrapper
import app.ads.AdRenderer
import loading.LoadingDialog

internal class RewardSuccessLambda(
    private val fragment: PackDetailFragment,
    private val adWrapper: AdWrapper
) {

    suspend operator fun invoke() {
        LoadingDialog.dismissDelayed(fragment.requireActivity(), 500L)
        AdRenderer.renderInActivity(fragment.requireActivity(), adWrapper, "pdr1")
    }
}
