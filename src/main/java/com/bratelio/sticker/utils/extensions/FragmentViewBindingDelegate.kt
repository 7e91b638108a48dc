/*
 * A property delegate that caches one ViewBinding per fragment view. The first read binds
 * requireView() and registers an observer on the view lifecycle. When that view is destroyed, the
 * observer clears the cache, so the next view gets a fresh binding.
 */
package com.bratelio.sticker.utils.extensions

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Binds the fragment's view on first read and forgets the binding when the view is destroyed.
 */
class FragmentViewBindingDelegate<VB : ViewBinding>(
    private val fragment: Fragment,
    private val bind: (View) -> VB
) : ReadOnlyProperty<Fragment, VB> {
    private var binding: VB? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): VB {
        binding?.let { return it }
        val viewOwner = fragment.viewLifecycleOwner
        // Reading before onCreateView or after onDestroyView throws, since viewLifecycleOwner and
        // requireView need a live view.
        viewOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                binding = null
            }
        })
        return bind(fragment.requireView()).also { binding = it }
    }
}
