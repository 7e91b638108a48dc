/*
 * Returns the view model store of the lazily held owner. The owner is resolved on the first call
 * and reused afterward.
 */
package com.bratelio.sticker.moudle.detail.pack

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class OwnerViewModelStoreProvider(
    private val owner: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = owner.value.viewModelStore
}
