package app.bookmark

import androidx.lifecycle.s_2
import androidx.lifecycle.v_2
import m0.h0_2

class LifecycleDisposable(private val owner: v_2, private val observer: s_2) :
    h0_2 {
    /**
     * Passes the exact observer instance given at construction to the owner's lifecycle d().
     */
    override fun a() {
        owner.getLifecycle().d(observer)
    }
}
