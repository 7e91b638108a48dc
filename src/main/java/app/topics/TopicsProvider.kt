package app.topics

import android.content.Context
import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest
import androidx.privacysandbox.ads.adservices.topics.TopicsManager
import androidx.privacysandbox.ads.adservices.java.internal.asListenableFuture
import com.google.common.util.concurrent.ListenableFuture
import ez.a1_2
import ez.i_2
import ez.n0_2

abstract class TopicsProvider {

    private class TopicsProviderImpl(private val manager: TopicsManager) : TopicsProvider() {
        /**
         * The result is a star-projected future, so callers must cast the value they get from it.
         */
        override fun fetchTopics(request: GetTopicsRequest): ListenableFuture<*> {
            val scope = n0_2.a(a1_2.c())
            return i_2.b(scope) {
                manager.getTopics(request)
            }.asListenableFuture()
        }
    }

    abstract fun fetchTopics(request: GetTopicsRequest): ListenableFuture<*>

    companion object {
        @JvmStatic
        fun getInstance(context: Context): TopicsProvider? {
            val manager = TopicsManager.obtain(context)
            if (manager != null) {
                return TopicsProviderImpl(manager)
            }
            return null
        }
    }
}
