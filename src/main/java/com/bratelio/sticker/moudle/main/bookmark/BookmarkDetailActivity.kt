/*
 * Shows the bookmark detail screen for one sticker id as a full-window Compose page. The static
 * start method puts the id and an entry-point label into the launch intent. onCreate reads them
 * back and closes at once when the id is missing or blank. Otherwise it hosts BookmarkDetailPage,
 * whose close callback finishes the activity.
 */
package com.bratelio.sticker.moudle.main.bookmark

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import app.activity.BaseActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import app.bookmark.BookmarkDetailPage
import ui.PickerComposable

class BookmarkDetailActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setDialogEnabled(true)
        // Lets the content draw behind the status and navigation bars; the status bar color is
        // then set from Compose below.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        super.onCreate(savedInstanceState)

        val id = intent.getStringExtra(ID)
        // A null, empty or whitespace-only id ends the activity before any content is set.
        if (id.isNullOrBlank()) {
            finish()
            return
        }

        // May be null when the intent was built without start, which always puts a value.
        val from = intent.getStringExtra(FROM)
        // Sets the Compose content of this activity
        setContent(null) {
            PickerComposable {
                // Controller for the system bars
                val systemUiController = rememberSystemUiController()
                // Applies the status bar color after each composition
                SideEffect { systemUiController.setStatusBarColor(Color.White, true) }
                BookmarkDetailPage(
                    stickerId = id,
                    portal = from,
                ) { finish() }
            }
        }
    }

    companion object {
        private const val ID = "id"
        private const val FROM = "portal"

        @JvmStatic
        fun start(context: Context, id: String, portal: String?) {
            ContextCompat.startActivity(
                context,
                Intent(context, BookmarkDetailActivity::class.java).apply {
                    putExtra(ID, id)
                    // A null portal is sent as "Main".
                    putExtra(FROM, portal ?: "Main")
                },
                Bundle()
            )
        }
    }
}
