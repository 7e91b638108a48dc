/*
 * Loads a user's followers or followed users as flows built on the callback-based HTTP helper.
 * Each method sends one GET with the client version, a limit and an optional cursor, fills the
 * userId path segment, and parses the JSON array with a Moshi adapter for UserFollow. The flow
 * emits at most one value, the parsed list or null if parsing fails, and then completes. An HTTP
 * error completes it without emitting anything.
 */
package app.sticker3

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.bratelio.sticker.data.api.http.UserFollow
import com.bratelio.sticker.data.api.http.UserFollowJsonAdapter
import com.bratelio.sticker.http.HttpApiHelper
import com.bratelio.sticker.http.Result
import com.bratelio.sticker.http.ResultCallback
import app.pelrimex.ConfigLoader
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import service.ServiceLocator

class UserRelations {
    /**
     * Query key for the client version, the same name that StickerListRepository sends.
     */
    private val versionKey = "client_ver"
    /**
     * Cold flow: the request goes out when collection starts, and each new collection sends a new
     * request.
     */
    fun getFollowers(userId: String, after: String?, limit: Int): Flow<List<UserFollow>?> {
        return callbackFlow {
            var callback: ResultCallback? = object : ResultCallback {
                // Closing without sending ends the flow normally with no value, so a collector
                // sees an error only as receiving nothing.
                override fun onError(result: Result?) {
                    channel.close()
                }

                override fun onSuccess(result: Result) {
                    // Any parse failure, including a JSON null that trips the !! check, becomes a
                    // null list instead of an error.
                    val models: List<UserFollow>? = kotlin.runCatching {
                        val moshi = Moshi.Builder().build()

                        val list: List<UserFollow> =
                            Moshi.Builder().add(UserFollow::class.java, UserFollowJsonAdapter(moshi))
                                .build()
                                .adapter<List<UserFollow>>(
                                    Types.newParameterizedType(
                                        List::class.java,
                                        UserFollow::class.java
                                    )
                                ).fromJson(result.content)!!
                        list
                    }.getOrNull()
                    // The result of trySend is not checked; the channel is closed right after, so
                    // the flow completes once its one value is delivered.
                    trySend(models)
                    channel.close()
                }
            }
            val params = mutableMapOf<String, Any>().also {
                it[versionKey] = ServiceLocator.get(ConfigLoader::class.java).getClientVersion()
                it["limit"] = limit
                // A null cursor asks for the first page; the limit is always sent.
                if (after != null) it["after"] = after
            }
            val urlParams = hashMapOf("userId" to userId)
            HttpApiHelper.get(
                "/r/u/users/{userId}/followers",
                params,
                urlParams,
                false,
                0L,
                callback!!
            )
            // Drop the callback reference once the flow is closed or cancelled
            awaitClose { callback = null }
        }
    }

    /**
     * Same steps as getFollowers but against the following path, so any change to parsing or
     * parameters has to be made in both methods.
     */
    fun getFollowing(userId: String, after: String?, limit: Int): Flow<List<UserFollow>?> {
        return callbackFlow {
            var callback: ResultCallback? = object : ResultCallback {
                override fun onError(result: Result?) {
                    channel.close()
                }

                override fun onSuccess(result: Result) {
                    val models: List<UserFollow>? = kotlin.runCatching {
                        val moshi = Moshi.Builder().build()

                        val list: List<UserFollow> =
                            Moshi.Builder().add(UserFollow::class.java, UserFollowJsonAdapter(moshi))
                                .build()
                                .adapter<List<UserFollow>>(
                                    Types.newParameterizedType(
                                        List::class.java,
                                        UserFollow::class.java
                                    )
                                ).fromJson(result.content)!!
                        list
                    }.getOrNull()
                    trySend(models)
                    channel.close()
                }
            }
            val params = mutableMapOf<String, Any>().also {
                it[versionKey] = ServiceLocator.get(ConfigLoader::class.java).getClientVersion()
                it["limit"] = limit
                if (after != null) it["after"] = after
            }
            val urlParams = hashMapOf("userId" to userId)
            HttpApiHelper.get(
                "/r/u/users/{userId}/following",
                params,
                urlParams,
                false,
                0L,
                callback!!
            )
            // Drop the callback reference once the flow is closed or cancelled
            awaitClose { callback = null }
        }
    }

}
