/*
 * Keeps a content observer registered on a URI and its descendants for the life of a fragment, and
 * calls onChange on each change.
 */
package com.bratelio.sticker.moudle.maker.gallery

import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.DefaultLifecycleObserver
import core.AppContext
import app.gallery.ChangeObserver

fun Fragment.observeMedia(uri: Uri, onChange: () -> Unit) {
  lifecycle.addObserver(object : DefaultLifecycleObserver {
    private val observer by lazy { ChangeObserver(onChange) }
    override fun onStart(owner: LifecycleOwner) {
      // Unregistering first stops a repeated onStart from registering the same observer twice. The
      // registration stays in place through onStop and is removed only in onDestroy.
      AppContext.getContext().contentResolver.unregisterContentObserver(observer)
      AppContext.getContext().contentResolver.registerContentObserver(uri, true, observer)
    }

    override fun onDestroy(owner: LifecycleOwner) {
      AppContext.getContext().contentResolver.unregisterContentObserver(observer)
    }
  })
}
