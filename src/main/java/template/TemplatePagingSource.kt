/*
 * Loads templates for one tag, going forward only, and uses the id of the last template in each
 * page as the key for the next request. The first request passes a null key. An empty page ends
 * paging, and any exception becomes a LoadResult.Error that Paging shows as a failed load.
 */
package template

import androidx.paging.PagingSource
import androidx.paging.PagingState
import com.bratelio.avatar.data.Template
import api.ApiProvider

class TemplatePagingSource(private val tag: String) : PagingSource<String, Template>() {

    override suspend fun load(params: LoadParams<String>): LoadResult<String, Template> {
        return try {
            val pageSize = params.loadSize
            val currentPageKey = params.key
            
            // Fetch a page of templates for this tag
            val repository = ApiProvider.templateApi()
            val templates = repository.getTemplates(tag, pageSize, currentPageKey)
            
            LoadResult.Page(
                data = templates,
                prevKey = null, // No previous page
                nextKey = if (templates.isEmpty()) null else templates.last().id  // Next page key
            )
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<String, Template>): String? {
        // Returning null makes every refresh restart from the first page instead of the current
        // scroll position.
        return null
    }
}
