/*
 * Removes the observer from the owner's lifecycle when the Compose effect that returned this
 * result is disposed.
 */
package app.bookmark

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.compose.runtime.DisposableEffectResult

class LifecycleDisposable(private val owner: LifecycleOwner, private val observer: LifecycleObserver) :
    DisposableEffectResult {
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
