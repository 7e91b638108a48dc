/*
 * Interfaces that wrap the MBridge SDK's bidding interstitial, plain interstitial and splash ads,
 * so callers reach them through InterstitialFactory. They take the SDK's own listener types, so
 * load and show events come back in those types. The bid and token variants differ from the plain
 * ones only by the token they are given.
 */
package app.interstitial

import android.content.Context
import android.view.ViewGroup
import com.mbridge.msdk.newinterstitial.out.NewInterstitialWithCodeListener
import com.mbridge.msdk.out.MBSplashLoadWithCodeListener
import com.mbridge.msdk.out.MBSplashShowListener
import org.json.JSONObject

/** A Mintegral bidding interstitial, as InterstitialFactory.createBidInterstitial wraps it. */
interface BidInterstitialHandler {
    fun setVideoListener(listener: NewInterstitialWithCodeListener)
    fun playVideoMute(muteFlag: Int)
    fun initialize(context: Context, placementId: String, adUnitId: String)
    /**
     * The bid token is passed at load; showFromBid takes none.
     */
    fun loadFromBid(bidToken: String)
    fun showFromBid()
    fun setExtraInfo(jsonObject: JSONObject)
}

/** A Mintegral interstitial, as InterstitialFactory.createInterstitial wraps it. */
interface InterstitialHandler {
    fun setVideoListener(listener: NewInterstitialWithCodeListener)
    fun playVideoMute(muteFlag: Int)
    fun initialize(context: Context, placementId: String, adUnitId: String)
    fun load()
    fun show()
}

/** A Mintegral splash ad, as InterstitialFactory.createSplash wraps it. */
interface SplashHandler {
    fun preLoad()
    /**
     * One show overload takes a bid token and the other only the container.
     */
    fun show(group: ViewGroup, bidToken: String)
    fun preLoadByToken(token: String)
    fun initialize(placementId: String, adUnitId: String)
    fun setSplashLoadListener(listener: MBSplashLoadWithCodeListener)
    fun setSplashShowListener(listener: MBSplashShowListener)
    fun show(group: ViewGroup)
    fun onDestroy()
    fun setExtraInfo(jsonObject: JSONObject)
}
