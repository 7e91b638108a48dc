/*
 * Exposes topic fetching as a ListenableFuture. getInstance returns null when TopicsManager.obtain
 * yields no manager. Otherwise fetchTopics runs the suspend getTopics call in a coroutine and
 * converts the resulting Deferred into a future.
 */
package app.topics

import android.content.Context
import androidx.privacysandbox.ads.adservices.topics.GetTopicsRequest
import androidx.privacysandbox.ads.adservices.topics.TopicsManager
import app.coroutines.future.asListenableFuture
import com.google.common.util.concurrent.ListenableFuture
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.CoroutineScope

abstract class TopicsProvider {

    private class TopicsProviderImpl(private val manager: TopicsManager) : TopicsProvider() {
        override fun fetchTopics(request: GetTopicsRequest): ListenableFuture<*> {
            // Each call creates a fresh scope on the main dispatcher, not tied to any lifecycle
            // and never cancelled by this class.
            val scope = CoroutineScope(Dispatchers.Main)
            return scope.async {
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
