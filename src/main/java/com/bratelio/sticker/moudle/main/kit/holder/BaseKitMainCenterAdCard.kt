/*
 * Base for main-screen cards that carry ads. A class-wide map keyed by pid holds at most one
 * placement per pid, and all instances share it. Each card adds its own observer to its fragment's
 * view lifecycle, and that observer empties the whole map when the view is destroyed.
 */
package com.bratelio.sticker.moudle.main.kit.holder

import android.view.View
import androidx.fragment.app.Fragment
import ad.manager.AdManager
import app.kit.gallery.AdViewHolder as AdLoader

abstract class BaseKitMainCenterAdCard(view: View, fragment: Fragment?) :
    KitMainCard(view, fragment) {

    companion object {
        const val maxItems = 8
        /**
         * Shared by every card and cleared by any card's observer, so a pid's placement lasts only
         * until the first view destruction.
         */
        val adMap = hashMapOf<String, AdLoader.AdPlacementBase?>()
        private fun createLifecycleCallback(): AdCardLifecycleCallback {
            return AdCardLifecycleCallback()
        }

        // Replaces the placement cached for pid, detaching the previous one first
        fun putAd(pid: String, placement: AdLoader.AdPlacementBase?) {
            adMap[pid]?.let {
                AdManager.getInstance().removeCacheListener(it)
            }
            adMap[pid] = placement
        }
    }

    private val lifecycleCallback: AdCardLifecycleCallback by lazy {
        createLifecycleCallback()
    }

    init {
        fragment?.viewLifecycleOwner?.lifecycle?.addObserver(lifecycleCallback)
    }

}
