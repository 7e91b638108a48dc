// Stand-in for androidx.core:core-ktx's ViewGroup extensions (not served).
@file:JvmName("ViewGroupKt")

package androidx.core.view

import android.view.View
import android.view.ViewGroup

val ViewGroup.children: Sequence<View>
    get() = object : Sequence<View> {
        override fun iterator(): Iterator<View> = object : MutableIterator<View> {
            private var index = 0
            override fun hasNext() = index < childCount
            override fun next() = getChildAt(index++) ?: throw IndexOutOfBoundsException()
            override fun remove() = removeViewAt(--index)
        }
    }

operator fun ViewGroup.get(index: Int): View = getChildAt(index) ?: throw IndexOutOfBoundsException("Index: $index, Size: $childCount")
