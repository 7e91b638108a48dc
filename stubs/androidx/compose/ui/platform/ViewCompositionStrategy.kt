// Stand-in for androidx.compose.ui:ui's Android ViewCompositionStrategy (not served): when a
// ComposeView disposes its composition.
package androidx.compose.ui.platform

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner

interface ViewCompositionStrategy {
    /** Starts watching [view]; the returned function stops it. */
    fun installFor(view: ComposeView): () -> Unit

    /** Disposes when the view is detached from its window. */
    object Default : ViewCompositionStrategy {
        /**
         * This disposes on every detach; the library's Default is
         * DisposeOnDetachedFromWindowOrReleasedFromPool, which keeps the composition while the
         * view sits in a pooling container such as a RecyclerView.
         */
        override fun installFor(view: ComposeView): () -> Unit {
            val listener = object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {}
                override fun onViewDetachedFromWindow(v: View) {
                    view.disposeComposition()
                }
            }
            view.addOnAttachStateChangeListener(listener)
            return { view.removeOnAttachStateChangeListener(listener) }
        }
    }

    /** Disposes when the lifecycle of the owner the view is attached under is destroyed. */
    object DisposeOnViewTreeLifecycleDestroyed : ViewCompositionStrategy {
        override fun installFor(view: ComposeView): () -> Unit {
            var remove: (() -> Unit)? = null
            fun watch() {
                // With no owner found, nothing is watched, whereas the library throws
                // IllegalStateException.
                val lifecycle = (view.findViewTreeLifecycleOwner() ?: lifecycleOwnerOf(view))?.lifecycle ?: return
                val observer = LifecycleEventObserver { _, event ->
                    if (event == Lifecycle.Event.ON_DESTROY) view.disposeComposition()
                }
                lifecycle.addObserver(observer)
                remove = { lifecycle.removeObserver(observer) }
            }
            if (view.isAttachedToWindow) {
                watch()
                return { remove?.invoke() }
            }
            val listener = object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    view.removeOnAttachStateChangeListener(this)
                    watch()
                }
                override fun onViewDetachedFromWindow(v: View) {}
            }
            view.addOnAttachStateChangeListener(listener)
            return {
                view.removeOnAttachStateChangeListener(listener)
                remove?.invoke()
            }
        }

        private fun lifecycleOwnerOf(view: View): LifecycleOwner? {
            var c: Context? = view.context
            while (c != null) {
                if (c is LifecycleOwner) return c
                c = (c as? ContextWrapper)?.baseContext
            }
            return null
        }
    }
}
