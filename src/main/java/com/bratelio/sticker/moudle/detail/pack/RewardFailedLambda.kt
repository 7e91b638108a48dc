/*
 * Handles a failed reward video load. It dismisses the loading dialog with a delay of 500 and
 * shows a toast asking the user to retry.
 */
package com.bratelio.sticker.moudle.detail.pack

import core.AppContext
import loading.LoadingDialog
import app.util.ToastUtils

internal class RewardFailedLambda(private val fragment: PackDetailFragment) {

    suspend operator fun invoke() {
        LoadingDialog.dismissDelayed(fragment.requireActivity(), 500L)
        ToastUtils.showShortToast(AppContext.get(), "Load Reward Video failed, Please try again!")
    }
}
