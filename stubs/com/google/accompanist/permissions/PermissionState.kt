// Stand-in for Accompanist's permissions (not served): a permission's status read from
// checkSelfPermission, read again whenever the host resumes.
@file:JvmName("PermissionStateKt")

package com.google.accompanist.permissions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.PackageManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner

@RequiresOptIn
annotation class ExperimentalPermissionsApi

sealed interface PermissionStatus {
    object Granted : PermissionStatus
    data class Denied(val shouldShowRationale: Boolean) : PermissionStatus
}

val PermissionStatus.shouldShowRationale: Boolean
    get() = (this as? PermissionStatus.Denied)?.shouldShowRationale ?: false

@Stable
class PermissionState internal constructor(val permission: String, private val context: Context) {
    var status: PermissionStatus by mutableStateOf(read())
        private set

    internal fun refresh() {
        status = read()
    }

    private fun read(): PermissionStatus =
        if (context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) PermissionStatus.Granted
        else PermissionStatus.Denied(activityOf(context)?.shouldShowRequestPermissionRationale(permission) ?: false)
}

@ExperimentalPermissionsApi
@Composable
fun rememberPermissionState(permission: String): PermissionState {
    val context = LocalContext.current
    val state = remember(permission) { PermissionState(permission, context) }
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    DisposableEffect(lifecycle, state) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) state.refresh()
        }
        lifecycle.addObserver(observer)
        onDispose { lifecycle.removeObserver(observer) }
    }
    return state
}

/**
 * A context with no Activity behind it gives null, so the rationale flag reads false, where
 * Accompanist throws IllegalStateException.
 */
private fun activityOf(context: Context): Activity? {
    var c: Context? = context
    while (c != null) {
        if (c is Activity) return c
        c = (c as? ContextWrapper)?.baseContext
    }
    return null
}
