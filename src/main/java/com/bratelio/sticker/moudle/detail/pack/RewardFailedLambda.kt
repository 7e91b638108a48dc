package com.bratelio.sticker.moudle.detail.pack

import core.AppContext
import loading.LoadingDialog as AdLoadingHelper
import app.util.ToastUtils

internal class RewardFailedLambda(private val fragment: PackDetailFragment) {

    suspend operator fun invoke() {
        // requireActivity throws if the fragment is no longer attached.
        AdLoadingHelper.dismissDelayed(fragment.requireActivity(), 500L)
        ToastUtils.showShortToast(AppContext.get(), "Load Reward Video failed, Please try again!")
    }
}
