/*
 * Mirrors a fragment's started state in a volatile flag that flips on onStart and onStop;
 * onDestroy detaches the observer from the fragment lifecycle.
 */
package com.bratelio.serverAnalysis.view.impl

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * 结合 fragment  的生命周期，设置自己的展示状态
 */
internal class ItemViewFragmentVisibility : DefaultLifecycleObserver {

    @Volatile
    var visible = false
        private set

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
        visible = true
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
        visible = false
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        // After removal no further events reach this object, so callers need not detach it
        // themselves.
        owner.lifecycle.removeObserver(this)
    }

}
