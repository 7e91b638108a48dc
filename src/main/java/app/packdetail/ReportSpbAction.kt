/*
 * Picks which ad slots to preload based on the first element of the pdd1 config pair.
 */
package app.packdetail

import ad.manager.AdManager
import app.ads.AdConfig
import kotlinx.coroutines.CoroutineScope

/**
 * 预加载 spb1 广告，pdd1 配置开启时一并预加载
 */
private class ReportSpbAction {

    suspend fun runSuspend(scope: CoroutineScope) {
        // first is cast to Boolean, so a value that is not Boolean throws ClassCastException.
        if (AdConfig.getPdd1Config().first as Boolean) {
            AdManager.getInstance().preloadAds(AdConfig.getAdInfo("spb1"), AdConfig.getAdInfo("pdd1"))
        } else {
            AdManager.getInstance().preloadAds(AdConfig.getAdInfo("spb1"))
        }
    }

}
