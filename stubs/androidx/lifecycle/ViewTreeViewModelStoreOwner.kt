// Stand-in for androidx.lifecycle:lifecycle-viewmodel's ViewTreeViewModelStoreOwner (Android part, not served): the
// ViewModelStoreOwner kept on a view tree and found from any view by walking up its parents.
@file:JvmName("ViewTreeViewModelStoreOwner")

package androidx.lifecycle

import android.view.View

internal const val VIEW_TREE_VIEW_MODEL_STORE_OWNER_KEY = 0x7e0f0002

@JvmName("set")
fun View.setViewTreeViewModelStoreOwner(viewModelStoreOwner: ViewModelStoreOwner?) {
    setTag(VIEW_TREE_VIEW_MODEL_STORE_OWNER_KEY, viewModelStoreOwner)
}

@JvmName("get")
fun View.findViewTreeViewModelStoreOwner(): ViewModelStoreOwner? {
    var view: View? = this
    while (view != null) {
        (view.getTag(VIEW_TREE_VIEW_MODEL_STORE_OWNER_KEY) as? ViewModelStoreOwner)?.let { return it }
        view = view.parent as? View
    }
    return null
}
