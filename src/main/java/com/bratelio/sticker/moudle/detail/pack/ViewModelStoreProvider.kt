/*
 * Calls the wrapped provider on every invocation, so no owner is cached here.
 */
package com.bratelio.sticker.moudle.detail.pack

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(
    private val provider: () -> ViewModelStoreOwner
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = provider()
}
