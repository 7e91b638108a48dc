package mix.search

import kotlinx.coroutines.flow.Flow

/** One page source of the search results: the page after [after] for [keyword]. */
abstract class BaseRepository {
    abstract fun load(after: String?, keyword: String?): Flow<List<LandeVanListEntity>>
}
