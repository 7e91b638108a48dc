package app.bookmark

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import m0.h0_2

class LifecycleDisposable(private val owner: LifecycleOwner, private val observer: LifecycleObserver) :
    h0_2 {
    /**
     * Passes the exact observer instance given at construction to the owner's lifecycle d().
     */
    override fun a() {
        owner.getLifecycle().removeObserver(observer)
    }
}
