// Stand-in for androidx.lifecycle:lifecycle-runtime's ViewTreeLifecycleOwner (Android part, not served): the
// LifecycleOwner kept on a view tree (set by the Activity/Fragment stand-ins on their root views) and found from any
// view by walking up its parents.
@file:JvmName("ViewTreeLifecycleOwner")

package androidx.lifecycle

import android.view.View

internal const val VIEW_TREE_LIFECYCLE_OWNER_KEY = 0x7e0f0001

@JvmName("set")
fun View.setViewTreeLifecycleOwner(lifecycleOwner: LifecycleOwner?) {
    setTag(VIEW_TREE_LIFECYCLE_OWNER_KEY, lifecycleOwner)
}

@JvmName("get")
fun View.findViewTreeLifecycleOwner(): LifecycleOwner? {
    var view: View? = this
    while (view != null) {
        (view.getTag(VIEW_TREE_LIFECYCLE_OWNER_KEY) as? LifecycleOwner)?.let { return it }
        view = view.parent as? View
    }
    return null
}
