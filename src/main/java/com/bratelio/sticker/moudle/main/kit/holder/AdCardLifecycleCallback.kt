/*
 * When the observed lifecycle is destroyed, detaches every ad placement stored in the shared
 * BaseKitMainCenterAdCard map from the ad cache listeners. It then empties the map.
 */
package com.bratelio.sticker.moudle.main.kit.holder

import ad.manager.AdManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

class AdCardLifecycleCallback: DefaultLifecycleObserver {
    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        BaseKitMainCenterAdCard.adMap.keys.forEach { pid ->
            AdManager.getInstance()
                .removeCacheListeners(BaseKitMainCenterAdCard.adMap[pid])
        }
        // Clearing comes after the loop, so each stored placement can still be looked up and
        // detached.
        BaseKitMainCenterAdCard.adMap.clear()
    }
}
