/*
 * Lets a ViewModel observe lifecycle events: every event is logged, then, only when shouldHandle
 * accepts the source owner, forwarded to the matching empty hook that subclasses override.
 */
package com.bratelio.sticker.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import logging.Logger

abstract class BaseLifeCycleViewModel : ViewModel(), LifecycleEventObserver {

    private val tag = "VmLifeCycle"

    abstract fun shouldHandle(source: LifecycleOwner): Boolean

    open fun onCreate() {}

    open fun onStart() {}

    open fun onResume() {}

    open fun onPause() {}

    open fun onStop() {}

    open fun onDestroy() {}

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        Logger.log(tag, "source = $source event = $event")
        // Logging comes before this filter, so events from rejected owners still appear in the
        // log.
        if (!shouldHandle(source)) return

        // ON_ANY falls to the else branch and is ignored.
        when (event) {
            Lifecycle.Event.ON_CREATE -> onCreate()
            Lifecycle.Event.ON_START -> onStart()
            Lifecycle.Event.ON_RESUME -> onResume()
            Lifecycle.Event.ON_PAUSE -> onPause()
            Lifecycle.Event.ON_STOP -> onStop()
            Lifecycle.Event.ON_DESTROY -> onDestroy()
            else -> Unit
        }
    }
}
