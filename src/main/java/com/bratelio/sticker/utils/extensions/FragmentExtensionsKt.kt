/*
 * Helpers that tie fragment work to its view: launching coroutines in the view lifecycle scope,
 * listening for window insets on the root view, creating a view binding delegate, and getting a
 * FragmentScope from a FragmentManager. launchInViewLifecycle hands its launch to runIfViewReady
 * as the onReady action, so the launch is dropped rather than deferred when the view is missing.
 */
@file:JvmName("FragmentExtensionsKt")

package com.bratelio.sticker.utils.extensions

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.viewbinding.ViewBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import scope.FragmentScope
import app.util.ViewUtils
import kotlin.coroutines.CoroutineContext

fun Fragment.launchInViewLifecycle(
    context: CoroutineContext,
    block: suspend CoroutineScope.() -> Unit
) {
    // The launch goes through onReady, so nothing starts when there is no view, the fragment is
    // not added, or the activity context is judged invalid.
    runIfViewReady {
        launchInViewLifecycleScope(context, block)
    }
}

private fun Fragment.launchInViewLifecycleScope(
    context: CoroutineContext,
    block: suspend CoroutineScope.() -> Unit
) {
    // The view lifecycle scope cancels the job when the view is destroyed, even if the fragment
    // itself lives on.
    viewLifecycleOwner.lifecycleScope.launch(context) {
        block()
    }
}

fun Fragment.launchWhenViewCreated(job: () -> Unit) {
    // Checking view first avoids reading viewLifecycleOwner, which throws when there is no view;
    // without a view the job never runs.
    view?.let {
        (viewLifecycleOwner).lifecycleScope.launchWhenCreated {
            job()
        }
    }
}

/**
 * Has no effect before the fragment's view exists.
 */
fun Fragment.setInsetsListener(insetsCallback: (WindowInsetsCompat) -> Unit) {
    view?.let { rootView ->
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { _, insets ->
            insetsCallback.invoke(insets)
            // Returns the insets as received, so the callback only observes them.
            insets
        }
    }
}

// Always runs onAlways; runs onReady only while the activity is usable and the fragment is added with a view.
fun Fragment.runIfViewReady(onAlways: (() -> Unit)? = {}, onReady: (() -> Unit)? = {}) {
    onAlways?.invoke()
    if (!ViewUtils.isContextInvalid(activity) && view != null && this.isAdded) {
        onReady?.invoke()
    }
}

fun <VB : ViewBinding> Fragment.viewBinding(bind: (View) -> VB) =
    FragmentViewBindingDelegate(this, bind)

fun scopeOf(mFragmentManager: FragmentManager?): FragmentScope {
    return FragmentScope.of(mFragmentManager)
}

/**
 * JvmName is needed because this extension and the top-level scopeOf would both compile to a
 * static scopeOf(FragmentManager).
 */
@JvmName("scopeOfManager")
fun FragmentManager.scopeOf(): FragmentScope = FragmentScope.of(this)
