/*
 * Gives view-binding holders a lifecycle observer that, when the owner is destroyed, clears the
 * held binding by posting to the main looper through one shared Handler.
 */
package com.bratelio.sticker.base

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding

object BaseContract {

    abstract class ComponentBinding<T : ViewBinding> : DefaultLifecycleObserver {

        private var binding: T? = null

        protected open fun clearBinding() {
            // Posting defers the clearing to a later main-looper message, even when already on the
            // main thread; subclasses change this here since onDestroy is final.
            MainThreadPoster.post { binding = null }
        }

        final override fun onDestroy(owner: LifecycleOwner) {
            clearBinding()
        }

        private object MainThreadPoster {

            private val handler = Handler(Looper.getMainLooper())

            fun post(action: () -> Unit) = handler.post { action() }
        }
    }
}
