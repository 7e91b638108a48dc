/*
 * Holds the state of one banner ad slot. registerAd asks AdManager to load the ad with a single
 * shared listener, and unregisterAd removes that same listener, so the two calls are meant to come
 * in pairs. The listener's onAdLoadFailed override keeps the returned wrapper and emits a Success
 * with a timestamp on the main thread. The UI uses that timestamp to decide when to render again.
 * onCleared destroys the last wrapper and passes the view stored under "adview" to
 * ViewUtils.ignoreViews.
 */
package app.ui.banner

import ad.manager.AdManager
import admodel.AdInfo2 as AdInfo
import admodel.AdWrapper
import ads.ViewUtils
import ads.listener.AdLoadException
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.ads.AdConfig
import app.ads.AdRenderer
import app.ads.listener.AdListenerAdapter
import com.bratelio.sticker.http.WeakValueMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Banner 广告 ViewModel
 * 管理广告加载状态和资源生命周期
 */
class BannerAdViewModel(
    val adInfo: AdInfo
) : ViewModel() {

    /**
     * Starts as Idle, so the UI shows its loading indicator until the first Success arrives.
     */
    private val _state = MutableStateFlow<BannerAdUiState>(BannerAdUiState.Idle)
    /**
     * The composable fills this map under the "adview" key, and onCleared reads the same key.
     */
    private val viewCache = WeakValueMap()

    /**
     * Exposes the mutable flow itself rather than a read-only view of it.
     */
    val state: MutableStateFlow<BannerAdUiState>
        get() = _state

    private var currentAd: AdWrapper? = null

    /**
     * 广告监听器
     * 处理广告加载请求和结果回调
     */
    private val adListener = object : AdListenerAdapter() {
        override fun onAdShown(adWrapper: AdWrapper) {
            // 显示后预加载下一条广告
            AdManager.getInstance().preloadAds(adInfo)
        }

        override fun onAdLoadFailed(info: AdInfo, adWrapper: AdWrapper, isCached: Boolean) {
            // emit is a suspend call, so it runs in viewModelScope on Main; that scope is
            // cancelled once the ViewModel is cleared.
            viewModelScope.launch(Dispatchers.Main) {
                // Storing the wrapper here lets onCleared destroy whichever ad was delivered last.
                currentAd = adWrapper
                // 更新状态为成功，包含广告包装对象和时间戳，让 UI 自行构建视图
                _state.emit(
                    BannerAdUiState.Success(
                        adWrapper = adWrapper,
                        timestamp = System.currentTimeMillis()
                    )
                )
            }
        }

        override fun onAdLoadResult(info: AdInfo, isCached: Boolean, exception: AdLoadException) {
            // Cached results return early, so only a non-cached result starts auto refresh, with
            // 2000L and the configured refresh interval.
            if (isCached) {
                return
            }
            AdManager.getInstance().startAutoRefresh(info, 2000L, AdConfig.getAdRefreshInterval())
        }
    }

    /**
     * 已创建的广告 View 缓存，用于清理
     */
    fun getViewCache():WeakValueMap{
        return viewCache
    }
    /**
     * ViewModel 清理
     */
    override fun onCleared() {
        // 销毁广告
        AdRenderer.destroy(currentAd)

        // 忽略所有视图
        ViewUtils.ignoreViews(viewCache.get("adview") as ViewGroup?)
        // Called last, after the ad and its view have been released.
        super.onCleared()
    }

    /**
     * 注册广告监听器并加载广告
     */
    fun registerAd() {
        AdManager.getInstance().reportAdLoadStart(adInfo)
        AdManager.getInstance().loadAdWithCallback(adInfo, adListener)
    }

    /**
     * 取消注册监听器
     */
    fun unregisterAd() {
        AdManager.getInstance().removeCacheListener(adListener)
    }
}
