package mix.search

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.util.CollectionUtils
import app.util.StringUtils
import kotlinx.coroutines.flow.first
import logging.Logger

/**
 * Key true loads from mainRepository and false from subRepository; a null key is the first load.
 * The constructor's cursor goes in the first load argument (null: the search's first page), then the
 * cursor of each loaded page; the provider's keyword goes in the second.
 */
class LandeVanPagingSource(
    private val mainRepository: BaseRepository,
    private val subRepository: BaseRepository,
    private var cursor: String?,
    private val onLoaded: ((String?) -> Unit)?,
    private val keywordProvider: (() -> String?)?,
) : PagingSource<Boolean, LandeVanListEntity>() {

    private val tag = "LandeVanSource"

    // The key "false" is handed on from page to page, so the same key may repeat
    override val keyReuseSupported: Boolean
        get() = true

    override suspend fun load(params: LoadParams<Boolean>): LoadResult<Boolean, LandeVanListEntity> {
        return try {
            var loadKeyword = keywordProvider?.invoke()
            Logger.d(tag, "load keyword = $loadKeyword")
            // A null or empty current keyword ends the list at once with an empty page.
            if (StringUtils.isEmpty(loadKeyword)) {
                return LoadResult.Page(emptyList(), null, null)
            }
            val isFirstPage = params.key == null

            Logger.d(tag, "isFirstPage = $isFirstPage")

            var page = params.key ?: true
            var loadMore = false
            var data = if (page) {
                mainRepository.load(cursor, keywordProvider?.invoke()).first()
            } else {
                subRepository.load(cursor, keywordProvider?.invoke()).first()
            }
            Logger.d(tag, "load data success size = ${data.size} useMainRepository = $page")
            // Fall back to the sub repository when the main one has nothing for the first page
            if (CollectionUtils.isNullOrEmpty(data) && page && isFirstPage) {
                page = false
                data = subRepository.load(cursor, keywordProvider?.invoke()).first()
            }
            var after: String? = null
            if (!data.isNullOrEmpty()) {
                // A sub page never sets loadMore. A main page continues only when it holds at
                // least 50 items, the request limit.
                if (!page) {
                    after = data.first().onlineSticker.id
                } else {
                    if (data.size >= 50) {
                        after = data.first().onlineSticker.id
                        loadMore = true
                    } else {
                        loadMore = false
                    }
                }
            }
            // Receives the first item's id, or null for an empty result or a short main page.
            onLoaded?.invoke(after)
            // The next page continues from this page's cursor.
            cursor = after
            Logger.d(
                tag,
                "landevan load useMain = $page nextKey = $loadMore data size = ${data.size} after = $after"
            )
            // A sub page without a cursor (nothing more found) ends the list. Otherwise true loads
            // main again; false moves to, or stays on, the sub repository.
            LoadResult.Page<Boolean, LandeVanListEntity>(data, null, if (!page && after == null) null else loadMore)
        } catch (e: Throwable) {
            LoadResult.Error<Boolean, LandeVanListEntity>(e)
        }
    }

    /**
     * A null key restarts from the first page, main repository with its fallback.
     */
    override fun getRefreshKey(state: PagingState<Boolean, LandeVanListEntity>): Boolean? {
        return null
    }
}
