/*
 * Listens to ad events for one placement id and draws ads into the container it was built with.
 * When an ad is shown, it asks the manager to preload the next ad for the same placement. On the
 * load-failed callback it first runs onLoaded, then on the main thread inflates the banner layout
 * and hands it, with the ad, to the renderer. A failed load result starts auto refresh.
 */
package ads.pack

import ad.manager.AdManager
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import app.ads.AdConfig
import app.ads.AdRenderer
import app.ads.listener.AdListenerAdapter
import ads.listener.AdLoadException
import admodel.AdInfo2 as AdInfo
import admodel.AdWrapper
import core.AppContext
import com.wastickerkit.stickerkit.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BannerAdView(
    val pid: String, val viewGroup: ViewGroup,
    private val scope: LifecycleCoroutineScope, private val onLoaded: () -> Unit,
) : AdListenerAdapter() {

    override fun onAdShown(ad: AdWrapper?) {
        super.onAdShown(ad)

        // Preloading right after a show keeps an ad ready for this pid.
        AdManager.getInstance().preloadAds(AdConfig.getAdInfo(pid))
    }

    override fun onAdLoadFailed(adInfo: AdInfo?, ad: AdWrapper?, isTimeOut: Boolean) {
        super.onAdLoadFailed(adInfo, ad, isTimeOut)
        // onLoaded runs before the rendering below, because the rendering is queued on the scope
        // and runs later.
        onLoaded()
        scope.launch(Dispatchers.Main) {
            val view = View.inflate(
                AppContext.get(),
                R.layout.ads_banner_content,
                null
            )

            AdRenderer.renderInContainer(
                AppContext.get(),
                viewGroup,
                view, ad, pid
            )
        }
    }

    override fun onAdLoadResult(adInfo: AdInfo?, success: Boolean, error: AdLoadException?) {
        super.onAdLoadResult(adInfo, success, error)
        // Only a failed result reaches the refresh call; a successful one stops after the base
        // handling.
        if (success) return
        AdManager.getInstance().startAutoRefresh(adInfo, 2000L, AdConfig.getAdRefreshInterval())
    }
}
