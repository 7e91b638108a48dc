/*
 * Wraps the ad SDK's bid interstitial, plain interstitial and splash handlers behind the app's own
 * handler interfaces. Each factory call returns a new object whose SDK handler is created only in
 * initialize. Until then every forwarded call hits a null handler and does nothing, so listeners
 * and extra info must be set after initialize. A later initialize replaces the handler, and
 * whatever was set on the old one is not carried over.
 */
package app.interstitial

import android.content.Context
import android.view.ViewGroup
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler
import com.mbridge.msdk.newinterstitial.out.NewInterstitialWithCodeListener
import com.mbridge.msdk.out.MBSplashHandler
import com.mbridge.msdk.out.MBSplashLoadWithCodeListener
import com.mbridge.msdk.out.MBSplashShowListener
import org.json.JSONObject

object InterstitialFactory {

    /**
     * JvmStatic lets Java callers use these as static methods on InterstitialFactory.
     */
    @JvmStatic
    fun createBidInterstitial(): BidInterstitialHandler {
        return object : BidInterstitialHandler {
            private var handler: MBBidNewInterstitialHandler? = null

            /**
             * The wrapper does not keep the listener; it reaches the SDK only if a handler already
             * exists.
             */
            override fun setVideoListener(listener: NewInterstitialWithCodeListener) {
                handler?.setInterstitialVideoListener(listener)
            }

            override fun playVideoMute(muteFlag: Int) {
                handler?.playVideoMute(muteFlag)
            }

            override fun initialize(context: Context, placementId: String, adUnitId: String) {
                handler = MBBidNewInterstitialHandler(context, placementId, adUnitId)
            }

            /**
             * The bid variant loads and shows by bid token, where the createInterstitial wrapper
             * uses plain load and show.
             */
            override fun loadFromBid(bidToken: String) {
                handler?.loadFromBid(bidToken)
            }

            override fun showFromBid() {
                handler?.showFromBid()
            }

            override fun setExtraInfo(jsonObject: JSONObject) {
                handler?.setExtraInfo(jsonObject)
            }
        }
    }

    @JvmStatic
    fun createInterstitial(): InterstitialHandler {
        return object : InterstitialHandler {
            private var handler: MBNewInterstitialHandler? = null

            override fun setVideoListener(listener: NewInterstitialWithCodeListener) {
                handler?.setInterstitialVideoListener(listener)
            }

            override fun playVideoMute(muteFlag: Int) {
                handler?.playVideoMute(muteFlag)
            }

            override fun initialize(context: Context, placementId: String, adUnitId: String) {
                handler = MBNewInterstitialHandler(context, placementId, adUnitId)
            }

            override fun load() {
                handler?.load()
            }

            override fun show() {
                handler?.show()
            }
        }
    }

    @JvmStatic
    fun createSplash(): SplashHandler {
        return object : SplashHandler {

            private var handler: MBSplashHandler? = null

            override fun preLoad() {
                handler?.preLoad()
            }

            /**
             * Shows with a bid token, alongside the plain show(group) overload below.
             */
            override fun show(group: ViewGroup, bidToken: String) {
                handler?.show(group, bidToken)
            }

            override fun preLoadByToken(token: String) {
                handler?.preLoadByToken(token)
            }

            override fun initialize(placementId: String, adUnitId: String) {

                // Built with fixed extra arguments, and unlike the interstitial wrappers, no
                // Context is passed.
                handler = MBSplashHandler(placementId, adUnitId, true, 5)

            }

            override fun setSplashLoadListener(listener: MBSplashLoadWithCodeListener) {
                handler?.setSplashLoadListener(listener)
            }

            override fun setSplashShowListener(listener: MBSplashShowListener) {
                handler?.setSplashShowListener(listener)
            }

            override fun show(group: ViewGroup) {
                handler?.show(group)
            }

            /**
             * Forwards destruction but keeps the field, so later calls still go to the same
             * handler.
             */
            override fun onDestroy() {
                handler?.onDestroy()
            }

            override fun setExtraInfo(jsonObject: JSONObject) {
                handler?.setExtraInfo(jsonObject)
            }
        }
    }
}
