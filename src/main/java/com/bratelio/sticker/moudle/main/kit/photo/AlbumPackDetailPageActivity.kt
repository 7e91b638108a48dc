/*
 * Hosts a Compose page showing details for the pack whose id arrives in the intent extra "id", and
 * `start` builds and launches that intent. `onCreate` makes the status and navigation bars
 * transparent and draws edge to edge before the base setup runs. It then logs an open event and
 * renders the page. Activity results go through the base handling first and are then passed to
 * `WhatsAppHelper`.
 */
package com.bratelio.sticker.moudle.main.kit.photo

import album.AlbumPackDetailPage
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.core.view.WindowCompat
import app.activity.BaseActivity
import app.sticker6.WhatsAppHelper
import events.Analytics

class AlbumPackDetailPageActivity : BaseActivity() {

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        WhatsAppHelper.onActivityResult(this, requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setStatusBarTransparent(true)
        setNavBarTransparent(true)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        // A missing extra becomes an empty id, and the page is still rendered with it.
        val id = intent.getStringExtra("id") ?: ""
        Analytics.logEvent("PackDetail_Open", mapOf("portal" to "FromGallery"))
        setContent {
            AlbumPackDetailPage(id = id)
        }
    }

    companion object {
        fun start(context: Context, id: String) {
            val intent = Intent(context, AlbumPackDetailPageActivity::class.java)
            intent.putExtra("id", id)
            context.startActivity(intent)
        }
    }
}
