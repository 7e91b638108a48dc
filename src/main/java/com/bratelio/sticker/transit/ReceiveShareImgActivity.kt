/*
 * Takes an image shared from another app, copies it through ShareImgViewModel on the IO
 * dispatcher, and opens FlashActivity with the copy's file Uri under "shareFromOther". onCreate
 * posts a bus event first, then one coroutine does the copy and finally starts FlashActivity and
 * finishes.
 */
package com.bratelio.sticker.transit

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.activity.BaseActivity
import bus.BusEvent
import bus.EventBus
import com.bratelio.sticker.moudle.flash.FlashActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import app.util.StringUtils
import viewmodel.ShareImgViewModel

/**
 * 打开分享到的图片
 */
class ReceiveShareImgActivity : BaseActivity() {

    val viewModel: ShareImgViewModel by viewModels()

    private fun handleShareIntent() {
        val flashIntent = Intent(this@ReceiveShareImgActivity, FlashActivity::class.java)

        // This runs on lifecycleScope, so destroying the activity early cancels it. startActivity
        // waits for the IO copy to return, so the extra is set before launch.
        lifecycleScope.launch {
            intent?.let { intent ->
                if (StringUtils.startsWith(intent.type, "image/")) {
                    val imageUri: Uri? = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)
                    imageUri?.let { uri ->
                        Logger.log("ShareImgAct", "$imageUri")
                        withContext(Dispatchers.IO) {
                            viewModel.copySharedImage(
                                this@ReceiveShareImgActivity, uri
                            )?.let { newUri ->
                                flashIntent.putExtra(
                                    "shareFromOther",
                                    Uri.fromFile(newUri)
                                )
                            }
                        }
                    }
                }
            }
            // This is also reached for non-image types, a missing stream or a null copy result,
            // which open FlashActivity with no extra.
            startActivity(flashIntent)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        EventBus.getInstance().post(BusEvent(900, ""))

        super.onCreate(savedInstanceState)
        handleShareIntent()
    }
}
