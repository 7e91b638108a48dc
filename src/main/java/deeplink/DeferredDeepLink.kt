/*
 * Puts deferred deep links into the launching intent from two sources. fetchDeferredLink asks the
 * Facebook app-link SDK, or reads a debug flag when no target comes back. Then, through
 * ThreadUtils, it writes the link and the source AdsFB into the activity's intent and calls
 * onReady. applyDeferredLinkToIntent instead reads a link and its timestamp from a separate
 * preferences file, and consumeDeferredLink hands each stored link out once. resolveSource reports
 * link_type, else external_source, else the fallback.
 */
package deeplink

import tracking.EventParamsBuilder
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.text.TextUtils
import app.util.UriUtils
import core.AppContext
import com.facebook.applinks.AppLinkData
import com.calrolin.common.utils.ThreadUtils
import config.FeatureFlags
import events.Analytics
import logging.Logger
import prefs.Prefs

object DeferredDeepLink {

    private const val TAG = "DeferredDeepLink"

    private val prefs by lazy { createPrefs() }

    private val prefsListener by lazy { createPrefsListener() }

    interface DeepLinkCallback {

        fun onReady()

    }

    @JvmStatic
    fun resolveSource(intent: Intent?, fallback: String): String {
        val linkType =
            intent?.getStringExtra("link_type")?.takeIf { !TextUtils.isEmpty(it) }
        val externalSource =
            intent?.getStringExtra("external_source")?.takeIf { !TextUtils.isEmpty(it) }
        return linkType ?: externalSource ?: fallback
    }

    @JvmStatic
    fun consumeDeferredLink(): String? {
        val preDeepLinkShowTime = Prefs.getInstance().getLong("ddl_last_show_ad_timestamp", 0L)
        val deepLinkTimestamp = prefs.getLong("timestamp", 0L)
        val deeplink = prefs.getString("deeplink", "")
        // Each stored timestamp is served once. With a stored 500 and a last-shown 0, the link is
        // returned and 500 is saved, so the next call sees 500 < 500 fail and returns null. With
        // nothing stored, both values are 0 and the result is null.
        if (preDeepLinkShowTime < deepLinkTimestamp) {
            Prefs.getInstance().putLong("ddl_last_show_ad_timestamp", deepLinkTimestamp)
            return deeplink
        }
        return null
    }

    private fun createPrefs(): SharedPreferences =
        AppContext.get().getSharedPreferences("google.analytics.deferred.deeplink.prefs", Context.MODE_PRIVATE)

    private fun createPrefsListener() = SharedPreferences.OnSharedPreferenceChangeListener { preferences, key ->
        onPrefsChanged(preferences, key)
    }

    private fun onPrefsChanged(preferences: SharedPreferences?, key: String?) {
        Logger.debug(TAG, "OnSharedPreferenceChangeListener : $key")
        if ("deeplink" == key) {
        }
    }

    @JvmStatic
    fun fetchDeferredLink(activity: Activity, deeplinkRunner: DeepLinkCallback) {
        try {
            AppLinkData.fetchDeferredAppLinkData(activity) { appLinkData ->
                val deepLink = if (appLinkData?.targetUri != null) {
                    appLinkData.targetUri.toString()
                } else {
                    if (!TextUtils.isEmpty(FeatureFlags.getString("debug_fb_deeplink"))) FeatureFlags.getString("debug_fb_deeplink") else null
                }
                if (!TextUtils.isEmpty(deepLink)) {
                    val param =
                        EventParamsBuilder().withPortal("AdsFB")
                    Analytics.logEvent("Main_Open_Ads_Source", param)
                    // Only narrows the type. The link is already known to be non-empty here.
                    val link = deepLink ?: return@fetchDeferredAppLinkData
                    ThreadUtils.post {
                        try {
                            val intent = (activity.intent ?: Intent())
                            intent.putExtra("deep_link", UriUtils.parseUri(link.replace("memesticker", "https")))
                            // link_type is removed so that resolveSource reports the AdsFB
                            // external_source.
                            intent.removeExtra("link_type")
                            intent.putExtra(
                                "external_source",
                                "AdsFB"
                            )
                            activity.intent = intent
                            // onReady runs only after the intent is replaced. If anything above
                            // throws, the error is swallowed and onReady is never called.
                            deeplinkRunner.onReady()
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun applyDeferredLinkToIntent(intent: Intent?) {
        if (intent != null) {
            // A deep_link already set wins, for example one placed by fetchDeferredLink. In that
            // case the stored link is left unconsumed.
            if (!intent.hasExtra("deep_link")) {
                val link = consumeDeferredLink()
                if (link != null) {
                    Logger.debug(TAG, "link : $link")
                    // An empty stored link is still marked as shown by consumeDeferredLink but is
                    // not added to the intent.
                    if (!TextUtils.isEmpty(link)) {
                        try {
                            intent.putExtra("deep_link", Uri.parse(link))
                            intent.putExtra(
                                "external_source",
                                "AdsGG"
                            )
                            val param = EventParamsBuilder().withPortal(link)
                            Analytics.logEvent("Main_Open_With_Ads", param)
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
    }

}
