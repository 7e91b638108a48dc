/*
 * Shows a small Compose hint bubble near the bottom of the screen that asks the user to allow a
 * media connection, then closes it on its own. The window is not touch-modal and sits 160 px above
 * the bottom edge. startHintAnimation bounces the window and finishes the activity when the
 * animation ends. While the activity lives, the saf_hint key is set in AppContext. On destroy, the
 * activity removes that key and posts bus event 900, the same code that makes a showing hint
 * finish when it arrives through mixinRxBus.
 */
package com.bratelio.sticker.moudle.stickers.wa

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import bus.BusEvent
import bus.EventBus as RxBus
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.utils.extensions.mixinRxBus
import core.AppContext
import androidx.compose.ui.graphics.Color
import logging.Logger
import app.util.isContextInvalid

class SAFHintActivity : AppCompatActivity() {
    override fun onBackPressed() {
        Logger.d("SAFHintActivity", "onBackPressed: ")
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Lets touches outside the bubble reach the windows behind it, so the screen underneath
        // stays usable.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        // Set before super.onCreate and removed in onDestroy, so the key exists only while this
        // activity lives.
        AppContext.put("saf_hint", true)
        super.onCreate(savedInstanceState)

        window.setGravity(Gravity.BOTTOM)
        // With bottom gravity, y is the offset up from the bottom edge; the animation also uses
        // 160 as its base.
        window.attributes.y = 160
        val view = ComposeView(this)
        view.setContent {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                contentAlignment = Alignment.BottomCenter,
            ) {
                // The bubble background is stretched to full width at a fixed 58dp height, and the
                // Row is drawn on top of it.
                Image(
                    painter = painterResource(R.drawable.bubble_saf_hint),
                    contentScale = ContentScale.FillBounds,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth()
                        .requiredHeight(58.dp)
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    val textColor = Color.Black
                    // weight(1f) gives the text whatever width the close icon leaves free.
                    Text(
                        modifier = Modifier
                            .weight(1f)
                            .wrapContentHeight()
                            .padding(start = 10.dp, top = 10.dp),
                        text = "Click to allow connection in media",
                        color = textColor,
                        fontSize = 16.sp,
                    )
                    Image(
                        painter = painterResource(R.drawable.activity_close),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(12.dp)
                            .clickable {
                                finish()
                            }
                    )
                }
            }
        }
        setContentView(view)
        startHintAnimation()
        // 900 is the same code that onDestroy posts; the isContextInvalid check skips finish when
        // the activity is already going away.
        mixinRxBus {
            if (it.code == 900) {
                if (isContextInvalid()) return@mixinRxBus
                finish()
            }
        }
    }

    private fun startHintAnimation() {
        // The keyframes 0, 1, 0, 1, 0 over 2500 ms make two bounces: y moves 160, 220, 160, 220,
        // 160.
        val valueAnimator = ValueAnimator.ofFloat(0F, 1F, 0F, 1F, 0F)
        valueAnimator.apply {
            addUpdateListener {
                // Skips the window update once the activity context is invalid.
                if (this@SAFHintActivity.isContextInvalid()) return@addUpdateListener
                val value = it.animatedValue as Float
                this@SAFHintActivity.window.apply {
                    val attributes = this@SAFHintActivity.window.attributes
                    attributes.y = (160 + 60 * value).toInt()
                    // Reassigning attributes is what applies the changed y to the window.
                    this.attributes = attributes
                }
            }
            duration = 2500
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                }

                override fun onAnimationEnd(animation: Animator) {
                    // The hint closes on its own once both bounces end.
                    finish()
                }

                override fun onAnimationCancel(animation: Animator) {

                }

                override fun onAnimationRepeat(animation: Animator) {
                }
            })
        }
        valueAnimator.start()
    }

    override fun onDestroy() {
        AppContext.remove("saf_hint")
        super.onDestroy()
        // Posted after the saf_hint key is removed; other listeners for code 900, such as another
        // hint subscribed through mixinRxBus, react to it.
        RxBus.getDefault().post(BusEvent(900, "media_permission"))
    }

    companion object
}
