/*
 * Rewrites OkHttp requests whose path contains one of three user-log endpoints so they go over
 * HTTPS to one of two analytics hosts, keeping path and query. Every other request passes through
 * untouched.
 */
package app.logs

import config.FeatureFlags
import okhttp3.Interceptor
import okhttp3.Response

class LogUrlInterceptor : Interceptor {
    companion object {
        private const val STAGE_SERVER = "analytics-staging.example"
        private const val PROD_SERVER = "analytics.example"

        private const val FLAG_DEBUG_SERVER = "debug_server_analysis_debug_url"
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url
        if (!url.encodedPath.contains("/r/u/users/viewLogs")
            && !url.encodedPath.contains("/r/u/users/openLogs")
            && !url.encodedPath.contains("/r/u/users/downloadLogs")
        ) {
            return chain.proceed(request)
        }

        // Staging is chosen only when the flag is exactly true. A false or null flag selects
        // production.
        val newUrl = url.newBuilder().scheme("https")
            .host(if (FeatureFlags.getFlag(FLAG_DEBUG_SERVER) == true) STAGE_SERVER else PROD_SERVER)
            .build()
        return chain.proceed(request.newBuilder().url(newUrl).build())
    }

}
