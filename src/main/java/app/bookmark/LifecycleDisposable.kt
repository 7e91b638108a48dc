package app.bookmark

import androidx.lifecycle.s_2
import androidx.lifecycle.v_2
import androidx.compose.runtime.DisposableEffectResult

class LifecycleDisposable(private val owner: v_2, private val observer: s_2) :
    DisposableEffectResult {
    /**
     * Passes the exact observer instance given at construction to the owner's lifecycle d().
     */
    override fun dispose() {
        owner.getLifecycle().d(observer)
    }
}
