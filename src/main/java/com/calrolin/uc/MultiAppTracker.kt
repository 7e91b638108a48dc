/*
 * Reports the pairing of a user id with the device's advertising id to the server, at most once
 * per distinct pair. setUid stores the uid and either fetches the advertising id on a background
 * thread or posts at once. The fetcher then calls postTracking itself. postTracking runs only when
 * both ids are known, no request is in flight and the pair differs from the last one stored in
 * prefs. A successful response saves the pair, clears the in-flight flag and runs postTracking
 * again, so a uid that changed mid-request is still sent.
 */
package com.calrolin.uc

import core.AppContext
import appinfo.AppInfo
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import config.AppConfig
import logging.Logger
import prefs.Prefs
import service.ServiceLocator
import java.util.Locale
import java.util.concurrent.Executors

object MultiAppTracker {
    /**
     * Resolved once, when the object is first touched, so AppInfo must already be registered in
     * ServiceLocator by then.
     */
    private val appName = ServiceLocator.get(AppInfo::class.java).appName
    private var aaid: String? = null
    private var uid: String? = null
    /**
     * True from the moment a request is sent until it succeeds; while it is set, any further call
     * returns without posting.
     */
    private var posted = false

    @Synchronized
    private fun postTracking() {
        if (uid == null || aaid == null) {
            return
        }
        if (posted) {
            return
        }
        val prefs = Prefs.getInstance()
        Logger.log("MultiAppTracking", "post: " + """
                    ${prefs.getBoolean("key_last_post_aaid")}
                    ${prefs.getString("key_last_post_aaid")}
                    ${prefs.getBoolean("key_last_post_uid")}
                    ${prefs.getString("key_last_post_uid")}
                """.trimIndent())
        // Skips the request when this exact pair already succeeded. For example, with "u1"/"a1"
        // stored, setUid("u1") sends nothing, but setUid("u2") posts.
        if (prefs.getString("key_last_post_aaid") == aaid) {
            if (prefs.getString("key_last_post_uid") == uid) {
                return
            }
        }
        Logger.log("MultiAppTracking", "post: " + """
            app : $appName
            country : ${Locale.getDefault().country}
            uid : $uid
            lang : ${Locale.getDefault().language}
            contentLang : ${ServiceLocator.get(AppConfig::class.java).contentLang}
            deviceId : $aaid
            """.trimIndent())

        // Set before the asynchronous send, so a setUid arriving while the request is in flight
        // does not start a second one.
        posted = true
        // Local copies fix the pair handed to PostCallback, so the callback saves exactly what was
        // sent even if the fields change later.
        val aaid = aaid!!
        val uid = uid!!
        val headerParam: MutableMap<String, String?> =
            HashMap()
        headerParam["client_ver"] = ServiceLocator.get(AppConfig::class.java).clientVer
        val bodyParam: MutableMap<String, String?> =
            HashMap()
        bodyParam["app"] = appName
        bodyParam["country"] = Locale.getDefault().country
        bodyParam["uid"] = uid
        bodyParam["lang"] = Locale.getDefault().language
        bodyParam["contentLang"] = ServiceLocator.get(AppConfig::class.java).contentLang.toString()
        bodyParam["deviceId"] = aaid
        HttpApiHelper.post(
            "/r/u/users/device", headerParam, bodyParam, null,
            false, 0, PostCallback(uid, aaid)
        )
    }

    @Synchronized
    fun fetchAaid() {
        Executors.newSingleThreadExecutor().execute(AaidFetcher())
    }

    @Synchronized
    fun setUid(gotUserId: String) {
        uid = gotUserId
        Logger.log("MultiAppTracking", "setUid: uid : $gotUserId")
        // Only the first call fetches; after that aaid is cached and later uids go straight to
        // postTracking.
        if (aaid == null) {
            fetchAaid()
        } else {
            postTracking()
        }
    }

    private class AaidFetcher : Runnable {
        override fun run() {
            try {
                // This call blocks and may not run on the main thread, which is why it runs on a
                // separate executor.
                val info = AdvertisingIdClient.getAdvertisingIdInfo(AppContext.context)
                val id = info.id
                aaid = id
                postTracking()
            }  catch (exception: Exception) {
                exception.printStackTrace()
                Logger.log("MultiAppTracking", "getAaid: ${Unit}")
            }
        }

    }

    private class PostCallback(uid: String?, aaid: String?) : ResultCallback {
        private val uid: String? = uid
        private val aaid: String? = aaid
        override fun onError(result: Result?) {
            Logger.log("MultiAppTracking", "onFailed: " + result?.msg)
        }

        override fun onSuccess(result: Result?) {
            Logger.log("MultiAppTracking", "onSuccess: " + result?.msg)
            Prefs.getInstance().putString("key_last_post_uid", uid)
            Prefs.getInstance().putString("key_last_post_aaid", aaid)
            // Takes the object's lock, as the @Synchronized methods do, so clearing posted and
            // re-checking happen as one step. If the pair is unchanged, the prefs check makes this
            // second call return at once.
            synchronized(MultiAppTracker) {
                posted = false
                postTracking()
            }
        }

    }
}
