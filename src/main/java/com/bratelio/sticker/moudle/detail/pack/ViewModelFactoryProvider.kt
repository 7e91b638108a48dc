/*
 * Returns a ViewModel factory on demand. It uses the owner's default factory when the owner has
 * one and otherwise falls back to the fragment's.
 */
package com.bratelio.sticker.moudle.detail.pack

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelFactoryProvider(
    private val fragment: Fragment,
    private val owner: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // The lazy owner is resolved only when a factory is first requested, not when this
        // provider is built.
        val ownerRef = owner.value
        return if (ownerRef is HasDefaultViewModelProviderFactory) {
            ownerRef.defaultViewModelProviderFactory
        } else {
            fragment.defaultViewModelProviderFactory
        }
    }
}
