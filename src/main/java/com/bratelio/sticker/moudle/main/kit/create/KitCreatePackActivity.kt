/*
 * Hosts the pack-creation screen in Compose. Callers start it through launch with a portal string.
 * onCreate logs a page-show event carrying that portal, then renders KitCreatePage inside
 * PickerComposable. KitCreatePage receives a gallery permission requester built around this
 * activity.
 */
package com.bratelio.sticker.moudle.main.kit.create

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.WindowCompat
import app.activity.BaseActivity
import events.Analytics
import app.gallery.GalleryPermissionRequester
import app.sticker.renrizo.KitCreatePage
import ui.PickerComposable

class KitCreatePackActivity : BaseActivity() {

    companion object {

        fun launch(context: Context, portal: String) {
            val intent = Intent(context, KitCreatePackActivity::class.java)
            intent.putExtra("portal", portal)
            context.startActivity(intent)
        }
    }

    /**
     * The getters are lambdas, so the activity and its fragment manager are read when the
     * requester uses them, not while this field is initialized during construction.
     */
    private val createPackDelegate = GalleryPermissionRequester(
        contextGetter = { this },
        activityGetter = { this },
        fragmentManagerGetter = { supportFragmentManager },
        activityResultCaller = this,
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        // Full-screen and edge-to-edge window flags are applied before super.onCreate runs, so the
        // window is already configured when the base activity sets up.
        setFullScreen(true)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)

        // If the extra is missing, the event logs an empty portal string rather than dropping the
        // key.
        val portal = intent.getStringExtra("portal")
        Analytics.logEvent(
            "RenriZo_Page_Show",
            mapOf("portal" to (portal ?: ""))
        )
        setContentView(ComposeView(this).apply {
            setContent {
                PickerComposable {
                    KitCreatePage(createPackDelegate)
                }
            }
        })

    }
}
