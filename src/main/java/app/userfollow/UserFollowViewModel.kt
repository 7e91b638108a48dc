/*
 * Holds a Pager flow of follow entries, cached in viewModelScope so that all collectors and
 * configuration changes share the loaded pages.
 */
package app.userfollow

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.sticker3.UserRelations
import com.bratelio.sticker.data.api.http.UserFollow
import kotlinx.coroutines.flow.Flow

class UserFollowViewModel : ViewModel() {

    /**
     * These are read only when the Pager builds a source, which happens on first collection and
     * after each invalidation, so set them before collecting pagingData.
     */
    var userId = ""
    var followers = false

    private val repository = UserRelations()

    val pagingData: Flow<PagingData<UserFollow>> = Pager(
        PagingConfig(
            pageSize = 30,
            prefetchDistance = 2,
        )
    ) {
        createSource()
    }.flow.cachedIn(viewModelScope)

    private fun createSource(): UserFollowPagingSource {
        return UserFollowPagingSource(userId, followers, repository)
    }

}
