/*
 * A lifecycle observer that, on pause, removes a global-layout listener from the activity's
 * content view, but only when its activity field is set.
 */
package com.bratelio.sticker.utils.extensions

import android.app.Activity
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class KeyBoardEventListener: LifecycleObserver {
    /**
     * Nothing here assigns it; onLifecyclePause does nothing while it is unset.
     */
    private lateinit var activity: FragmentActivity

    private fun findRootView(activity: Activity): View {
        // android.R.id.content is the frame that holds the activity's set content view.
        return activity.findViewById(android.R.id.content)
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onLifecyclePause() {
        if (!::activity.isInitialized) return
        findRootView(activity).viewTreeObserver.removeOnGlobalLayoutListener(null)
    }
}
