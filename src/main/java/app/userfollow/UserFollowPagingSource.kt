/*
 * Loads one user's follow list page by page, using the id of a page's last entry as the cursor for
 * the next page. The first load has a null key. Each call takes the first emission of one of two
 * repository flows, chosen by isFollowers. Pages only move forward, so prevKey is always null.
 */
package app.userfollow

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.sticker3.UserRelations
import logging.Logger
import com.bratelio.sticker.data.api.http.UserFollow
import kotlinx.coroutines.flow.first

class UserFollowPagingSource(
        private val userId: String,
    private val isFollowers: Boolean,
        private val userFollowRepository: UserRelations
) : PagingSource<String, UserFollow>() {

    override fun getRefreshKey(state: PagingState<String, UserFollow>): String? {
        // Refreshing always starts again from the first page.
        return null
    }

    override val jumpingSupported: Boolean
        get() = true

    /**
     * Used as the request limit regardless of params.loadSize, and as the threshold for spotting
     * the last page.
     */
    private val pageSize = 30

    /**
     * Any exception, including the NullPointerException from !! when the flow emits null, becomes
     * LoadResult.Error, which Paging reports as an error load state.
     */
    override suspend fun load(params: LoadParams<String>): LoadResult<String, UserFollow> {
        return try {
            val nextPageNumber = params.key

            val response = if(isFollowers){
                userFollowRepository.getFollowing(
                    userId,
                    after = nextPageNumber,
                    limit = pageSize
                ).first()!!
            }else{
                userFollowRepository.getFollowers(
                    userId,
                    after = nextPageNumber,
                    limit = pageSize
                ).first()!!
            }


            // A short page means there is nothing more to load.
            val nextKey = when {
                // Example: with pageSize 30, a page of 30 entries yields the last entry's id as
                // nextKey, while a page of 12 entries or an empty page yields null.
                response.lastOrNull() == null || response.size < pageSize -> null
                else -> response.last().id
            }

            Logger.log(
                "UserFollowListFragment",
                "load result -> $response"
            )
            LoadResult.Page(
                data = response,
                prevKey = null,
                nextKey = nextKey
            )
        } catch (e: Throwable) {
            LoadResult.Error(e)
        }
    }
}
