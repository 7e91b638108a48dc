/*
 * Builds a BannerAdViewModel bound to the given AdInfo for any requested class; the unchecked cast
 * assumes callers only ask for that type.
 */
package app.ui.banner

import admodel.AdInfo2 as AdInfo
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Banner 广告 ViewModel 工厂
 * 用于创建带 AdInfo 参数的 ViewModel
 */
class BannerAdViewModelFactory(
    private val adInfo: AdInfo
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return BannerAdViewModel(adInfo) as T
    }
}
