/*
 * Hosts a pack detail screen as a single PackDetailFragment under a transparent status bar. The
 * fragment is built from two string extras of the launching intent. Legacy activity results are
 * forwarded to WhatsAppHelper and then to that fragment. A launcher registered at construction
 * finishes the activity when a launched screen returns result code 222.
 */
package com.bratelio.sticker.moudle.detail.pack

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.activity.BaseActivity
import app.sticker6.PageChangeAds
import app.sticker6.PageChangeAdsV2
import app.sticker6.WhatsAppHelper
import app.util.ViewUtils
import com.wastickerkit.stickerkit.R

class HDPackDetailActivity : BaseActivity() {

    private var packFragment: PackDetailFragment? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        WhatsAppHelper.onActivityResult(this, requestCode, resultCode, data)
        packFragment?.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Window flags are set before super.onCreate, so the layout draws behind a transparent status
     * bar and the light status bar flag requests dark icons.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setDialogEnabled(true)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hd_pack_detail)
        packFragment = PackDetailFragment.create(
            intent?.getStringExtra("trans_pack_portal"),
            intent?.getStringExtra("TRANS_OBJ_PRE_LOCAL_ID")
        )

        supportFragmentManager.beginTransaction()
            .replace(R.id.content_container, packFragment!!)
            .commit()
        // The older page-change ad is preloaded only while the V2 flow is off.
        if (!PageChangeAdsV2.pageChangeV2Enabled) {
            PageChangeAds.pageChangeAd.preloadPageChangeAd()
        }

    }

    /**
     * As a property initializer, registration runs during construction, before the activity
     * starts. finish is skipped when ViewUtils reports the context invalid.
     */
    val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ) { result ->
        if (result.resultCode == 222 && !ViewUtils.isContextInvalid(this)) {
            finish()
        }
    }


}
