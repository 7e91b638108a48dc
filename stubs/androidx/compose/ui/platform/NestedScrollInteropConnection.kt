// Stand-in for androidx.compose.ui:ui's rememberNestedScrollInteropConnection (not served): the
// Android views around a ComposeView here take no nested-scroll deltas, so the connection consumes none.
@file:JvmName("NestedScrollInteropConnectionKt")

package androidx.compose.ui.platform

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection

@Composable
fun rememberNestedScrollInteropConnection(hostView: android.view.View = LocalView.current): NestedScrollConnection =
    remember(hostView) { object : NestedScrollConnection {} }
