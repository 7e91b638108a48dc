// Stand-in for androidx.privacysandbox.ads:ads-adservices (not served): the Topics API. This host has no
// AdServices, so obtain() answers null as on a device without it.
package androidx.privacysandbox.ads.adservices.topics

import android.content.Context

class GetTopicsRequest @JvmOverloads constructor(
    val adsSdkName: String = "",
    @get:JvmName("shouldRecordObservation") val shouldRecordObservation: Boolean = false,
)

class Topic(val taxonomyVersion: Long, val modelVersion: Long, val topicId: Int)

class GetTopicsResponse(val topics: List<Topic>)

abstract class TopicsManager internal constructor() {
    abstract suspend fun getTopics(request: GetTopicsRequest): GetTopicsResponse

    companion object {
        @JvmStatic
        fun obtain(context: Context): TopicsManager? = null
    }
}
