/*
 * Builds authenticated REST calls against the configured API host and turns each reply into a
 * Result, either through a ResultCallback or as a suspend return value. Public entry points
 * flatten their maps into JSONObjects, resolve the URL with buildUrl, and wrap everything in a
 * RequestTask that runs on ExecutorPools or on DispatcherHolder.dispatcher. A single OkHttpClient
 * is shared by all tasks; it is built lazily by obtainClient and dropped by clearClient after an
 * IOException, so the next call builds a fresh one. GET replies can also be written as plain files
 * under the app cache directory, and getCached reads them back without a network call.
 */
package com.bratelio.sticker.http

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.text.TextUtils
import config.FeatureFlags
import app.logs.LogUrlInterceptor
import com.calrolin.common.utils.DensityUtils
import app.util.FileUtils
import app.util.StringUtils
import app.util.UuidUtils
import kotlinx.coroutines.withContext
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import events.Analytics
import events.EventParams
import config.ApiConfig as ApiSettings
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject
import logging.Logger
import config.AppConfig
import files.FileCopier
import files.StickerFile
import service.ServiceLocator
import core.AppContext
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

// Method codes: 100 = GET, 101 = POST, 102 = PUT, 103 = DELETE
object HttpApiHelper {

        @Volatile
        private var client : OkHttpClient?=null
        /**
         * Number of calls currently inside OkHttp's execute on the logging path; each task stores
         * the value after its own increment as its concurrency count.
         */
        private val sCount = AtomicLong(0)

        /**
         * Double-checked lazy creation: the fast path returns the existing client without locking,
         * and the second null check inside the lock keeps two threads from each building a client.
         * The timeout only matters for the call that builds it; later calls get the same client
         * whatever timeout they pass.
         */
        private fun obtainClient(timeout: Long) : OkHttpClient?
        {
            val current = client
            if (current!=null)
            {
                return current
            }

            // Re-reading client inside the lock is needed because another thread may have built it
            // between the first check and acquiring the lock.
            synchronized(HttpApiHelper::class.java){
                var built = client
                if (built==null)
                {
                    built = buildClient(timeout).build()
                    client = built
                }
                return built
            }
        }

        /**
         * Asynchronous GET; the result reaches callback on an executor thread, with no custom
         * timeout and priority 3 like every other entry point.
         */
        @JvmStatic
        fun get(function: String,
                params: Map<String, Any?>? = null,
                placeholders: Map<String, *>? = null,
                cache: Boolean = false,
                cacheExpiry: Long = 0L,
                callback: ResultCallback
        ) {
            val getCode = 100
            enqueue(function, params, null, placeholders, getCode, cache, cacheExpiry, callback)
        }

        /**
         * Suspending GET that returns the Result instead of calling back; build errors come back
         * as a Result with code -1002 rather than as an exception.
         */
        @JvmStatic
        suspend fun getSuspend(function: String = "",
                               params: Map<String, Any?>? = null,
                               placeholders: Map<String, *>? = null,
                               useCache: Boolean = false,
                               cacheExpiry: Long = 0L
        ): Result {
            val getCode = 100
            return executeSuspend(function, params, null, placeholders, getCode, useCache, cacheExpiry)
        }

        @JvmStatic
        fun post(function: String,
                 params: Map<String, Any?>? = null,
                 jsonBody: Map<String, Any?>? = null,
                 placeholders: Map<String, *>? = null,
                 cache: Boolean = false,
                 cacheExpiry: Long = 0L,
                 callback: ResultCallback
        ) {
            val postCode = 101
            enqueue(function, params, jsonBody, placeholders, postCode, cache, cacheExpiry, callback)
        }

        @JvmStatic
        suspend fun postSuspend(
            function: String = "",
            params: Map<String, Any?>? = null,
            jsonBody: Map<String, Any?>? = null,
            placeholders: Map<String, *>? = null,
            cache: Boolean = false,
            cacheExpiry: Long = 0L
        ): Result {
            val postCode = 101
            return executeSuspend(
                function,
                params,
                jsonBody,
                placeholders,
                postCode,
                cache,
                cacheExpiry
            )
        }

        /**
         * POST with a caller-built RequestBody, which replaces the JSON body; a timeout above zero
         * is sent to the server in the custom_timeout header.
         */
        @JvmStatic
        fun postWithBody(
            function: String,
            params: Map<String, Any?>?,
            body: RequestBody,
            placeholders: Map<String, *>?,
            cache: Boolean,
            cacheExpiry: Long,
            timeout: Long,
            callback: ResultCallback
        ) {
            val postCode = 101
            sendWithBody(
                function,
                params,
                body,
                placeholders,
                postCode,
                cache,
                cacheExpiry,
                timeout,
                callback
            )
        }

        @JvmStatic
        fun put(function: String,
                params: Map<String, Any?>?,
                jsonBody: Map<String, Any?>?,
                placeholders: Map<String, *>?,
                cache: Boolean,
                cacheExpiry: Long,
                callback: ResultCallback
        ) {
            val putCode = 102
            enqueue(function, params, jsonBody, placeholders, putCode, cache, cacheExpiry, callback)
        }

        /**
         * PUT with a caller-built body; this path never caches, so cache is fixed to false and
         * expiry to 0.
         */
        @JvmStatic
        fun putWithBody(function: String,
                        params: Map<String, Any?>?,
                        body: RequestBody,
                        placeholders: Map<String, *>?,
                        timeout: Long,
                        callback: ResultCallback
        ) {
            val putCode = 102
            requestWithBody(function,
                params,
                body,
                placeholders,
                putCode,
                false,
                0,
                timeout,
                callback)
        }

        /**
         * DELETE without a JSON body; the request still carries an empty JSON object as its body
         * because doExecuteReal and doExecuteLog fall back to jsonbody when body is null.
         */
        @JvmStatic
        fun delete(function: String,
                   params: Map<String, Any?>,
                   placeholders: Map<String, *>,
                   callback: ResultCallback
        ) {
            val deleteCode = 103
            enqueue(function, params, null, placeholders, deleteCode, false, 0, callback)
        }

        @JvmStatic
        fun delete(function: String,
                   params: Map<String, Any?>?,
                   jsonBody: Map<String, Any?>?,
                   placeholders: Map<String, *>?,
                   cache: Boolean,
                   cacheExpiry: Long,
                   callback: ResultCallback
        ) {
            val deleteCode = 103
            enqueue(function, params, jsonBody, placeholders, deleteCode, cache, cacheExpiry, callback)
        }

        /**
         * Reads a stored GET reply without any network access. It builds the URL exactly as
         * RequestTask does (buildUrl, then appendParams), so the file key matches the one putCache
         * wrote for the same function, placeholders and params. Any failure returns null.
         */
        @JvmStatic
        fun getCached(function: String,
                      params: Map<String, Any?>?,
                      placeholders: Map<String, *>? = null,
                      cache: Boolean = true,
        ): String? {
            try {
                val requestParam = JSONObject()
                if (params != null && !params.isEmpty()) {
                    for (name in params.keys) {
                        requestParam.put(name, params[name])
                    }
                }

                // With cache left true, readCache skips the age check, so a stored reply of any
                // age is returned.
                val url = buildUrl(function, placeholders)
                val reqUrl = appendParams(url, requestParam)
                return readCache(reqUrl, 0, cache)
            } catch (exc: Throwable) {
                return null
            }
        }

        /**
         * Reports the size of OkHttp's HttpCache directory only; the files that putCache writes
         * under AppApi are not counted. Calling it may build the shared client, in which case
         * 20000 ms becomes its connect timeout.
         */
        @JvmStatic
        fun getCacheSize() : Long
        {
            val http = obtainClient(20000)
            if (http?.cache!=null)
            {
                return http.cache!!.size()
            }
            return 0
        }

        /**
         * Evicts OkHttp's HTTP cache only; the AppApi reply files stay. Any error is swallowed, so
         * the caller gets no signal when eviction fails.
         */
        @JvmStatic
        fun clearCache()
        {
            try {
                val http = obtainClient(20000)
                if (http?.cache!=null)
                {
                    return http.cache!!.evictAll()
                }
            }
            catch (exc : Throwable){

            }
        }

        /**
         * Null or empty maps become empty JSONObjects. Errors while building the JSON or the URL
         * are delivered through onError with -1002 instead of being thrown, so the callback
         * still fires.
         */
        private fun enqueue(
            function: String,
            params: Map<String, Any?>?,
            jsonBody: Map<String, Any?>?,
            placeholders: Map<String, *>?,
            method: Int,
            cache: Boolean,
            cacheExpiry: Long,
            callback: ResultCallback
        ) {
            try {
                // With Android's org.json, put with a null value removes the key, so map entries
                // whose value is null never reach the query string.
                val requestParam = JSONObject().also {
                    if (params != null && !params.isEmpty()) {
                        for (name in params.keys) {
                            it.put(name, params[name])
                        }
                    }
                }

                val jsonBodyParam = JSONObject().also {
                    if (jsonBody != null && !jsonBody.isEmpty()) {
                        for (name in jsonBody.keys) {
                            it.put(name, jsonBody[name])
                        }
                    }
                }

                val url = buildUrl(function, placeholders)
                submitRequest(
                    function, url, method, 0, 3,
                    requestParam, jsonBodyParam, null, cache, cacheExpiry, callback
                )
            } catch (ex: Exception) {
                Logger.error("Cloud.HttpApiHelper", "request: ", ex)
                val res = Result()
                res.setCode(-1002)
                res.setMsg(ex.message)
                callback.onError(res)
            }
        }

        /**
         * Same shape as enqueue, but the caller's RequestBody is sent and the JSON body stays
         * empty; since body is non-null, the task never serialises that empty object.
         */
        private fun sendWithBody(
            function: String,
            params: Map<String, Any?>?,
            body: RequestBody,
            placeholders: Map<String, *>?,
            method: Int,
            cache: Boolean,
            cacheExpiry: Long,
            timeout: Long,
            callback: ResultCallback
        ) {
            try {
                val requestParam = JSONObject().also {
                    if (params != null && !params.isEmpty()) {
                        for (name in params.keys) {
                            it.put(name, params[name])
                        }
                    }
                }

                val jsonBodyParam = JSONObject()
                val url = buildUrl(function, placeholders)
                submitRequest(
                    function, url, method, timeout, 3,
                    requestParam, jsonBodyParam, body, cache, cacheExpiry, callback
                )
            } catch (ex: Exception) {
                Logger.error("Cloud.HttpApiHelper", "request: ", ex)
                val res = Result()
                res.setCode(-1002)
                res.setMsg(ex.message)
                callback.onError(res)
            }
        }

        /**
         * Public variant used by putWithBody; it behaves like sendWithBody and reports build
         * failures through onError with -1002.
         */
        fun requestWithBody(
            function: String,
            params: Map<String, Any?>?,
            body: RequestBody,
            placeholders: Map<String, *>?,
            method: Int,
            cache: Boolean,
            cacheExpiry: Long,
            timeout: Long,
            callback: ResultCallback
        ) {
            try {
                val requestParam = JSONObject().also {
                    if (params != null && !params.isEmpty()) {
                        for (name in params.keys) {
                            it.put(name, params[name])
                        }
                    }
                }

                val url = buildUrl(function, placeholders)
                submitRequest(
                    function, url, method, timeout, 3,
                    requestParam, JSONObject(), body, cache, cacheExpiry, callback
                )
            } catch (ex: Exception) {
                Logger.error("Cloud.HttpApiHelper", "request: ", ex)
                val res = Result()
                res.setCode(-1002)
                res.setMsg(ex.message)
                callback.onError(res)
            }
        }

        /**
         * Hands the request to the default executor and returns at once; the callback is later
         * invoked on the executor thread, not on the caller's thread.
         */
        private fun submitRequest(
            function: String,
            url: String,
            method: Int,
            timeout: Long,
            priority: Int,
            params: JSONObject,
            jsonbody: JSONObject?,
            body: RequestBody?,
            cache: Boolean,
            cacheExpiry: Long,
            callback: ResultCallback?
        ) {
            Logger.debug(
                "Cloud.HttpApiHelper",
                "execRequest function=$function; url=$url; method=$method; params=$params"
            )
            // Priority is always 3 at the call sites in this file, so compareTo returns 0 for any
            // two tasks created here.
            val task = HttpApiHelper.RequestTask(
                function,
                url,
                method,
                timeout,
                priority,
                params,
                jsonbody,
                body,
                cache,
                cacheExpiry,
                callback
            )
            ExecutorPools.getDefaultExecutor().execute(task)
        }

        /**
         * Flattens params and jsonBody the same way enqueue does; exceptions thrown while building
         * or running the request become a -1002 Result, so the caller always gets a value.
         */
        private suspend fun executeSuspend(
            function: String,
            params: Map<String, Any?>?,
            jsonBody: Map<String, Any?>?,
            placeholders: Map<String, *>?,
            method: Int,
            cache: Boolean,
            cacheExpiry: Long
        ): Result {
            return try {
                val requestParam = JSONObject().also {
                    if (params != null && !params.isEmpty()) {
                        for (name in params.keys) {
                            it.put(name, params[name])
                        }
                    }
                }

                val jsonBodyParam = JSONObject().also {
                    if (jsonBody != null && !jsonBody.isEmpty()) {
                        for (name in jsonBody.keys) {
                            it.put(name, jsonBody[name])
                        }
                    }
                }

                val url = buildUrl(function, placeholders)
                executeRequestSuspend(
                    function,
                    url,
                    method,
                    0,
                    3,
                    requestParam,
                    jsonBodyParam,
                    null,
                    cache,
                    cacheExpiry
                )
            } catch (ex: Exception) {
                Logger.error("Cloud.HttpApiHelper", "requestSuspend: ", ex)
                val res = Result()
                res.setCode(-1002)
                res.setMsg(ex.message)
                res
            }
        }

        /**
         * execute blocks on the HTTP call, so it runs inside withContext on
         * DispatcherHolder.dispatcher rather than on the caller's context.
         */
        private suspend fun executeRequestSuspend(
            function: String,
            url: String,
            method: Int,
            timeout: Long,
            priority: Int,
            params: JSONObject,
            jsonbody: JSONObject?,
            body: RequestBody?,
            cache: Boolean,
            cacheExpiry: Long
        ): Result {
            Logger.debug(
                "Cloud.HttpApiHelper",
                "execRequest function=$function; url=$url; method=$method; params=$params"
            )
            // The task is built without a callback, so only the returned Result carries the
            // outcome.
            val dispatcher = DispatcherHolder.dispatcher
            return withContext(dispatcher) {
                HttpApiHelper.RequestTask(
                    function,
                    url,
                    method,
                    timeout,
                    priority,
                    params,
                    jsonbody,
                    body,
                    cache,
                    cacheExpiry
                ).execute()
            }
        }

        /**
         * One HTTP call including its token and 401 repeats. run() hands the result to the
         * optional callback, while execute returns it directly.
         */
        class RequestTask(
            private val mFunction: String,
            private val mUrl: String,
            private val method: Int,
            private val timeout: Long,
            private var priority: Int,
            private val mParams: JSONObject,
            private val jsonbody: JSONObject? = null,
            private val body: RequestBody? = null,
            cache: Boolean,
            private val cacheExpiry: Long,
            private val callback: ResultCallback? = null
        ) : Runnable, Comparable<RequestTask> {
            /**
             * Decided once at construction: a non-GET task never sends a cacheable request and
             * never writes putCache, even when cache was true.
             */
            private var cacheEnabled: Boolean

            init {
                // Only GET responses are cached
                cacheEnabled = cache && method == 100
            }

            /**
             * Orders tasks by ascending priority value. Plain subtraction is used, which is fine
             * for the small values passed here.
             */
            fun comparePriority(other: RequestTask): Int {
                return priority - other.priority
            }

            override fun compareTo(other: RequestTask): Int {
                return comparePriority(other)
            }

            /**
             * Wraps doExecute with timing and error mapping. An IOException yields -1008 and drops
             * the shared client. Any other Exception, including an InterruptedException from the
             * token wait, yields -1006. In both cases recordTiming still runs. An Error that is
             * not an Exception escapes without timing being recorded.
             */
            fun execute(): Result {
                val startTime = System.currentTimeMillis()
                recordStart()

                val callId = UuidUtils.randomUuid()
                val metrics = CallMetrics(callId)

                var result = Result().also { it.setInfo("$mUrl > $mParams") }
                try {
                    Logger.printf(
                        "Cloud.HttpApiHelper",
                        "%s() Request body = %s",
                        mUrl,
                        mParams.toString()
                    )

                    // The query string is built once here, and this full URL is what doExecute
                    // uses both for the request and as the AppApi cache key.
                    val curUrl = HttpApiHelper.appendParams(mUrl, mParams)
                    val retries = ServiceLocator.get(ApiSettings::class.java).retryTimes(5)

                    // retrys starts at 2 and unauthorizedAllowed starts at whatever retryTimes(5)
                    // returns; the two paths in doExecute read these counters differently.
                    result = doExecute(metrics, curUrl, result, 2, retries)
                    Logger.debug("Cloud.HttpApiHelper", result.toString())
                } catch (exc: IOException) {
                    Logger.error("Cloud.HttpApiHelper", exc)
                    result.setCode(-1008)
                    result.setMsg(exc.message)
                    result.setError(exc.javaClass.name)
                    Logger.printf(
                        "Cloud.HttpApiHelper",
                        "http *%s* error : params *IO* error; url : %s ; detail : %s",
                        mUrl,
                        mParams.toString(),
                        exc.message
                    )

                    // Dropping the client after a network error forces obtainClient to build a new
                    // one, with fresh connections, on the next call.
                    clearClient()
                } catch (exc: Exception) {
                    // Reached for non-IO failures such as a missing response body, a failed token
                    // lookup or an interrupted sleep.
                    result.setCode(-1006)
                    result.setMsg(exc.message)
                    result.setError(exc.javaClass.name)
                    Logger.printf(
                        "Cloud.HttpApiHelper",
                        "http *%s* error : invoke *unknow* error; url : %s ; detail : %s",
                        mUrl,
                        mParams.toString(),
                        exc.message
                    )
                }

                // Runs after both the success and the caught-failure paths, so the result event is
                // logged once per task.
                recordTiming(metrics, result, startTime)
                return result
            }

            /**
             * Executor entry point: success goes to onSuccess and anything else goes to onError.
             * Nothing is delivered when callback is null, as it is for tasks built by
             * executeRequestSuspend.
             */
            override fun run() {
                val result = execute()

                //Return it
                if (result.isSuccess) {
                    if (callback != null) {
                        callback.onSuccess(result)
                    }
                } else {
                    if (callback != null) {
                        callback.onError(result)
                    }
                }
            }

            //Core implements
            private fun doExecute(
                metrics: CallMetrics,
                url: String,
                result: Result,
                retrys: Int,
                unauthorizedAllowed: Int
            ): Result {
                // Debug, proxy, local, staging, test and offline builds take the instrumented
                // path, which fetches the token through refreshToken and tracks concurrency. Other
                // builds use the plain path.
                return if (AppConfig.isDebug() || AppConfig.isProxy() || AppConfig.isLocal() || AppConfig.isStaging() || AppConfig.isTest() || AppConfig.isOffline()) {
                    doExecuteLog(metrics, url, result, retrys, unauthorizedAllowed)
                } else {
                    doExecuteReal(metrics, url, result, retrys, unauthorizedAllowed)
                }
            }

            /**
             * Builds and sends one request, and repeats it recursively for a missing token or a
             * 401. Each repeat rebuilds the whole request, so the Retry header shows the current
             * retrys value.
             */
            private fun doExecuteReal(
                metrics: CallMetrics,
                url: String,
                result: Result,
                retrys: Int,
                unauthorizedAllowed: Int
            ): Result {
                var result = result
                val builder = Request.Builder()
                when (method) {
                    100 -> builder.url(url)
                    101 -> {
                        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
                        // A supplied RequestBody wins; otherwise the JSON object is sent as UTF-8
                        // JSON. An unknown method code falls through to a bodiless GET-style
                        // request.
                        val requestBody = body ?: jsonbody.toString().toRequestBody(mediaType)
                        builder.url(url).post(requestBody)
                    }

                    102 -> {
                        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
                        val requestBody = body ?: jsonbody.toString().toRequestBody(mediaType)
                        builder.url(url).put(requestBody)
                    }

                    103 -> {
                        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
                        val requestBody = body ?: jsonbody.toString().toRequestBody(mediaType)
                        builder.url(url).delete(requestBody)
                    }

                    else -> builder.url(url)
                }

                // The plain path only reads the stored token. When it is empty it waits 10 s and
                // tries again, up to retrys times. With retrys 2, that is at most 20 s of sleeping
                // on this executor thread before the task gives up with -401 "auth empty".
                val auth = ServiceLocator.get(ApiSettings::class.java).token()
                if (StringUtils.isEmpty(auth)) {
                    if (retrys > 0) {
                        Thread.sleep(10000)
                        return doExecuteReal(
                            metrics, url, result, retrys - 1,
                            unauthorizedAllowed
                        )
                    }

                    result.setCode(-401)
                    result.setMsg("auth empty")
                    return result
                }

                // Header set sent with every call: bearer token, platform, current retry count,
                // app identifier, and the device's default locale country and language.
                builder.addHeader("Authorization", "Bearer $auth")
                builder.addHeader("OS", "android")
                builder.addHeader("Retry", retrys.toString())

                val app = ServiceLocator.get(ApiSettings::class.java).Constants_X_STICKER_APP()
                builder.addHeader("x-sticker-app", app)

                val country = Locale.getDefault().country
                builder.addHeader("country", country)

                val language = Locale.getDefault().language
                builder.addHeader("lang", language)

                val ab = ServiceLocator.get(ApiSettings::class.java).abTest()
                if (!TextUtils.isEmpty(ab)) {
                    builder.addHeader("x-abtest", ab!!)
                }

                if (timeout > 0) {
                    builder.addHeader("custom_timeout", timeout.toString())
                }

                // Requests that may not be cached carry a no-cache directive, so OkHttp's HTTP
                // cache cannot answer them from a stored response without going to the server.
                if (!cacheEnabled) {
                    val cc = CacheControl.Builder()
                    cc.noCache()
                    builder.cacheControl(cc.build())
                }

                val request = builder.build()
                Logger.info(
                    "Cloud.HttpApiHelper", "request: url=" + request.url +
                            "; headers=" + request.headers.newBuilder().set("Authorization", "<redacted>").build() +
                            "; params=" + mParams.toString() +
                            "; retry=" + retrys + "; with cache=" + cacheEnabled
                )

                // The connect timeout from apiConf only takes effect when this call is the one
                // that builds the shared client.
                val connectTimeout = ServiceLocator.get(ApiSettings::class.java).apiConf().timeout
                val http = obtainClient(connectTimeout)!!
                // A synchronous call that blocks the current thread; an IOException from it
                // propagates to execute, which maps it to -1008.
                val response = http.newCall(request).execute()
                if (response.isSuccessful) {
                    val body = response.body!!
                    val txt = body.string()
                    Logger.info("Cloud.HttpApiHelper", "Response body = $txt")

                    result = Result()
                    result.setInfo("$url > $mParams")
                    result.setCode(10000)
                    result.setMsg("success online")
                    result.setContent(txt)

                    if (cacheEnabled) {
                        HttpApiHelper.putCache(url, txt)
                    }
                } else {
                    Logger.debug("Cloud.HttpApiHelper", "request failed: code=" + response.code)
                    // Closing before reading response.code is fine because code and message are
                    // plain fields of the Response object, not part of the body.
                    response.close()
                    // On a 401 the stored token is cleared before the call is repeated, so the
                    // next attempt finds an empty token and goes through the wait-and-retry branch
                    // above. This path gates the repeat on retrys, not on unauthorizedAllowed.
                    if (response.code == 401 && retrys > 0) {
                        val settings = ServiceLocator.get(ApiSettings::class.java)
                        settings.clearToken()

                        //retry when staging
                        if (AppConfig.isOffline() || AppConfig.isStaging()) {
                            // Offline and staging builds lower unauthorizedAllowed by one on each
                            // 401 and keep retrys unchanged.
                            return doExecuteReal(
                                metrics, url, result, retrys,
                                unauthorizedAllowed - 1
                            )
                        }

                        // Other builds repeat with unauthorizedAllowed set to 3 and retrys
                        // unchanged.
                        return doExecuteReal(
                            metrics, url, result, retrys, 3
                        )
                    }

                    // HTTP failures are stored as the negated status, so a 404 becomes code -404
                    // with the server's reason phrase as the message.
                    result.setCode(-response.code)
                    result.setMsg(response.message)
                }

                return result
            }

            /**
             * Same request building as doExecuteReal, but the token comes from
             * refreshToken(metrics), there is no sleep when it is empty, an x-app-pid header is
             * added, and the call is attached to the metrics listener and counted in sCount.
             */
            private fun doExecuteLog(
                metrics: CallMetrics,
                url: String,
                result: Result,
                retrys: Int,
                unauthorizedAllowed: Int
            ): Result {
                var result = result
                val builder = Request.Builder()
                when (method) {
                    100 -> builder.url(url)
                    101 -> {
                        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
                        val requestBody = body ?: jsonbody.toString().toRequestBody(mediaType)
                        builder.url(url).post(requestBody)
                    }

                    102 -> {
                        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
                        val requestBody = body ?: jsonbody.toString().toRequestBody(mediaType)
                        builder.url(url).put(requestBody)
                    }

                    103 -> {
                        val mediaType = "application/json; charset=utf-8".toMediaTypeOrNull()
                        val requestBody = body ?: jsonbody.toString().toRequestBody(mediaType)
                        builder.url(url).delete(requestBody)
                    }

                    else -> builder.url(url)
                }

                // When refreshToken returns empty, the call is retried right away up to retrys
                // times, then fails with -401 "auth empty".
                val auth = ServiceLocator.get(ApiSettings::class.java).refreshToken(metrics)
                if (StringUtils.isEmpty(auth)) {
                    if (retrys > 0) {
                        return doExecuteLog(
                            metrics, url, result, retrys - 1,
                            unauthorizedAllowed
                        )
                    }

                    result.setCode(-401)
                    result.setMsg("auth empty")
                    return result
                }

                builder.addHeader("Authorization", "Bearer $auth")
                builder.addHeader("OS", "android")
                builder.addHeader("Retry", retrys.toString())

                val app = ServiceLocator.get(ApiSettings::class.java).Constants_X_STICKER_APP()
                builder.addHeader("x-sticker-app", app)

                val pid = ServiceLocator.get(ApiSettings::class.java)
                    .Constants_X_APP_ID()
                builder.addHeader("x-app-pid", pid)

                val country = Locale.getDefault().country
                builder.addHeader("country", country)

                val language = Locale.getDefault().language
                builder.addHeader("lang", language)

                val ab = ServiceLocator.get(ApiSettings::class.java).abTest()
                if (!TextUtils.isEmpty(ab)) {
                    builder.addHeader("x-abtest", ab!!)
                }

                if (timeout > 0) {
                    builder.addHeader("custom_timeout", timeout.toString())
                }

                if (!cacheEnabled) {
                    val cc = CacheControl.Builder()
                    cc.noCache()
                    builder.cacheControl(cc.build())
                }

                val request = builder.build()
                Logger.info(
                    "Cloud.HttpApiHelper", "request: url=" + request.url +
                            "; headers=" + request.headers.newBuilder().set("Authorization", "<redacted>").build() +
                            "; params=" + mParams.toString() +
                            "; retry=" + retrys + "; with cache=" + cacheEnabled
                )

                val connectTimeout = ServiceLocator.get(ApiSettings::class.java)
                    .apiConf()
                    .timeout
                // The value after incrementing is recorded, so a call that starts while two others
                // are in flight records 3.
                metrics.setCallStart(sCount.addAndGet(1))

                val http = obtainClient(connectTimeout)!!
                val client = http.newCall(request)
                TimeRecordingListener.attach(client, metrics)

                // The finally block decrements the counter even when execute throws, so sCount
                // does not drift upward after network errors.
                val response = try {
                    client.execute()
                } finally {
                    sCount.decrementAndGet()
                }

                if (response.isSuccessful) {
                    val body = response.body!!
                    val txt = body.string()
                    Logger.info("Cloud.HttpApiHelper", "Response body = $txt")

                    result = Result()
                    result.setInfo("$url > $mParams")
                    result.setCode(10000)
                    result.setMsg("success online")
                    result.setContent(txt)

                    if (cacheEnabled) {
                        HttpApiHelper.putCache(url, txt)
                    }
                } else {
                    Logger.debug("Cloud.HttpApiHelper", "request failed: code=" + response.code)
                    response.close()
                    // This path limits 401 repeats by unauthorizedAllowed and counts each one in
                    // metrics. For example, starting from 5 on a build that is not offline or
                    // staging, the counter goes 5, 3, 2, 1, 0, so at most five calls are made
                    // before -401 is returned.
                    if (response.code == 401 && unauthorizedAllowed > 0) {
                        metrics.incrementRetryCount()

                        val settings = ServiceLocator.get(ApiSettings::class.java)
                        settings.clearToken()

                        //retry when staging
                        if (AppConfig.isOffline() || AppConfig.isStaging()) {
                            return doExecuteLog(
                                metrics, url, result, retrys,
                                unauthorizedAllowed - 1
                            )
                        }

                        // minOf caps the remaining 401 repeats at 3 while still counting down, so
                        // this recursion ends once the counter reaches 0.
                        return doExecuteLog(
                            metrics, url, result, retrys, minOf(3, unauthorizedAllowed - 1)
                        )
                    }

                    result.setCode(-response.code)
                    result.setMsg(response.message)
                }

                return result
            }

            /**
             * Returns true, so recordStart and recordTiming always log and send analytics.
             */
            private fun isLogEnabled(): Boolean {
                return true
            }

            private fun recordStart() {
                if (!isLogEnabled()) {
                    return
                }

                Logger.debug("Cloud.HttpApiHelper", "RecordTime Start -> $mFunction")
                Analytics.logEvent(
                    "HttpApi_Request_Start",
                    mapOf("portal" to this.getRecordName())
                )
            }

            /**
             * Sends one analytics event per task, named by success or failure. It carries the
             * elapsed-time bucket and the durations and counters gathered in CallMetrics. Failures
             * also carry the error class name, the numeric code and the network type letter.
             */
            private fun recordTiming(
                metrics: CallMetrics,
                result: Result,
                startTime: Long
            ) {
                if (!isLogEnabled()) {
                    return
                }

                // The duration covers the whole task, including token waits and every 401 repeat,
                // not just the final HTTP call.
                val timing = formatDuration(System.currentTimeMillis() - startTime)
                val evt = EventParams.create(this.getRecordName())
                    .put("time", timing)
                    .put("dns_time", metrics.getDnsDuration().toString())
                    .put("connect_time", metrics.getConnectDuration().toString())
                    .put("login_time", metrics.getReadBytes().toString())
                    .put("login_count", metrics.getReadCount().toString())
                    .put("token_time", metrics.getWriteBytes().toString())
                    .put("token_count", metrics.getWriteCount().toString())
                    .put("concurrent_count", metrics.getCallStart().toString())
                    .put("request_h_time", metrics.getRequestHeadersDuration().toString())
                    .put("request_b_time", metrics.getRequestBodyDuration().toString())
                    .put("response_h_time", metrics.getResponseHeadersDuration().toString())
                    .put("response_b_time", metrics.getResponseBodyDuration().toString())
                    .put("server_time", metrics.getWaitDuration().toString())

                if (result.isSuccess) {
                    Logger.debug("Cloud.HttpApiHelper", "RecordTime Success -> $mFunction : $timing")
                    Analytics.logEventParams("HttpApi_Request_Success", evt)
                } else {
                    Logger.debug("Cloud.HttpApiHelper", "RecordTime Failed  -> $mFunction : $timing")
                    // A null error, as after an HTTP status failure where only code and message
                    // are set, is sent as an empty string.
                    evt.put("error", result.error ?: "")
                        .put("code", result.code.toString())
                        .put("n_status", getNetworkType(AppContext.getContext()))

                    Analytics.logEventParams("HttpApi_Request_Fail", evt)
                }
            }

            /**
             * Returns N when there is no active network or no capabilities for it. Otherwise it
             * returns W, M or E for Wi-Fi, cellular or Ethernet, checked in that order, and U for
             * any other transport.
             */
            private fun getNetworkType(context: Context): String {
                val connectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val network = connectivityManager.activeNetwork ?: return "N"
                val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return "N"

                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return "W"
                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    return "M"
                } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                    return "E"
                } else {
                    return "U"
                }
            }

            /**
             * Rounds up to whole seconds by adding 1 to the truncated value, then buckets the
             * result. For example, 4500 ms gives 1 + 4 = 5 and "=5s", 19999 ms gives 20 and
             * "<25s", and 49999 ms gives 50 and ">>50s".
             */
            private fun formatDuration(duration: Long): String? {
                val timing = (1 + (duration / 1000)).toInt();
                if (timing < 20) {
                    return "=" + timing + 's'
                } else if (timing < 25) {
                    return "<25s"
                } else if (timing < 35) {
                    return "<35s"
                } else if (timing < 50) {
                    return "<50s"
                }

                return ">>50s"
            }

            /**
             * Builds the analytics name from the method code and function, for example "Post:"
             * followed by the function path; codes outside 100 to 103 give "Unknown".
             */
            private fun getRecordName(): String {
                var name = "Unknown";
                when (method) {
                    100 -> name = "Get"
                    101 -> name = "Post"
                    102 -> name = "Put"
                    103 -> name = "Delete"
                }
                return name + ':' + mFunction;
            }
        }

        /**
         * Looks up the file for the URL's hashKey under the AppApi cache directory. It returns
         * null when the URL is empty, the directory cannot be created, the file is missing or
         * empty, or any error occurs.
         */
        private fun readCache(
            url: String?,
            timeout: Long,
            cache: Boolean
        ): String? {
            if (StringUtils.isEmpty(url)) {
                return null
            }

            val key = DensityUtils.hashKey(url)
            Logger.info("Cloud.HttpApiHelper", "getCache: key=" + key + "; url=" + url)

            try {
                val cacheFile = cachePath(key!!)
                if (cacheFile == null) {
                    return null
                }

                val f = File(cacheFile)
                if (!f.exists()) {
                    return null
                }

                // A timeout of 0, which getCached always passes, is replaced by the configured
                // default cache expiry in milliseconds.
                var timeout = timeout
                if (timeout == 0L) {
                    val settings = ServiceLocator.get(ApiSettings::class.java)
                    timeout = settings.defaultCacheExpiry()
                }

                // The age limit applies only when cache is false. With a 60000 ms limit, a file
                // last modified 90 s ago fails the test and null is returned; a file modified 30 s
                // ago is returned.
                if (!cache) {
                    if (System.currentTimeMillis() - timeout > f.lastModified()) {
                        return null
                    }
                }

                // An empty file is deleted so that later lookups do not find it again.
                val txt = FileCopier.readString(StickerFile.fromFile(f))
                if (StringUtils.isEmpty(txt)) {
                    f.delete()
                    return null
                }

                return txt
            } catch (ex: Throwable) {
                Logger.error("Cloud.HttpApiHelper", "getCache: ", ex)
            }

            return null
        }

        /**
         * Stores a successful GET reply as a plain file keyed by the hashed full URL. Empty bodies
         * and a bare "[]" are skipped, so an empty list is never served from this cache.
         */
        private fun putCache(url: String?, text: String?) {
            if (StringUtils.isEmpty(url) || StringUtils.isEmpty(text) || StringUtils.isEqual(
                    text,
                    "[]"
                )
            ) {
                return
            }

            val key = DensityUtils.hashKey(url)
            Logger.info("Cloud.HttpApiHelper", "putCache: key=" + key + "; url=" + url)

            // Writing is skipped when the AppApi directory cannot be created; an existing file for
            // the same key is replaced by the new text.
            val cache = cachePath(key!!)
            if (StringUtils.isEmpty(cache)) {
                return
            }

            FileUtils.writeBytes(cache!!, text!!.toByteArray())
        }

        /**
         * Creates the AppApi directory on first use with mkdir. Because the app cache directory
         * itself already exists, a single level is enough.
         */
        private fun cachePath(key: String): String? {
            val appCache = AppContext.getContext().cacheDir.absolutePath
            val cacheDir = "$appCache/AppApi"

            val dir = File(cacheDir)
            if (!dir.exists()) {
                if (!dir.mkdir()) {
                    Logger.warn("Cloud.HttpApiHelper", "obtainCachePath: create cache dir failed")
                    return null
                }
            }

            return "$cacheDir/$key"
        }

        /**
         * The unlocked null check only avoids taking the lock; obtainClient rebuilds the client on
         * its next call.
         */
        private fun clearClient() {
            if (client == null) {
                return
            }

            // Taking the same lock as obtainClient keeps this reset from interleaving with a build
            // that is in progress.
            synchronized(HttpApiHelper::class.java) {
                client = null
            }
        }

        /**
         * Joins host, "/", version and function with no separator between version and function, so
         * function must start with "/". For example, host H, version v2 and "/sticker/:id" with id
         * 7 give "H/v2/sticker/7".
         */
        private fun buildUrl(function: String, placeholders: Map<String, *>?): String {
            val conf = ServiceLocator.get(ApiSettings::class.java).apiConf()
            var url = TextUtils.concat(
                conf.host, "/", conf.version,
                function
            ).toString()

            if (placeholders == null) {
                return url
            }

            // Placeholders may appear as ":key" or "{key}" in the path
            for ((key, value) in placeholders) {
                // A null placeholder value becomes the text "null" in the path.
                val v = value.toString()
                // replace swaps every occurrence, so ":id" also matches the start of a longer name
                // such as ":idx"; both the colon form and the brace form are applied for each key.
                if (StringUtils.containsAny(url, ":" + key)) {
                    url = url.replace(":" + key, v)
                }
                if (StringUtils.contains(url, "{" + key + "}")) {
                    url = url.replace("{" + key + "}", v)
                }
            }

            return url
        }

        /**
         * Adds each JSON key as a query parameter through Uri.Builder, which percent-encodes it.
         * For example, {"page": 2} appended to a path gives "?page=2". Nested objects are sent as
         * their JSON text.
         */
        fun appendParams(preUrl: String, params: JSONObject): String {
            val builder = Uri.parse(preUrl).buildUpon()
            val keys = params.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                // optString turns numbers and booleans into their text form.
                val value = params.optString(key) ?: continue
                builder.appendQueryParameter(key, value)
            }
            return builder.build().toString()
        }

        /**
         * Returns a builder rather than a client, so obtainClient calls build itself. The timeout
         * is in milliseconds and is only used as the connect timeout.
         */
        fun buildClient(timeout: Long = 10000): OkHttpClient.Builder {

            //config OKHttp
            val logger = HttpLoggingInterceptor()
            // The body-level log is enabled only by the logging feature flag, and the
            // Authorization header is masked in those logs either way.
            logger.setLevel(if (FeatureFlags.logging.isEnabled) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE)
            logger.redactHeader("Authorization")

            val httpInit = HttpInitInterceptor()
            val cb = OkHttpClient.Builder()
                .eventListenerFactory {
                    TimeRecordingListener()
                }
                .addInterceptor(HeaderInterceptor())
                .addInterceptor(TimeoutInterceptor())
                .addInterceptor(SignInterceptor())
                .addInterceptor(logger)

            if (AppConfig.isDebug() || AppConfig.isLocal()) {
                cb.addInterceptor(LogUrlInterceptor())
            }

            // HttpInitInterceptor is a network interceptor, so it runs only for requests that
            // actually hit the network, not for ones answered by the 50 MB HttpCache stored under
            // the app cache directory.
            return cb.addNetworkInterceptor(httpInit)
                .cache(Cache(File(AppContext.getContext().cacheDir, "HttpCache"), 50 * 1024 * 1024))
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
        }
}
