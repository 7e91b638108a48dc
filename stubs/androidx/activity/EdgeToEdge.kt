// Stand-in for androidx.activity's enableEdgeToEdge() (not served): lays the window out behind transparent system
// bars.
@file:JvmName("EdgeToEdge")

package androidx.activity

import android.graphics.Color

@JvmName("enable")
fun ComponentActivity.enableEdgeToEdge() {
    val window = window
    window.setDecorFitsSystemWindows(false)
    @Suppress("DEPRECATION")
    window.statusBarColor = Color.TRANSPARENT
    @Suppress("DEPRECATION")
    window.navigationBarColor = Color.TRANSPARENT
}
