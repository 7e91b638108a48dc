/*
 * Renders the popup menu's ad into adRoot and slides the dialog's bottom sheet into place. On the
 * load-failed callback it works on the main thread. It cancels any animator stored in adRoot.tag,
 * clears adRoot, renders a freshly inflated native layout, shows the badge only for banner ads,
 * and pushes the sheet down. After a post to adRoot, it animates the sheet back to rest. The
 * running animator stays in adRoot.tag so a later call can cancel it. A shown ad triggers a
 * preload for the same "mpdd1" placement.
 */
package ads.pack

import ad.manager.AdManager
import android.animation.Animator
import android.animation.ValueAnimator
import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleCoroutineScope
import app.ads.AdConfig
import app.ads.AdRenderer
import app.ads.listener.AdListenerAdapter
import adremover.AdRemover
import com.calrolin.common.utils.DensityUtils
import com.wastickerkit.stickerkit.R
import com.bratelio.sticker.utils.extensions.floatDpToPx
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import admodel.AdInfo2 as AdInfo
import admodel.AdType
import admodel.AdWrapper
import core.AppContext

class PopupAd(
    val context: Context, private val scope: LifecycleCoroutineScope,
    private val dialog: Dialog?, private val adRoot: ViewGroup,
    private val adBadge: View, private val adLayout: ViewGroup,
) : AdListenerAdapter() {


    // 广告展示
    override fun onAdShown(ad: AdWrapper?) {
        AdManager.getInstance()
            .preloadAds(AdConfig.getAdInfo("mpdd1"))
    }

    override fun onAdLoadFailed(adInfo: AdInfo?, ad: AdWrapper?, isTimeOut: Boolean) {
        scope.launch(Dispatchers.Main) {
            val inflater = LayoutInflater.from(context)
            val itemView = inflater.inflate(R.layout.ads_popup_native_view1, null)
            // adRoot.tag holds the animator of a running slide. Cancelling it also fires its
            // onAnimationEnd, which clears the tag, zeroes the sheet's translation and passes the
            // old ad to AdRemover before the new ad is rendered.
            val tag = adRoot.tag
            if (tag is Animator) {
                tag.cancel()
            }
            adRoot.removeAllViews()
            AdRenderer.renderInContainer(context, adRoot, itemView, ad, "mpdd1")
            // A null ad or adInfo falls into the else branch, so the badge is hidden.
            adBadge.visibility = when (ad?.adInfo?.adType) {
                AdType.BANNER -> View.VISIBLE
                else -> View.GONE
            }
            // With a 1920 px screen and 130 dp at density 3 (390 px), the offset is 960 + 390 =
            // 1350 px.
            val maxHeight = DensityUtils.getScreenHeight(AppContext.get()) / 2f + floatDpToPx(130f)
            // If there is no dialog, window or sheet view, nothing moves here or in the slide.
            dialog?.window?.findViewById<View>(com.appsflyer.R.id.design_bottom_sheet)?.translationY = maxHeight

            Logger.log("MelvoMexConnectAdListenerImp", "onAdLoadSucc: expectHeight = $maxHeight")

            // Slides the bottom sheet up from the ad root's height to its resting position
            fun animateSheet() {
                val animator = ValueAnimator.ofFloat(0f, 1f)
                // Read inside the posted block, so the height comes after the newly added content
                // has had a chance to lay out.
                val oriHeight = adRoot.height
                Logger.log("MelvoMexConnectAdListenerImp", "onAdLoadSucc: adRoot.height = $oriHeight")
                val targetView =
                    dialog?.window?.findViewById<View>(com.appsflyer.R.id.design_bottom_sheet)
                Logger.log("MelvoMexConnectAdListenerImp", "onAdLoadSucc: targetView = $targetView")

                animator.addUpdateListener {
                    val value = it.animatedValue as Float
                    // Moves linearly from oriHeight to 0. With oriHeight 600, a value of 0.5 gives
                    // 300. The first frame replaces the earlier maxHeight offset with oriHeight.
                    targetView?.translationY = (oriHeight - oriHeight * value)
                    Logger.log("MelvoMexConnectAdListenerImp", "onAdLoadSucc: targetView.translationY = ${targetView?.translationY}")

                }
                animator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animation: Animator) {
                        adRoot.tag = animation
                    }

                    // Forces an exact 0 offset and hands the ad to AdRemover, whether the slide
                    // finished or was cancelled.
                    override fun onAnimationEnd(animation: Animator) {
                        adRoot.tag = null
                        targetView?.translationY = 0f
                        AdRemover.remove(ad)
                    }

                    override fun onAnimationCancel(animation: Animator) {

                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                })

                animator.duration = 600L

                animator.start()
            }

            // Posting defers the slide until after this block, so the sheet lookup and
            // adRoot.height see the rendered views.
            adRoot.post {
                animateSheet()
            }

            // Runs right away, before the posted slide starts.
            adLayout.visibility = View.VISIBLE
        }
    }
}
