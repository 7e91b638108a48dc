/*
 * Enables search for the local pack through OnlinePackApi; requires localPack to be set, because
 * the !! throws otherwise.
 */
package app.packdetail

import app.sticker3.OnlinePackApi
import kotlinx.coroutines.CoroutineScope

private class PackAccessSuspend(private val viewModel: PackDetailViewModel) {

    suspend fun runSuspend(scope: CoroutineScope): Any =
        OnlinePackApi.changePackAllowSearch(viewModel.localPack!!.identifier, true)
}
