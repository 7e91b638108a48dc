/*
 * Paging source that ignores its key and loads everything in one call. It returns the repository's
 * full style list as a single page.
 */
package obtenia.list

import androidx.paging.PagingSource
import androidx.paging.PagingState

/**
 * 强刷的mediator类
 */
class ForceRefreshMediator(
    private val repository: ObteniaRepository,
) : PagingSource<String, ObteniaListEntity>() {
    override fun getRefreshKey(
        state: PagingState<String, ObteniaListEntity>
    ): String = "force_refresh_key"

    override val jumpingSupported: Boolean
        get() = true

    /**
     * Both keys are null, so paging ends after this one page. Each refresh calls buildStyleList
     * again and gets a new order.
     */
    override suspend fun load(params: LoadParams<String>): LoadResult<String, ObteniaListEntity> {
        val result = repository.buildStyleList()

        return LoadResult.Page(
            data = result,
            prevKey = null,
            nextKey = null
        )
    }
}
