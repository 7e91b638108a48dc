// Stand-in for androidx.activity:activity-compose's rememberLauncherForActivityResult (not served):
// a launcher registered with the hosting Activity's ActivityResultRegistry while composed.
@file:JvmName("ActivityResultRegistryKt")

package androidx.activity.compose

import android.content.Context
import android.content.ContextWrapper
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistryOwner
import androidx.activity.result.contract.ActivityResultContract
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.platform.LocalContext
import java.util.UUID

@Composable
fun <I, O> rememberLauncherForActivityResult(
    contract: ActivityResultContract<I, O>,
    onResult: (O) -> Unit
): ManagedActivityResultLauncher<I, O> {
    val currentContract = rememberUpdatedState(contract)
    val currentOnResult = rememberUpdatedState(onResult)
    val key = rememberSaveable { UUID.randomUUID().toString() }
    // The owner is found only by unwrapping LocalContext. The real function reads
    // LocalActivityResultRegistryOwner, so an owner provided through that CompositionLocal is
    // ignored in this stub.
    val registry = registryOwnerOf(LocalContext.current)?.activityResultRegistry
        ?: throw IllegalStateException("No ActivityResultRegistryOwner was provided via the Activity")
    val launcher = remember { ManagedActivityResultLauncher<I, O>(currentContract) }
    DisposableEffect(registry, key, contract) {
        launcher.delegate = registry.register(key, contract) { currentOnResult.value(it) }
        onDispose { launcher.delegate?.unregister() }
    }
    return launcher
}

class ManagedActivityResultLauncher<I, O> internal constructor(
    private val currentContract: androidx.compose.runtime.State<ActivityResultContract<I, O>>
) : ActivityResultLauncher<I>() {
    internal var delegate: ActivityResultLauncher<I>? = null

    override fun launch(input: I) {
        delegate?.launch(input) ?: throw IllegalStateException("Launcher has not been initialized")
    }

    override fun unregister() {
        throw UnsupportedOperationException("Registration is automatically handled by rememberLauncherForActivityResult")
    }

    override fun getContract(): ActivityResultContract<I, *> = currentContract.value
}

private fun registryOwnerOf(context: Context): ActivityResultRegistryOwner? {
    var c: Context? = context
    while (c != null) {
        if (c is ActivityResultRegistryOwner) return c
        c = (c as? ContextWrapper)?.baseContext
    }
    return null
}
