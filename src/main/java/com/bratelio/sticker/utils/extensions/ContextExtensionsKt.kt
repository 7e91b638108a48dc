/*
 * Context helpers for inflating a layout without a parent and for launching a coroutine whose
 * lifetime follows the context when it has a lifecycle.
 */
package com.bratelio.sticker.utils.extensions

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.LayoutRes
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext

fun Context.inflateView(@LayoutRes layoutRes: Int): View {
    val inflater = LayoutInflater.from(this)
    // A null root means no parent is used, so the layout's own root layout_ attributes are not
    // applied here.
    return inflater.inflate(layoutRes, null)
}

fun Context.launchOnLifecycle(
    context: CoroutineContext = EmptyCoroutineContext,
    start: CoroutineStart = CoroutineStart.DEFAULT,
    block: suspend CoroutineScope.() -> Unit
): Job {
    // Activities that are LifecycleOwners get a job cancelled on destroy. Other contexts fall back
    // to GlobalScope, where the job runs until it ends or the returned Job is cancelled.
    return if (this is LifecycleOwner) {
        this.lifecycleScope.launch(context, start, block)
    } else {
        GlobalScope.launch(context, start, block)
    }
}
