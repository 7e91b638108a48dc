// Stand-in for androidx.activity:activity-compose's BackHandler (not served): while composed and
// enabled, back presses of the hosting Activity's OnBackPressedDispatcher run onBack.
@file:JvmName("BackHandlerKt")

package androidx.activity.compose

import android.content.Context
import android.content.ContextWrapper
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcherOwner
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.compose.LocalLifecycleOwner

@Composable
fun BackHandler(enabled: Boolean = true, onBack: () -> Unit) {
    val currentOnBack = rememberUpdatedState(onBack)
    val callback = remember {
        object : OnBackPressedCallback(enabled) {
            override fun handleOnBackPressed() {
                currentOnBack.value()
            }
        }
    }
    SideEffect { callback.isEnabled = enabled }
    // With no OnBackPressedDispatcherOwner among the context wrappers, this stub returns without
    // registering; the library reads LocalOnBackPressedDispatcherOwner and throws when none is
    // provided.
    val dispatcher = dispatcherOwnerOf(LocalContext.current)?.onBackPressedDispatcher ?: return
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner, dispatcher) {
        dispatcher.addCallback(lifecycleOwner, callback)
        onDispose { callback.remove() }
    }
}

internal fun dispatcherOwnerOf(context: Context): OnBackPressedDispatcherOwner? {
    var c: Context? = context
    while (c != null) {
        if (c is OnBackPressedDispatcherOwner) return c
        c = (c as? ContextWrapper)?.baseContext
    }
    return null
}
